/*
 * Checks search terms with isNotBlank, so "" and "  " are rejected; one shared instance serves all
 * callers.
 */
package validation

/**
 * A search term is valid when it holds something other than white space.
 */
class SearchTermValidator {
    fun isValidTerm(term: String): Boolean = term.isNotBlank()

    companion object {
        val instance = SearchTermValidator()
    }
}
