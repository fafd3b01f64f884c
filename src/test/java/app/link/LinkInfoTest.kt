/*
 * Checks that a link reads from a JSON object, writes the same JSON back, keeping an explicit
 * null, and prints itself; reading null clears it.
 */
package app.link

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class LinkInfoTest {
    @Test
    fun readsWritesAndPrintsALink() {
        val link = LinkInfo()
        link.readFrom(Json.parseToJsonElement("""{"url":"https://a.example/x","text":"More","shortText":null}""").jsonObject)
        assertEquals("https://a.example/x", link.url)
        assertEquals("""{"url":"https://a.example/x","text":"More","shortText":null}""", link.toJson().toString())
        // A null shortText prints as the quoted word null.
        assertEquals("url=\"https://a.example/x\", text=\"More\", shortText=\"null\"", link.toString())
        // The cast gives the null argument the JsonObject? type.
        link.readFrom(null as JsonObject?)
        assertNull(link.url)
    }
}
