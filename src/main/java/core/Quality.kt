/*
 * A single mutable level shared by the whole app; it starts at 3.
 */
package core

/**
 * The graphics quality level, from 1 (lowest) to 4; levels 2 to 4 use the xhdpi art.
 */
object Quality {
    var level = 3
}
