package yo.lib.mp.ad

import localization.Localization
import rs.lib.mp.RsError

/**
 * Always carries the id "error" and the localized "Error" text, whatever code is passed.
 */
class AdLoadError @JvmOverloads constructor(code: Int = -1) : RsError("error", Localization.translate("Error")) {

}
