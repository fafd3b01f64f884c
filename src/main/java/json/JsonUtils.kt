/*
 * Helpers for kotlinx.serialization JSON objects and for the maps used to build them. Example: for
 * {"a": 5}, getString with key "a" gives "5", while for {"a": [1]} it gives null.
 */
package json

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

object JsonUtils {
    /**
     * The text of a string or other primitive value; null for a missing key, JSON null, or an
     * object or array.
     */
    @JvmStatic
    fun getString(json: JsonObject, key: String): String? = (json[key] as? JsonPrimitive)?.contentOrNull

    /**
     * A null value is written as JSON null.
     */
    @JvmStatic
    fun put(map: MutableMap<String, JsonElement>, key: String, value: String?) {
        // A value already stored under the key is replaced.
        map[key] = JsonPrimitive(value)
    }
}
