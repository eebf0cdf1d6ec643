package com.quavora.scrat.utils;

import com.quavora.scrat.App;

/**
 * String preferences of the app, in the same file as DataUtils, through the application context.
 */
public class SpUtil {

    public static void save(String key, String value) {
        DataUtils.SetPreference(App.getApp(), key, value);
    }

    /** null when the key was never saved. */
    public static String findString(String key) {
        return DataUtils.GetPreference(App.getApp(), key);
    }
}
