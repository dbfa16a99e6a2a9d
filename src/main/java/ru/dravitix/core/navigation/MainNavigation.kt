/*
 * Voyager screen keys for the main area: the main screen and the user profile.
 */
package ru.dravitix.core.navigation

import cafe.adriel.voyager.core.registry.ScreenProvider

sealed class MainNavigation: ScreenProvider {
    data object MainScreen : MainNavigation()
    data object UserProfileScreen : MainNavigation()
}
