/*
 * Shows the phone-number login step and decides whether it is needed at all. The screen gets an
 * AuthScreenModel from Koin through the navigator and watches its telephoneFlow. A non-empty phone
 * sends the user straight to the PIN entry, while an empty one shows the login form. In the form,
 * PhoneTextView edits the model's phone state. The send-code button reads that same state and the
 * model's isLoading flag, then calls sendCode with the navigator.
 */
package ru.dravitix.sisdn.ui.login

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cafe.adriel.voyager.core.registry.ScreenRegistry
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.Navigator
import cafe.adriel.voyager.navigator.currentOrThrow

import ru.dravitix.core.navigation.AuthNavigation
import ru.dravitix.sdk_core.di.koinNavigatorScreenModel
import ru.dravitix.sdk_core.ui.BaseBox
import ru.dravitix.sdk_core.ui.BaseButton
import ru.dravitix.sdk_core.ui.PhoneTextView
import ru.dravitix.sisdn.R
import ru.dravitix.sisdn.colorLinkText
import ru.dravitix.sisdn.colorPrimaryText
import ru.dravitix.sisdn.colorSecondaryText
import ru.dravitix.sisdn.ui.baseOutlinedTextBorderColors
import ru.dravitix.sisdn.ui.baseOutlinedTextColors

/**
 * A Voyager Screen with no constructor parameters, so all of its state comes from the screen model
 * that Content looks up.
 */
class LoginScreen : Screen {

    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        // The model is looked up through the navigator. The same instance drives the redirect
        // effect, the BaseBox wrapper and the form content.
        val screenModel = navigator.koinNavigatorScreenModel<AuthScreenModel>()

        // Runs once while this screen stays in composition. Any non-empty phone replaces the whole
        // back stack with the PIN entry for that phone, so Back cannot return to login.
        LaunchedEffect(Unit) {
            // collect suspends for as long as the effect lives, so every emission is handled, not
            // just the first. A repeated non-empty value would call replaceAll again.
            screenModel.telephoneFlow.collect { telephone ->
                // that start loads the monitoring programs, as the SMS code does on the first one
                if (!telephone.isNullOrEmpty()) screenModel.istokService.requireMonitoringProgram()
                if (!telephone.isNullOrEmpty()) navigator.replaceAll(ScreenRegistry.get(AuthNavigation.PinCodeScreen(telephone, false)))
            }
        }

        // The login form is shown only once the stored phone is known to be empty
        val telephoneError = screenModel.telephoneFlow.collectAsState(null).value
        // Before the first emission the state is null, so nothing is drawn. This keeps the form
        // from flashing before the redirect to the PIN entry.
        if (telephoneError?.isEmpty() == true)
            // BaseBox receives the model as viewModel, and the form is passed in as its inner
            // content.
            BaseBox(
                viewModel = screenModel,
                innerContent = loginBoxContent(
                    screenModel, navigator
                )
            )
    }

    /**
     * Returns the form as a composable lambda with a BoxScope receiver. Its state reads, such as
     * isLoading and phone, run when BaseBox invokes that lambda.
     */
    @Composable
    private fun loginBoxContent(
        screenModel: AuthScreenModel,
        navigator: Navigator
    ): @Composable() (BoxScope.() -> Unit) =
        {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = stringResource(R.string.auth_login),
                    modifier = Modifier.padding(top = 80.dp),
                    color = colorPrimaryText,
                    fontSize = 24.sp,
                    style = TextStyle(fontWeight = FontWeight.Bold)
                )
                Text(
                    text = stringResource(R.string.auth_login_desc),
                    modifier = Modifier.padding(top = 6.dp),
                    color = colorSecondaryText,
                    textAlign = TextAlign.Center,

                    )
                // Collected here but read only further down, where it decides whether the send
                // button is enabled.
                val reqProcess = screenModel.isLoading.collectAsState()
                // The field writes into screenModel.phone, the same state the button below checks
                // for length.
                PhoneTextView(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 16.dp),
                    phones = screenModel.phones,
                    phone = screenModel.phone,
                    borderColors = baseOutlinedTextBorderColors,
                    textColors = baseOutlinedTextColors
                )
                // A weight of 1 takes up all the free vertical space, which pushes the policy text
                // and the button to the bottom of the column.
                Spacer(modifier = Modifier.weight(1f))
                Text(
                    text = stringResource(R.string.auth_privacy_policy_desc),
                    color = colorSecondaryText,
                    fontSize = 13.sp,
                    textAlign = TextAlign.Center,
                    lineHeight = 14.sp,
                )
                val uriHandler = LocalUriHandler.current
                Text(
                    text = stringResource(R.string.auth_privacy_policy),
                    modifier = Modifier
                        .clickable { uriHandler.openUri("")}
                        .padding(horizontal = 6.dp),
                    color = colorLinkText,
                    fontSize = 13.sp,
                    textDecoration = TextDecoration.Underline,
                    textAlign = TextAlign.Center
                )
                // screenModel.phone is collected without an initial value, so this reads its
                // current value straight away.
                val phone = screenModel.phone.collectAsState()
                // A phone is accepted only at exactly 10 characters while no request is running.
                // For example, 9 characters keeps the button disabled. So do 10 characters while
                // isLoading is true.
                val enabled = phone.value.length == 10 && reqProcess.value.not()
                // sendCode receives the navigator. Because of the enabled check above, it is not
                // triggered by a tap on a short phone or during a running request.
                BaseButton(
                    modifier = Modifier
                        .padding(top = 8.dp)
                        .fillMaxWidth(),
                    onClick = { screenModel.sendCode(navigator) },
                    enabled = enabled,
                    textButton = stringResource(R.string.auth_login_send_code)
                )
            }
        }

}
