/*
 * Voyager screen keys for the auth flow: a plain auth screen, and a PIN screen that takes a phone
 * and a create-new-PIN flag.
 */
package ru.dravitix.core.navigation

import cafe.adriel.voyager.core.registry.ScreenProvider

sealed class AuthNavigation: ScreenProvider {
    data object AuthScreen : AuthNavigation()

    data class PinCodeScreen(
        val phone: String,
        val isCreateNewPin: Boolean
    ) : AuthNavigation()
}
