/*
 * Reads the accounts server's JSON into the app's model classes. Keys are the snake_case of the
 * field names (shortName -> short_name); a missing or null optional value gives null, a missing
 * list gives an empty one, and a missing required object or array element of the wrong type
 * throws JSONException.
 */
package app.api

import app.util.stringOrNull
import app.util.toObjects
import org.json.JSONArray
import org.json.JSONObject

/**
 * Turns the server's profile, notification and upcoming-item objects into model instances by
 * reading each key with the org.json opt getters, so an absent scalar falls back to "", false or 0
 * unless it goes through stringOrNull or intOrNull. parseProfile does the nesting. Each list key
 * passes through objects, pinned entries reuse parseNotification, and the "upcoming" array goes
 * through parseUpcomingItems to parseUpcomingItem. No state is kept between calls.
 */
object JsonParsers {
    @JvmStatic
    fun parseProfile(json: JSONObject): Profile {
        // Keeps the links in the order they are read; a key whose value stringOrNull turns into
        // null is left out of the map.
        val links = LinkedHashMap<String, String>()
        json.optJSONObject("links")?.let { obj ->
            obj.keys().forEach { key -> obj.stringOrNull(key)?.let { links[key] = it } }
        }
        // The arguments are positional, so their order here has to match Profile's constructor
        // parameters.
        return Profile(
            json.optString("name"),
            json.optString("short_name"),
            json.optString("email"),
            json.stringOrNull("staff_id"),
            json.optBoolean("is_admin"),
            json.stringOrNull("photo_url"),
            json.stringOrNull("gender"),
            json.objects("projects").mapTo(ArrayList()) {
                Project(it.optString("slug"), it.optString("name"), it.optString("url"), it.stringOrNull("icon_url"), it.optString("role"))
            },
            links,
            json.optInt("unread"),
            json.intOrNull("active_committees"),
            json.optInt("new_guides"),
            json.optString("title"),
            json.intOrNull("assignments"),
            json.objects("coming_up").mapTo(ArrayList()) {
                ComingUp(it.optString("title"), it.optString("date"), it.optString("when_text"), it.optString("url"), it.optBoolean("starts_soon"))
            },
            if (json.isNull("two_factor")) null else json.optBoolean("two_factor"),
            json.objects("pinned").mapTo(ArrayList()) {
                // getJSONObject throws when a pinned entry has no "notification" object, which
                // aborts the whole parseProfile call, not just that entry.
                PinnedNotification(parseNotification(it.getJSONObject("notification")), it.optString("until_text"))
            },
            json.optInt("pinned_more"),
            parseUpcomingItems(json.optJSONArray("upcoming")),
            json.objects("security_warnings").mapTo(ArrayList()) {
                SecurityWarning(it.optString("key"), it.optString("title"), it.optString("detail"), it.optString("url"), it.optBoolean("danger"))
            },
            json.optString("security_tip"),
        )
    }

    @JvmStatic
    fun parseNotification(json: JSONObject): AppNotification = AppNotification(
        json.optLong("recipient_id"),
        json.optString("title"),
        json.optString("body"),
        json.stringOrNull("action_url"),
        json.optString("source_app"),
        json.optString("type"),
        json.stringOrNull("sender_name"),
        json.optBoolean("is_edited"),
        json.stringOrNull("created_at"),
        json.stringOrNull("read_at"),
    )

    /** One calendar or reminder row; "id" is text, "at" the epoch seconds when it has a time. */
    @JvmStatic
    fun parseUpcomingItem(json: JSONObject): UpcomingItem = UpcomingItem(
        json.optString("kind"),
        json.optString("id"),
        json.optString("title"),
        json.optString("label"),
        json.optString("date"),
        json.stringOrNull("time"),
        json.optString("date_text"),
        if (json.isNull("at")) null else json.optLong("at"),
        json.stringOrNull("note"),
        json.stringOrNull("url"),
        json.optJSONObject("notification")?.let { parseNotification(it) },
    )

    /**
     * A null array gives an empty ArrayList, so callers can pass optJSONArray's result directly.
     */
    @JvmStatic
    fun parseUpcomingItems(array: JSONArray?): ArrayList<UpcomingItem> =
        (array?.toObjects() ?: emptyList()).mapTo(ArrayList()) { parseUpcomingItem(it) }

    /**
     * isNull covers both a missing key and JSON null, so {"assignments": 3} gives 3 and
     * {"assignments": null} gives null; a value optInt cannot read as a number gives 0.
     */
    private fun JSONObject.intOrNull(key: String): Int? = if (isNull(key)) null else optInt(key)

    private fun JSONObject.objects(key: String): List<JSONObject> = optJSONArray(key)?.toObjects() ?: emptyList()
}
