package yo.lib.model.landscape

/**
 * The landscapes offered in the showcase; it holds nothing yet.
 */
class LandscapeShowcaseRepository
