/*
 * Holds the app's single MainModel, created together with the AppModel.
 */
package app

import yo.lib.model.MainModel

class AppModel {
    val mainModel = MainModel()
}
