/*
 * Maps the two auth navigation keys to their screens in the registry, and the login key yields a
 * screen built with no arguments.
 */
package ru.dravitix.sisdn.navigation

import cafe.adriel.voyager.core.registry.ScreenRegistry
import cafe.adriel.voyager.core.registry.screenModule
import ru.dravitix.core.navigation.AuthNavigation
import ru.dravitix.sisdn.ui.login.LoginScreen
import ru.dravitix.sisdn.ui.pin_code.PinCodeScreen

val authNavigation: ScreenRegistry.() -> Unit =
    screenModule {
        register<AuthNavigation.AuthScreen> {
            LoginScreen()
        }
        // The phone and the create-new-pin flag are copied from the destination object into the
        // PIN screen.
        register<AuthNavigation.PinCodeScreen> { navigation ->
            PinCodeScreen(navigation.phone, navigation.isCreateNewPin)
        }
    }
