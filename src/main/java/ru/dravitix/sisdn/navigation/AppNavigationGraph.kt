/*
 * Builds the app's single screen registry by applying the auth and main screen modules.
 */
package ru.dravitix.sisdn.navigation

import cafe.adriel.voyager.core.registry.ScreenRegistry

fun initNavigation() {
    ScreenRegistry {
        authNavigation()
        mainNavigation()
    }
}
