/*
 * Thin wrappers around one shared Gson instance for turning objects and string-keyed maps into
 * JSON and back.
 */
package com.zenvora.hepi.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class JsonUtils {

  private static Gson gson = new Gson();

  public static String toJson(Object in) {
    return gson.toJson(in);
  }

  /**
   * Gson returns null for null or empty input, so callers get null rather than an exception there;
   * malformed JSON still throws.
   */
  public static <T> T fromJson(String from, Class<T> cls) {
    T result = gson.fromJson(from, cls);
    if (result == null) {
      return null;
    } else {
      return result;
    }
  }

  public static String mapToJson(HashMap<String, Object> map) {
    return gson.toJson(map, new TypeToken<HashMap<String, Object>>() {}.getType());
  }

  /**
   * Under Gson's default handling, JSON numbers in the map come back as Double values.
   */
  public static HashMap<String, Object> jsonToMap(String json) {
    return gson.fromJson(json, new TypeToken<HashMap<String, Object>>() {}.getType());
  }

}
