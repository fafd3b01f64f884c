/*
 * Null-aware string equality: two nulls are equal, while a null and any string are not.
 */
package util

object StringUtil {
    @JvmStatic
    fun equal(a: String?, b: String?): Boolean = a == b
}
