/*
 * Checks the autocomplete URL that LocationServer.composeLocationSearchUrl builds, with the client
 * id taken from paramsProvider. It also checks the id and message of an AdLoadError.
 */
package yo.lib.model.server

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.setAppContext
import yo.lib.mp.ad.AdLoadError

@RunWith(RobolectricTestRunner::class)
class LocationServerTest {
    @Test
    fun theSearchUrlCarriesTheQueryAndOnlyTheGivenParameters() {
        setAppContext()
        LocationServer.paramsProvider = object : LocationServer.ParamsProvider {
            override fun getClientId() = "c-1"
        }
        val base = "https://s.example/cgi-bin/location_suggestion_search/index.pl/autocomplete?term="
        // The space inside new york becomes a plus.
        assertEquals(base + "new+york&max_response_count=10&min_term_length=1&lang=en&build=1.0&citem=x&output=json&format=2&cid=c-1",
            LocationServer.composeLocationSearchUrl("https://s.example", "new york", "en", 10, "x"))
        // For a blank term, a null language and an empty item, the URL sends the term as a plus
        // and has no lang, citem or min_term_length.
        assertEquals(base + "+&max_response_count=5&build=1.0&output=json&format=2&cid=c-1",
            LocationServer.composeLocationSearchUrl("https://s.example", " ", null, 5, ""))
    }

    @Test
    fun anAdLoadErrorIsAPlainError() {
        val error = AdLoadError(3)
        assertEquals("error", error.id)
        assertEquals("Error", error.message)
    }
}
