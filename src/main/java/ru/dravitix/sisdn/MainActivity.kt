/*
 * Hosts the app's Compose UI, starting at LoginScreen, after setting up the file picker and
 * telling the SDK how to find the user name. AppScreen hands its Navigator back through a callback
 * that is stored in navigator. onNewIntent later uses that navigator to unwind the screen stack.
 */
package ru.dravitix.sisdn

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.lifecycle.coroutineScope
import cafe.adriel.voyager.navigator.Navigator
import io.github.vinceglb.filekit.FileKit
import io.github.vinceglb.filekit.dialogs.init
import kotlinx.coroutines.flow.first
import ru.dravitix.sdk_core.colorError
import ru.dravitix.sdk_core.colorWhite
import ru.dravitix.sdk_core.di.coreKoin
import ru.dravitix.sdk_core.di.sdkCoreUserNameProvider
import ru.dravitix.sdk_core.ui.AppScreen
import ru.dravitix.sdk_core.util.launchIO
import ru.dravitix.sisdn.preferences.AppPreferences
import ru.dravitix.sisdn.ui.login.LoginScreen
import ru.dravitix.sisdn.ui.main_screen.MainScreen

class MainActivity : ComponentActivity() {
    /**
     * Stays null until AppScreen's callback delivers the navigator, so onNewIntent does nothing if
     * it runs before then.
     */
    var navigator: Navigator? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FileKit.init(this)

        // The provider reads telephoneFlow each time it is called, so it returns the current
        // stored phone rather than a value captured at startup.
        lifecycle.coroutineScope.launchIO {
            // The SDK identifies the user by the stored phone number
            sdkCoreUserNameProvider = {
                coreKoin.get<AppPreferences>().telephoneFlow.first()
            }
        }

        // The status bar stays fully transparent and the navigation bar white, in both light and
        // dark system themes.
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.light(
                scrim = Color.Transparent.toArgb(),
                darkScrim = Color.Transparent.toArgb(),
            ),
            navigationBarStyle = SystemBarStyle.light(
                scrim = Color.White.toArgb(),
                darkScrim = Color.White.toArgb(),
            )
        )

        setContent {
            AppScreen(
                colorPrimary,
                colorSecondary,
                colorWhite,
                colorError,
                LoginScreen(),
                null,
                { navigator = it },
                null,
            )
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val currentNavigator = navigator
        if (currentNavigator != null) {
            // Screens pushed above MainScreen are dropped, so a new intent brings the user back to
            // it.
            currentNavigator.popUntil { it is MainScreen }
        }
    }
}
