/*
 * Reads the news array under a key of an API body into NewsItem objects, with the same parser as
 * the home news strip.
 */
package news

import app.api.NewsItem
import app.geometry.ContextFactory
import org.json.JSONObject

fun JSONObject.readNewsList(key: String): List<NewsItem> = ContextFactory.parseItems(this, key)
