package com.norvenix.trony.busevents.middleware;

/**
 * Posted on a middleware 401. The caller names who renews the token: null for the download
 * service and the screens, "promozioni" for the promotions service.
 */
public class MiddlewareUnauthorizedEvent {

    private String caller;

    public MiddlewareUnauthorizedEvent() {}

    public MiddlewareUnauthorizedEvent(String caller) {
        this.caller = caller;
    }

    public String getCaller() {
        return caller;
    }

    public void setCaller(String caller) {
        this.caller = caller;
    }
}
