/*
 * Returns the same ScreenModelStore object for any key and ignores the string.
 */
package ru.dravitix.sisdn.ui.profile

import cafe.adriel.voyager.core.model.ScreenModelStore

object UserProfileScreenContentKoinScreenModel1 : (String) -> ScreenModelStore {
    override fun invoke(it: String): ScreenModelStore = ScreenModelStore
}
