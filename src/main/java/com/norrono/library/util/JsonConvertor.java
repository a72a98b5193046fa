/*
 * Turns JSON text into Java values, either Gson-bound objects or nested maps and lists built from
 * org.json objects. Each method parses its input string afresh. The nested helpers turn an inner
 * value back into text with toString and parse it again, rather than walking the tree that was
 * already parsed. getList, jsonArray2List and both searchJsonConvertor overloads pass each array
 * element through getMap, so getMap's key order and raw value types carry into their results.
 * Parse failures are mostly caught and printed, and the method then returns null, a partial result
 * or an empty collection.
 */
package com.norrono.library.util;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonConvertor {

    /**
     * Log tag used by getMap and getTreeMap when a string cannot be parsed.
     */
    final static String TAG = "JsonConvertor";

    /**
     * Binds the whole string to cls with a fresh Gson. Any exception, such as malformed JSON or a
     * type mismatch, is printed and yields null instead of propagating.
     */
    public static <T> T getObject(String jsonString, Class<T> cls) {
        T t = null;
        try {
            t = new Gson().fromJson(jsonString, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * Binds a JSON array of objects to an ArrayList of cls in two passes: first into generic
     * JsonObject trees, then each tree on its own. Nothing here catches, so a Gson failure
     * propagates to the caller.
     */
    public static <T> ArrayList<T> jsonToList(String json, Class<T> cls) {
        // The anonymous TypeToken subclass keeps the generic element type, which a plain
        // ArrayList.class would lose to erasure.
        Type type = new TypeToken<ArrayList<JsonObject>>() {
        }.getType();
        ArrayList<JsonObject> jsonObjects = new Gson().fromJson(json, type);

        ArrayList<T> arrayList = new ArrayList<>();
        for (JsonObject jsonObject : jsonObjects) {
            arrayList.add(new Gson().fromJson(jsonObject, cls));
        }
        return arrayList;
    }

    /**
     * Copies one JSON object's top-level keys into a map. Nested objects and arrays stay as
     * JSONObject and JSONArray values, and a JSON null stays as the JSONObject.NULL sentinel.
     */
    public static Map<String, Object> getMap(String jsonString) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonString);
            Iterator iterator = jsonObject.keys();
            String key;
            // LinkedHashMap keeps the order in which keys() yields the keys, so callers iterating
            // the result see that same order.
            Map<String, Object> valueMap = new LinkedHashMap<>();
            while (iterator.hasNext()) {
                key = (String) iterator.next();
                valueMap.put(key, jsonObject.get(key));
            }
            return valueMap;
        } catch (JSONException e) {
            Log.i(TAG, "can not parse json:" + jsonString);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads outer object, then name, then an object of objects, and returns a map of each inner
     * object's fields under its key. For example, {"a":{"x":{"k":1}}} with name "a" gives
     * {x={k=1}}. Returns null if name is absent or any level fails to parse as an object.
     */
    public static HashMap<String, Map<String, Object>> getMapInMapInMap(String jsonString, String name) {
        JSONObject jsonObject;
        JSONObject jsonObject1;
        JSONObject jsonObject2;
        try {
            jsonObject = new JSONObject(jsonString);
            if (jsonObject.has(name)) {
                // The value is turned back into text and parsed again, so a value that isn't
                // itself an object throws JSONException and the whole call returns null.
                String temp = jsonObject.get(name).toString();
                jsonObject1 = new JSONObject(temp);
                Iterator iterator = jsonObject1.keys();
                String key;
                HashMap<String, Map<String, Object>> mapMap = new HashMap<>();
                while (iterator.hasNext()) {
                    key = (String) iterator.next();
                    temp = jsonObject1.get(key).toString();
                    jsonObject2 = new JSONObject(temp);
                    Iterator iterator1 = jsonObject2.keys();
                    String key1;
                    // Inner maps are HashMaps, so unlike getMap they don't keep key order.
                    HashMap<String, Object> valueMap = new HashMap<>();
                    while (iterator1.hasNext()) {
                        key1 = (String) iterator1.next();
                        valueMap.put(key1, jsonObject2.get(key1));
                    }
                    mapMap.put(key, valueMap);
                }
                return mapMap;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Collects the objects of the array stored under name, each flattened by getMap. A missing
     * name or a non-object element stops the loop, and whatever was collected so far is returned
     * rather than null.
     */
    public static List<Map<String, Object>> getList(String jsonString, String name) {
        JSONObject jsonObject;
        // Created before the try, so the method returns a list in every case, empty when parsing
        // fails at the start.
        List<Map<String, Object>> valueList = new LinkedList<>();
        try {
            jsonObject = new JSONObject(jsonString);
            JSONArray jsonArray = jsonObject.getJSONArray(name);
            JSONObject jsonObject1;
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject1 = jsonArray.getJSONObject(i);
                valueList.add(getMap(jsonObject1.toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return valueList;
    }

    /**
     * Works like getList but on a top-level JSON array string. For example, [{"a":1},{"b":2}]
     * gives two maps, and an element that isn't an object ends the list early.
     */
    public static List<Map<String, Object>> jsonArray2List(String string) {
        List<Map<String, Object>> valueList = new LinkedList<>();

        try {
            JSONArray jsonArray = new JSONArray(string);
            JSONObject jsonObject1;
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject1 = jsonArray.getJSONObject(i);
                valueList.add(getMap(jsonObject1.toString()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return valueList;
    }

    /**
     * Treats each top-level key as holding an array of objects and converts it with
     * jsonArray2List. A key whose value isn't an array yields an empty list for that key, because
     * jsonArray2List catches its own parse errors.
     */
    public static Map<String, List<Map<String, Object>>> searchJsonConvertor(String string) {
        JSONObject jsonObject;
        Map<String, List<Map<String, Object>>> stringListMap = new HashMap<>();
        try {
            jsonObject = new JSONObject(string);
            Iterator iterator = jsonObject.keys();
            String key;
            while (iterator.hasNext()) {
                key = (String) iterator.next();
                String temp = jsonObject.get(key).toString();
                stringListMap.put(key, jsonArray2List(temp));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return stringListMap;
    }

    /**
     * Applies the same conversion as the one-argument overload, but to the object stored under
     * name. An absent name gives an empty map, not null.
     */
    public static Map<String, List<Map<String, Object>>> searchJsonConvertor(String jsonString, String name) {
        JSONObject jsonObject;
        Map<String, List<Map<String, Object>>> stringListMap = new HashMap<>();
        try {
            jsonObject = new JSONObject(jsonString);
            JSONObject jsonObject1;
            String temp;
            if (jsonObject.has(name)) {
                temp = jsonObject.get(name).toString();
                jsonObject1 = new JSONObject(temp);
                Iterator iterator = jsonObject1.keys();
                String key;
                while (iterator.hasNext()) {
                    key = (String) iterator.next();
                    temp = jsonObject1.get(key).toString();
                    stringListMap.put(key, jsonArray2List(temp));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return stringListMap;
    }

    /**
     * Walks outer object, then name, then an object whose values are arrays of objects. It builds
     * a field map from each array element and puts it under that array's outer key. Returns null
     * if name is absent or any level fails to parse.
     */
    public static HashMap<String, Map<String, Object>> getMapInMapMap(String jsonString, String name) {
        JSONObject jsonObject;
        JSONObject jsonObject1;
        JSONArray jsonArray;
        try {
            jsonObject = new JSONObject(jsonString);
            if (jsonObject.has(name)) {
                String temp = jsonObject.get(name).toString();
                jsonObject1 = new JSONObject(temp);
                Iterator iterator = jsonObject1.keys();
                String key;
                HashMap<String, Map<String, Object>> mapMap = new HashMap<>();
                while (iterator.hasNext()) {
                    key = (String) iterator.next();
                    temp = jsonObject1.get(key).toString();
                    jsonArray = new JSONArray(temp);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        temp = jsonArray.get(i).toString();
                        JSONObject jsonObject2 = new JSONObject(temp);
                        Iterator iterator1 = jsonObject2.keys();
                        String key1;
                        HashMap<String, Object> valueMap = new HashMap<>();
                        while (iterator1.hasNext()) {
                            key1 = (String) iterator1.next();
                            valueMap.put(key1, jsonObject2.get(key1));
                        }
                        mapMap.put(key, valueMap);
                    }
                }
                return mapMap;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getHeadImage(String originalJson) {
        JSONObject jsonObject;
        JSONArray jsonArray;
        String headIconUrl = null;
        try {
            jsonObject = new JSONObject(originalJson);
            String data = jsonObject.getString("data");
            JSONObject jsonObjectTemp = new JSONObject(data);
            String userInfo = jsonObjectTemp.getString("userInfo");
            JSONObject jsonObject1 = new JSONObject(userInfo);
            String face = jsonObject1.getString("face");

            // Fixed fallback host, used when data carries no imageUrl field.
            String imageUrl = "192.168.0.193";
            if (jsonObjectTemp.has("imageUrl")) {
                imageUrl = jsonObjectTemp.getString("imageUrl");
            }

            jsonArray = new JSONArray(face);

            if (jsonArray.length() > 0) {
                headIconUrl = "http://" + imageUrl + "/" + jsonArray.getString(0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return headIconUrl;
    }

    /**
     * Works like getMap, but every value is turned into a string and the TreeMap sorts keys in
     * natural String order. For example, {"b":1,"a":{"c":2}} gives a={"c":2} then b=1, both values
     * as strings.
     */
    public static Map<String, String> getTreeMap(String jsonString) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonString);
            Iterator iterator = jsonObject.keys();
            String key;
            Map<String, String> valueMap = new TreeMap<>();
            while (iterator.hasNext ()) {
                key = (String) iterator.next();
                // Nested objects and arrays become their JSON text, and a JSON null becomes the
                // string null.
                valueMap.put(key, jsonObject.get(key).toString());
            }
            return valueMap;
        } catch (JSONException e) {
            Log.i(TAG, "can not parse json:" + jsonString);
            e.printStackTrace();
        }
        return null;
    }
}
