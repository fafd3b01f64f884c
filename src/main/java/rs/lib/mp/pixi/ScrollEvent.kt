/*
 * Has the fixed type "scroll" and carries no further data.
 */
package rs.lib.mp.pixi

import rs.lib.mp.event.Event

class ScrollEvent : Event("scroll")
