// Stand-in for xlog's LogLevel (xlog is not served as a jar): the level that lets every message through.
package com.elvishew.xlog;

public class LogLevel {
    public static final int ALL = Integer.MIN_VALUE;
}
