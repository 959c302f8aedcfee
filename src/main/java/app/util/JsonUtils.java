/*
 * Wraps org.json reads and writes so failures turn into default values instead of JSONException.
 * Getters return null, false or 0 when the key or index is missing or the value has the wrong
 * type, and putters drop a failed write silently. Getters built on the throwing accessors catch
 * only JSONException, so their object must be non-null. getObject and getJsonArray(JSONArray, int)
 * check for null and use opt accessors instead.
 */
package app.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    public static final JSONObject parseJsonObject(String json) {
        try {
            // Malformed text, or text holding another kind of value such as an array, gives null.
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    public static final JSONArray parseJsonArray(String json) {
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            return null;
        }
    }

    public static final JSONObject getJsonObject(JSONObject obj, String key) {
        try {
            return obj.getJSONObject(key);
        } catch (JSONException e) {
            return null;
        }
    }

    public static final JSONObject getJsonObject(JSONArray obj, int i) {
        try {
            return obj.getJSONObject(i);
        } catch (JSONException e) {
            return null;
        }
    }

    public static final boolean getBoolean(JSONObject obj, String key) {
        try {
            // A missing or non-boolean value gives false, which cannot be told apart from a stored
            // false.
            return obj.getBoolean(key);
        } catch (JSONException e) {
            return false;
        }
    }

    public static final int getInt(JSONObject obj, String key) {
        try {
            // A missing or non-numeric value gives 0, the same as a stored 0. Numbers are coerced
            // by org.json, so 3.9 comes back as 3.
            return obj.getInt(key);
        } catch (JSONException e) {
            return 0;
        }
    }

    public static final double getDouble(JSONObject obj, String key) {
        try {
            return obj.getDouble(key);
        } catch (JSONException e) {
            return 0d;
        }
    }

    public static final long getLong(JSONObject obj, String key) {
        try {
            // A missing or non-numeric value gives 0.
            return obj.getLong(key);
        } catch (JSONException e) {
            return 0;
        }
    }

    public static final long getLong(JSONArray obj, int i) {
        try {
            return obj.getLong(i);
        } catch (JSONException e) {
            return 0;
        }
    }

    public static final String getString(JSONObject obj, String key) {
        try {
            return obj.getString(key);
        } catch (JSONException e) {
            // A missing key gives null.
            return null;
        }
    }

    public static final String getString(JSONArray obj, int i) {
        try {
            return obj.getString(i);
        } catch (JSONException e) {
            return null;
        }
    }

    public static final JSONArray getJsonArray(JSONObject obj, String key) {
        try {
            return obj.getJSONArray(key);
        } catch (JSONException e) {
            return null;
        }
    }

    public static JSONArray getJsonArray(JSONArray obj, int i) {
        if (obj == null) {
            return null;
        }
        // optJSONArray returns null when the index is out of range or holds something other than
        // an array.
        return obj.optJSONArray(i);
    }

    /**
     * get original object, org.json.JSONObject.NULL for value null
     */

    public static Object getObject(JSONObject obj, String key) {
        // Unlike the getters above, this accepts a null object.
        if (obj == null) {
            return null;
        }
        return obj.opt(key);
    }

    /**
     * set original object
     */

    public static void putObject(JSONObject obj, String key, Object value) {
        // Any exception is swallowed, including one caused by a null obj, so the write can fail
        // with no sign to the caller.
        try {
            obj.put(key, value);
        } catch (Exception e) {

        }
    }

    /**
     * append original object
     */

    public static void appendObject(JSONArray arr, Object value) {
        try {
            arr.put(value);
        } catch (Exception e) {

        }
    }

    public static final void putBoolean(JSONObject obj, String key, boolean value) {
        try {
            obj.put(key, value);
        } catch (JSONException e) {

        }
    }

    public static final void putInt(JSONObject obj, String key, int value) {
        try {
            obj.put(key, value);
        } catch (JSONException e) {

        }
    }

    public static final void putLong(JSONObject obj, String key, long value) {
        try {
            obj.put(key, value);
        } catch (JSONException e) {

        }
    }

    public static final void putString(JSONObject obj, String key, String value) {
        try {
            // With a null value, org.json removes the key instead of storing null.
            obj.put(key, value);
        } catch (JSONException e) {

        }
    }

    public static final void putJsonObject(JSONObject obj, String key, JSONObject value) {
        try {
            obj.put(key, value);
        } catch (JSONException e) {

        }
    }

    public static final void putJsonArray(JSONObject obj, String key, JSONArray value) {
        try {
            obj.put(key, value);
        } catch (JSONException e) {

        }
    }


}
