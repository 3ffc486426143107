/*
 * Converts org.json values into plain Java collections, merges one object into another and parses
 * strings, skipping or logging entries that fail instead of throwing.
 */
package com.vivo.speechsdk.common.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
   /**
    * Elements are copied as they are, so a JSONObject or JSONArray nested inside an array stays an
    * org.json value; a null or empty array gives an empty list.
    */
   public static List<Object> jsonArrayToMap(JSONArray array) {
      ArrayList<Object> list = new ArrayList<>();
      if (array != null && array.length() != 0) {
         for(int i = 0; i < array.length(); ++i) {
            try {
               list.add(array.get(i));
            } catch (JSONException e) {
            }
         }
      }

      return list;
   }

   /**
    * Recurses into nested objects and turns nested arrays into lists; the LinkedHashMap keeps the
    * order keys() yields, and a null object gives an empty map.
    */
   public static Map<String, Object> jsonToMap(JSONObject object) {
      LinkedHashMap<String, Object> map = new LinkedHashMap<>();
      if (object == null) {
         return map;
      } else {
         Iterator<String> keys = object.keys();

         while(keys.hasNext()) {
            String key = keys.next();

            try {
               Object value = object.get(key);
               if (value instanceof JSONObject) {
                  map.put(key, jsonToMap((JSONObject)value));
               } else if (value instanceof JSONArray) {
                  map.put(key, jsonArrayToMap((JSONArray)value));
               } else {
                  map.put(key, value);
               }
            } catch (JSONException e) {
            }
         }

         return map;
      }
   }

   /**
    * Shallow merge: each source key overwrites the same key in target, so a nested object in
    * source replaces the target's value rather than being merged into it.
    */
   public static void mergeJsonObjects(JSONObject target, JSONObject source) {
      if (source != null && target != null) {
         Iterator<String> keys = source.keys();

         while(keys.hasNext()) {
            String key = keys.next();

            try {
               target.put(key, source.get(key));
            } catch (Exception e) {
               LogUtil.e("JsonUtils", "mergeJsonObjects error", e);
            }
         }
      }

   }

   /**
    * Returns null both for an empty string and for text that does not parse as a JSON object.
    */
   public static JSONObject toJsonObject(String json) {
      if (TextUtils.isEmpty(json)) {
         return null;
      } else {
         try {
            JSONObject object = new JSONObject(json);
            return object;
         } catch (JSONException e) {
            LogUtil.e("JsonUtils", json + " toJsonObject error: " + e.getMessage());
            return null;
         }
      }
   }
}
