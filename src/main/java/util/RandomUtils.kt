/*
 * Random numbers from Kotlin's default generator.
 */
package util

import kotlin.random.Random

object RandomUtils {
    /**
     * Both ends are included.
     */
    fun randomInt(min: Int, max: Int): Int = Random.nextInt(min, max + 1)

    /**
     * max itself is never returned, because nextFloat is below 1; min 2 and max 4 give values from
     * 2 up to just under 4.
     */
    fun randomFloat(min: Float, max: Float): Float = min + Random.nextFloat() * (max - min)
}
