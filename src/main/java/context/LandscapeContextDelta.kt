/*
 * Two mutable flags, both false on creation, exposed as plain Java fields.
 */
package context

/**
 * What changed in a landscape context: everything, or the weather.
 */
class LandscapeContextDelta {
    @JvmField
    var all = false

    @JvmField
    var weather = false
}
