// Stand-in for TopOn's base type of the native ads that a renderer draws.
package com.anythink.nativead.unitgroup;

public abstract class a {
}
