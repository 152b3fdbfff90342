/*
 * JSON helpers shared by the API callers.
 */
package app.util

import org.json.JSONArray
import org.json.JSONObject

/** Every element as a JSONObject, in order; an element of another type throws JSONException. */
fun JSONArray.toObjects(): List<JSONObject> = List(length()) { getJSONObject(it) }

/** The text under [key], or null when it is missing or JSON null. */
fun JSONObject.stringOrNull(key: String): String? = if (isNull(key)) null else optString(key)
