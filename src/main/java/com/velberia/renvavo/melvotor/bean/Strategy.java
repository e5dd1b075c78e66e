/*
 * Collects per-ad-type rule lists: cache counts, request intervals, show limits, and two timeout
 * lists that share the TimeOut type. Every list starts as Collections.emptyList(), so a getter
 * returns an empty list, not null, until a setter replaces it.
 */
package com.velberia.renvavo.melvotor.bean;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * SDK 广告策略 Bean
 */
@SuppressWarnings("unused")
public class Strategy implements Serializable {

    /**
     * Collections.emptyList() is immutable, so calling add on the default list throws
     * UnsupportedOperationException. New entries must arrive as a whole list through the setter.
     */
    private List<Cache> cache = Collections.emptyList();
    private List<Request> request = Collections.emptyList();
    private List<Show> show = Collections.emptyList();
    private List<TimeOut> timeout = Collections.emptyList();
    private List<TimeOut> timeoutSup = Collections.emptyList();

    public List<Cache> getCache() {
        return cache;
    }

    public List<Request> getRequest() {
        return request;
    }

    public List<Show> getShow() {
        return show;
    }

    public List<TimeOut> getTimeout() {
        return timeout;
    }

    public List<TimeOut> getTimeoutSup() {
        return timeoutSup;
    }

    /**
     * Setters keep the given reference as is. Passing null removes the empty-list default, and the
     * getter then returns null.
     */
    public void setCache(List<Cache> cache) {
        this.cache = cache;
    }

    public void setRequest(List<Request> request) {
        this.request = request;
    }

    public void setShow(List<Show> show) {
        this.show = show;
    }

    public void setTimeout(List<TimeOut> timeout) {
        this.timeout = timeout;
    }

    public void setTimeoutSup(List<TimeOut> timeoutSup) {
        this.timeoutSup = timeoutSup;
    }
}
