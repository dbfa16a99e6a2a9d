/*
 * Shows the PIN code screen: it resolves a PinCodeScreenModel from Koin and hands it the phone. It
 * starts two collectors that watch PIN input and navigate to the main screen on success. It
 * renders PinCodeContent inside BaseBox with a toaster.
 */
package ru.dravitix.sisdn.ui.pin_code

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

import cafe.adriel.voyager.core.registry.rememberScreen
import cafe.adriel.voyager.core.screen.Screen
import ru.dravitix.sdk_core.di.koinScreenModel
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow

import com.dokar.sonner.Toaster
import com.dokar.sonner.rememberToasterState

import kotlinx.coroutines.launch

import ru.dravitix.sdk_core.ui.BaseBox
import ru.dravitix.core.di.CoreKoin
import ru.dravitix.core.navigation.MainNavigation.MainScreen

class PinCodeScreen(val phone: String, val isCreateNewPin: Boolean) : Screen {

    @Composable
    override fun Content() {
        // Screen models are resolved from the root scope of the app's own Koin instance
        val koin = CoreKoin.di
        val screenModel = koinScreenModel<PinCodeScreenModel>(scope = koin.scopeRegistry.rootScope)

        // Runs on every recomposition, so the model's phone is overwritten with this screen's
        // value each time.
        screenModel.phone = this@PinCodeScreen.phone

        val navigator = LocalNavigator.currentOrThrow
        val mainScreen = rememberScreen(MainScreen)


        val toasterState = rememberToasterState()
        Toaster(toasterState)

        // Keyed on Unit, so both collectors start once while the screen stays in composition; each
        // needs its own launch because its collect never returns.
        LaunchedEffect(Unit) {
            launch { screenModel.collectPinCode(navigator, mainScreen) }
            launch { screenModel.collectPinCodeRepeated(navigator, mainScreen) }
        }

        BaseBox(stateHolder = screenModel) {
            PinCodeContent(
                screenModel = screenModel,
                isCreateNewPin = isCreateNewPin,
                navigator = navigator
            )
        }
    }
}
