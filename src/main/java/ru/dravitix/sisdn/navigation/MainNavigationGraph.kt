/*
 * Maps the two main navigation keys to their screens, and both screens are built with no
 * arguments, so these destinations carry no data into them.
 */
package ru.dravitix.sisdn.navigation

import cafe.adriel.voyager.core.registry.ScreenRegistry
import cafe.adriel.voyager.core.registry.screenModule
import ru.dravitix.core.navigation.MainNavigation
import ru.dravitix.sisdn.ui.main_screen.MainScreen
import ru.dravitix.sisdn.ui.profile.UserProfileScreen

val mainNavigation: ScreenRegistry.() -> Unit =
    screenModule {
        register<MainNavigation.MainScreen> {
            MainScreen()
        }
        register<MainNavigation.UserProfileScreen> {
            UserProfileScreen()
        }
    }
