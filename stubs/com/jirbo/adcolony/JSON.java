/*
 * Stand-in for the AdColony SDK's JSON values (an ad service), over org.json.
 */
package com.jirbo.adcolony;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSON {

  /** An object, a list or a plain value; get gives null where the key or index is missing. */
  public static class JSObject {
    final Object value;

    public JSObject(Object value) {
      this.value = value;
    }

    JSObject get(String key) {
      Object v = ((JSONObject) value).opt(key);
      return v == null ? null : new JSObject(v);
    }

    int count() {
      return ((JSONArray) value).length();
    }

    JSObject get(int i) {
      Object v = ((JSONArray) value).opt(i);
      return v == null ? null : new JSObject(v);
    }

    @Override
    public String toString() {
      return value.toString();
    }
  }
}
