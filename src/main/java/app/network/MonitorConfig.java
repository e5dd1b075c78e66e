/*
 * Holds a target object, a reflective Method and the network states it should be told about. The
 * filters default to all three NetworkState values until setFilters replaces them.
 */
package app.network;

import java.lang.reflect.Method;

public class MonitorConfig {

    public Object target;
    public Method method;
    public NetworkState[] filters = {NetworkState.GPRS,NetworkState.WIFI,NetworkState.NONE};

    public Object getTarget() {
        return target;
    }

    public Method getMethod() {
        return method;
    }

    public NetworkState[] getFilters() {
        return filters;
    }

    public void setMethod(Method method) {
        this.method = method;
    }

    public void setTarget(Object target) {
        this.target = target;
    }

    public void setFilters(NetworkState[] filters) {
        this.filters = filters;
    }
}
