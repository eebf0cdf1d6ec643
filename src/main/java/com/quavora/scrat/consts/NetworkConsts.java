/*
 * Holds the base URLs the app's service calls are built on. The www base starts as the first debug
 * entry, and it and the other bases are non-final statics that other code can reassign while the
 * app runs.
 */
package com.quavora.scrat.consts;

public class NetworkConsts {
    public static final String[] DEBUG_URLS = {"https://www.service-a.example",
            "https://www.service-b.example",
            "https://www.service-c.example",
            "https://www.service-d.example",
            "http://10.115.11.3"};

    public static String URL_WWW_BASE = DEBUG_URLS[0];
    public static String URL_CAS_BASE = "https://cas.service-a.example";
    public static String URL_CONTENT_BASE = "https://content.service-a.example";
    public static String URL_CBS_BASE = "https://cbs-app.service-a.example";
    public static String URL_OPS_BASE = "https://ops-app.service-a.example";
}
