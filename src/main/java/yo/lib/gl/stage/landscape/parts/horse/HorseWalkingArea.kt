package yo.lib.gl.stage.landscape.parts.horse

/**
 * A strip of ground, in landscape units, where animals walk: they enter and leave at its two
 * ends, and their feet are at height y.
 */
class HorseWalkingArea(val leftEntrance: Float, val rightEntrance: Float, val y: Float)
