/*
 * An RsError with id error and a message translated from Error.
 */
package yo.lib.mp.ad

import i18n.Translator
import rs.lib.mp.RsError

class AdLoadError @JvmOverloads constructor(code: Int = -1) : RsError("error", Translator.translate("Error")) {

}
