/*
 * Four lowercase season names, in order from spring to winter.
 */
package season

/**
 * The seasons a landscape has files for; a season's files are named after it.
 */
object SeasonFiles {
    val names = listOf("spring", "summer", "autumn", "winter")
}
