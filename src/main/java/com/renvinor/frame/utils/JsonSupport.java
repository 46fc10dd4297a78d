package com.renvinor.frame.utils;

import com.renvinor.frame.object.BaseObject;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON to BaseObject. Every value is kept as text: numbers and booleans as written, nested
 * objects and arrays as their JSON, so they can be parsed again; null values are left out.
 */
public class JsonSupport {

    /** null for a null text. */
    public static BaseObject jsonObject2BaseOj(String json) throws JSONException {
        if (json == null)
            return null;
        return jsonObject2BaseOj(new JSONObject(json));
    }

    public static BaseObject jsonObject2BaseOj(JSONObject jo) {
        BaseObject oj = new BaseObject();
        Iterator<String> keys = jo.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = jo.opt(key);
            if (value != null && value != JSONObject.NULL)
                oj.set(key, value.toString());
        }
        return oj;
    }

    /** An empty list for a null text. */
    public static ArrayList<BaseObject> jsonArray2BaseOj(String json) throws JSONException {
        if (json == null)
            return new ArrayList<>();
        return jsonArray2BaseOj(new JSONArray(json));
    }

    public static ArrayList<BaseObject> jsonArray2BaseOj(JSONArray array) throws JSONException {
        ArrayList<BaseObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++)
            list.add(jsonObject2BaseOj(array.getJSONObject(i)));
        return list;
    }
}
