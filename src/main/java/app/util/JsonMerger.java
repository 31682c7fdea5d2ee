/*
 * Merges two JSON objects into a new one by copying a's keys and then b's, so b's value wins on a
 * shared key. A null input is skipped.
 */
package app.util;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonMerger {
  public static JSONObject merge(JSONObject a, JSONObject b) {
    JSONObject result = new JSONObject();
    try {
      for (JSONObject object : new JSONObject[] { a, b }) {
        if (object == null) continue;
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
          String key = keys.next();
          result.put(key, object.get(key));
        }
      }
    } catch (JSONException e) {
      // On failure, the partly filled result is still returned.
      ErrorReporter.stackTraceToString(e);
    }

    return result;
  }

  public static void putOrRemove(JSONObject target, String key, Boolean value)
      throws JSONException {
    // A null value removes the key rather than storing JSON null.
    if (value == null) {
      target.remove(key);
    } else {
      target.put(key, value);
    }
  }
}
