package ru.dravitix.sisdn.ui.login

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier

import cafe.adriel.voyager.core.screen.Screen
import ru.dravitix.sdk_core.di.koinNavigatorScreenModel
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow

import ru.dravitix.core.di.CoreKoin

import ru.dravitix.sdk_core.ui.BaseBox

class ConfirmScreen: Screen {
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        // The screen model is resolved from the root scope of the core Koin instance
        val rootScope = CoreKoin.di.scopeRegistry.rootScope
        val model = navigator.koinNavigatorScreenModel<AuthScreenModel>(scope = rootScope)
        // Keyed on Unit, so it runs once per entry into composition, not on each recomposition.
        LaunchedEffect(Unit){
            model.onConfirmScreenOpened(navigator)
        }
        BaseBox(model, Modifier.fillMaxSize()) {
            val smsCode by model.smsCode.collectAsState()
            // Each edit goes straight into the model's flow, which is the field's only state.
            Column {
                BasicTextField(
                    value = smsCode,
                    onValueChange = { model.smsCode.value = it }
                )
                // The resend countdown (started with the SMS request): the seconds left are shown
                // while it runs; once it ends the code can be asked for again.
                val leftTime by model.leftTime.collectAsState()
                val secondsLeft = (leftTime ?: 0L) / 1000
                if (secondsLeft > 0) {
                    Text(text = "Отправить код повторно через $secondsLeft с")
                } else {
                    Text(
                        text = "Отправить код повторно",
                        modifier = Modifier.clickable { model.requestSms {} }
                    )
                }
            }
        }
    }
}
