/*
 * Stores strings and JSON-serialised objects in one private SharedPreferences file, using the
 * shared NetUtil.gson instance to convert them. The object methods sit on top of the string ones:
 * an object is turned into JSON and stored under its name, and reading parses that JSON back into
 * the requested class. Null means "absent" throughout: storing null removes the key, and a missing
 * key or a failed parse gives null.
 */
package com.quavora.scrat.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavora.network.library.NetUtil;

public class DataUtils {
    /**
     * Any exception during parsing is swallowed, so both malformed JSON and a null input return
     * null.
     */
    public static Object CreateFromJsonString(String jsonData, Class clazz){
        Object obj = null;
        try
        {
            if (jsonData != null)
            {
                obj = NetUtil.gson.fromJson(jsonData, clazz);
            }
        }
        catch (Exception e)
        {
        }
        return obj;
    }

    public static String ToJsonString(Object object){
        String json = null;
        try
        {
            json = NetUtil.gson.toJson(object);
        }
        catch (Exception e)
        {
        }
        return json;
    }

    public static void SetPreference(Context context, String name, String value)
    {
        SharedPreferences appSharedPrefs = context.getSharedPreferences("pref_quavora_merchant", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = appSharedPrefs.edit();
        if (value == null){
            editor.remove(name);
            // commit writes synchronously, and its success flag is not checked.
            editor.commit();
        }
        else {
            editor.putString(name, value);
            editor.commit();
        }

    }

    public static String GetPreference(Context context, String name){
        SharedPreferences appSharedPrefs = context.getSharedPreferences("pref_quavora_merchant", Context.MODE_PRIVATE);
        return appSharedPrefs.getString(name, null);
    }

    public static void SetPreferenceObject(Context context, String name, Object value)
    {
        String valueString = null;
        if(value != null)
            valueString = ToJsonString(value);
        SetPreference(context, name, valueString );
    }

    public static Object GetPreferenceObject(Context context, String name, Class clazz){
        String jsonData = GetPreference(context, name);
        Object obj = null;
        if(jsonData != null)
            obj = CreateFromJsonString(jsonData, clazz);
        return obj;
    }
}
