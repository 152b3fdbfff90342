/*
 * Small JSON helpers for API bodies: the objects of an array (non-objects skipped) and a string
 * field that reads as null when it is missing or JSON null.
 */
package json

import org.json.JSONArray
import org.json.JSONObject

fun JSONArray.toObjectList(): List<JSONObject> =
    (0 until length()).mapNotNull { optJSONObject(it) }

fun JSONObject.orNull(key: String): String? =
    if (isNull(key)) null else optString(key)
