package com.norvenix.trony.interfaces;

/**
 * Date formats the middleware sends, tried in order; longer formats come first because a parse
 * need not consume the whole string.
 */
public interface SupportedDates {

    public static String[] FORMATS = {
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd",
            "dd/MM/yyyy"
    };

}
