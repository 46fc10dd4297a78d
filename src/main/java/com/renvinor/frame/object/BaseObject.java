/*
 * A string-keyed record backed by ContentValues that carries data between JSON parsing, URL query
 * building, saved preferences via SPRSupport, and Parcels. Every setter stores its value as a
 * string, and the typed getters parse the text back, each with its own fallback for a missing key.
 * params stays null until the first set or merge, and readers treat null as an empty record. clone
 * and mergeOj copy entries, while the copy constructor and setParams share one ContentValues
 * between owners.
 */
package com.renvinor.frame.object;

import android.content.ContentValues;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.renvinor.frame.utils.Mlog;
import com.renvinor.frame.utils.SPRSupport;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseObject implements Parcelable {
    /**
     * Null until a setter or mergeOj creates it; every accessor checks for null before touching
     * it.
     */
    protected ContentValues params = null;

    public BaseObject() {
    }

    /**
     * Reads back the single ContentValues that writeToParcel wrote, so the two must stay in step.
     */
    public BaseObject(Parcel parcel) {
        params = parcel.readParcelable(getClass().getClassLoader());
    }

    /**
     * Takes the other object's ContentValues by reference, so later sets through either object
     * show in both; clone gives an independent copy.
     */
    public BaseObject(BaseObject oj) {
        setParams(oj.getParams());
    }

    /**
     * Returns a new list, so callers such as removeEmpty can remove keys while looping over it.
     */
    public ArrayList<String> getKeys() {
        ArrayList<String> listKey = new ArrayList<>();
        if (params != null) {
            Set<Map.Entry<String, Object>> set = params.valueSet();
            Iterator<Map.Entry<String, Object>> iterator = set.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> me = iterator.next();
                listKey.add(me.getKey());
            }
        }
        return listKey;
    }

    /**
     * Entries are copied into a new ContentValues, so changes to the clone don't reach this
     * object; a record with null params clones to another empty one.
     */
    @Override
    public BaseObject clone() {
        BaseObject ojNew = new BaseObject();
        if (params != null) {
            ContentValues par = new ContentValues(params);
            ojNew.setParams(par);
        }
        return ojNew;
    }

    /**
     * Prepends a key derived from the first key: {"name","age"} gives
     * {"primarykey_id_name","name","age"}. An empty array has no keys[0] and throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String[] genkeysDbSimple(String[] keys) {
        String[] keysD = new String[keys.length + 1];
        for (int i = 0; i < keys.length; i++) {
            keysD[i + 1] = keys[i];
        }
        keysD[0] = "primarykey_id_" + keys[0];
        return keysD;
    }

    /**
     * Each pair starts with &, and values are URL-encoded as UTF-8: {q:"a b"} gives "&q=a+b". A
     * null value becomes the text "null", and an empty record gives "". If encoding fails, that
     * pair is logged and skipped.
     */
    public String convert2NetParrams() {
        String parrams = "";
        ArrayList<String> keys = getKeys();
        for (String key : keys) {
            try {
                parrams += "&" + key + "=" + URLEncoder.encode("" + get(key), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                Mlog.E("convert2NetParrams " + e);
            }
        }
        return parrams;
    }

    /**
     * Same layout without encoding: {v:"1"} gives "&v=1".
     */
    public String convert2NetParramsNotEncode() {
        String parrams = "";
        ArrayList<String> keys = getKeys();
        for (String key : keys) {
            parrams += "&" + key + "=" + get(key);
        }
        return parrams;
    }

    public void setParams(ContentValues params) {
        this.params = params;
    }

    public ContentValues getParams() {
        return params;
    }

    public String get(String key) {
        if (params != null)
            return params.getAsString(key);
        else
            return null;
    }

    /**
     * The default is returned only when params is null; once any key exists, a missing key yields
     * null from getAsString.
     */
    public String get(String key, String defaultNoValue) {
        if (params != null)
            return params.getAsString(key);
        else
            return defaultNoValue;
    }

    public void set(String key, String value) {
        if (params == null)
            params = new ContentValues();
        params.put(key, value);
    }

    /**
     * Numbers and booleans are stored as decimal text: set("n", 5) stores "5", which get returns
     * as "5" and getInt parses back to 5.
     */
    public void set(String key, int value) {
        if (params == null)
            params = new ContentValues();
        params.put(key, "" + value);
    }

    public void set(String key, long value) {
        if (params == null)
            params = new ContentValues();
        params.put(key, "" + value);
    }

    /**
     * parseBoolean gives true only for "true" in any case; a missing key reads as null and gives
     * false.
     */
    public boolean getBool(String key) {
        if (params != null)
            return Boolean.parseBoolean(params.getAsString(key));
        else
            return false;
    }

    public boolean getBool(String key, boolean defaultNoValue) {
        if (params != null)
            return Boolean.parseBoolean(params.getAsString(key));
        else
            return defaultNoValue;
    }

    public void set(String key, boolean value) {
        if (params == null)
            params = new ContentValues();
        params.put(key, "" + value);
    }

    /**
     * Integer.MIN_VALUE marks both a missing key and text that getAsInteger cannot parse: "12"
     * gives 12, while "abc" or "1.5" gives MIN_VALUE.
     */
    public Integer getInt(String key) {
        Integer i;
        if (params != null && params.containsKey(key)) {
            i = params.getAsInteger(key);
            if (i == null)
                i = Integer.MIN_VALUE;
        } else
            i = Integer.MIN_VALUE;
        return i;
    }

    public Integer getInt(String key, Integer defaultValueForNull) {
        Integer i;
        if (params != null && params.containsKey(key)) {
            i = params.getAsInteger(key);
            if (i == null){
                i = defaultValueForNull;
            }
        } else
            i = defaultValueForNull;
        return i;
    }

    /**
     * Double.MIN_VALUE is the smallest positive double, about 4.9e-324, not a negative value. A
     * present key with non-numeric text throws NumberFormatException.
     */
    public double getDouble(String key) {
        double t;
        if (params != null && params.containsKey(key))
            t = Double.parseDouble(params.getAsString(key));
        else
            t = Double.MIN_VALUE;
        return t;
    }

    /**
     * The long default is widened to double.
     */
    public double getDouble(String key, long defaultNoValue) {
        double t;
        if (params != null)
            if (params.containsKey(key))
                t = Double.parseDouble(params.getAsString(key));
            else
                t = defaultNoValue;
        else
            t = defaultNoValue;
        return t;
    }

    /**
     * Like getDouble, the fallback Float.MIN_VALUE is a tiny positive number, and unparsable text
     * throws.
     */
    public Float getFloat(String key) {
        Float t;
        if (params != null)
            if (params.containsKey(key))
                t = Float.parseFloat(params.getAsString(key));
            else
                t = Float.MIN_VALUE;
        else
            t = Float.MIN_VALUE;
        return t;
    }

    public Float getFloat(String key, float defaultNoValue) {
        Float t;
        if (params != null)
            if (params.containsKey(key))
                t = Float.parseFloat(params.getAsString(key));
            else
                t = defaultNoValue;
        else
            t = defaultNoValue;
        return t;
    }

    /**
     * Gives 0 for a missing key or for text getAsLong cannot parse, so 0 and absent can't be told
     * apart.
     */
    public long getLong(String key) {
        long t;
        if (params != null && params.containsKey(key) && params.getAsLong(key) != null)
            t = params.getAsLong(key).longValue();
        else
            t = 0;
        return t;
    }

    /**
     * Parses with Long.parseLong, so a present value such as "1.5" or "abc" throws
     * NumberFormatException instead of returning the default.
     */
    public long getLong(String key, long defaultNoValue) {
        long t;
        if (params != null)
            if (params.containsKey(key))
                t = Long.parseLong(params.getAsString(key));
            else
                t = defaultNoValue;
        else
            t = defaultNoValue;
        return t;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(params, i);
    }

    /**
     * Lets the Android Parcel framework rebuild BaseObject and arrays of it from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public BaseObject createFromParcel(Parcel in) {
            return new BaseObject(in);
        }

        public BaseObject[] newArray(int size) {
            return new BaseObject[size];
        }
    };

    public void remove(String key) {
        if (params != null)
            params.remove(key);
    }

    /**
     * Each key is saved under extra + key; for extra "user_" and key "id", the stored name is
     * "user_id".
     */
    public void saveSpr(String extra, Context context) {
        ArrayList<String> keys = getKeys();
        for (String key1 : keys) {
            SPRSupport.save(extra + key1, get(key1), context);
        }
    }

    /**
     * Preference storage isn't enumerated here, so the caller must pass the same keys and extra
     * used in saveSpr to rebuild the record.
     */
    public static final BaseObject getSpr(String[] keys, String extra, Context context) {
        BaseObject oj = new BaseObject();
        for (String key : keys) {
            oj.set(key, SPRSupport.getString(extra + key, context));
        }
        return oj;
    }

    /**
     * Values go in as strings. If any put throws JSONException, the whole result is null rather
     * than a partial object.
     */
    public JSONObject toJson() {
        JSONObject jo = new JSONObject();
        try {
            ArrayList<String> keys = getKeys();
            for (String key : keys) {
                jo.put(key, get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Mlog.E("toJson " + e);
            jo = null;
        }
        return jo;
    }

    public boolean containsKey(String key) {
        return params != null && params.containsKey(key);
    }

    /**
     * Loops over the getKeys snapshot, so removing keys inside the loop is allowed.
     */
    public void removeEmpty() {
        ArrayList<String> keys = getKeys();
        for (String key : keys) {
            if (get(key) == null || get(key).isEmpty())
                remove(key);
        }
    }

    public boolean isEmptyValue(String key) {
        String vl = get(key);
        return isEmptyString(vl);
    }

    public static final boolean isEmptyString(String vl) {
        return vl == null || vl.isEmpty();
    }

    /**
     * Copies oj's entries through clone, and keys already present are overwritten by oj's values;
     * oj itself must not be null.
     */
    public void mergeOj(BaseObject oj) {
        ContentValues par = oj.clone().getParams();
        if (params == null)
            params = new ContentValues();
        if (par != null)
            params.putAll(par);
    }
}
