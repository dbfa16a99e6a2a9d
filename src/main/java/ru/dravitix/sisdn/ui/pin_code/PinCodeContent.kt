/*
 * Lays out the pin screen: a three-page pager that the user cannot swipe, placed above a keypad
 * that passes keys to PinCodeScreenModel. The model's three pin flows and its error flag are
 * collected as state. Two things change the page: the model, which gets the pager state through
 * observePage, and an effect that moves from page 0 to page 1. The Forget key resets the pin, then
 * replaces the whole navigation stack with the auth screen.
 */
package ru.dravitix.sisdn.ui.pin_code

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cafe.adriel.voyager.core.registry.ScreenRegistry
import cafe.adriel.voyager.navigator.Navigator
import ru.dravitix.core.navigation.AuthNavigation
import ru.dravitix.sdk_core.ui.PinCode
import ru.dravitix.sdk_core.ui.PinCodeView
import ru.dravitix.sisdn.colorError
import ru.dravitix.sisdn.colorErrorSecondary
import ru.dravitix.sisdn.colorPrimary
import ru.dravitix.sisdn.colorPrimaryText
import ru.dravitix.sisdn.colorSecondary
import ru.dravitix.sisdn.ui.components.KeyBoard
import ru.dravitix.sisdn.ui.components.KeyBoardView

/**
 * Pages of the pin screen, as the model numbers them: 0 -- the new pin, 1 -- its repeat, 2 -- the
 * stored pin. Creating a pin starts at page 0, entering one at page 2. The keypad below the pages
 * types into the current page's pin.
 */
@Composable
fun PinCodeContent(
    screenModel: PinCodeScreenModel,
    isCreateNewPin: Boolean,
    navigator: Navigator,
) {
    // The pager count is fixed at 3. initialPage is read only when the pager state is first
    // created, so a later change to isCreateNewPin does not move the pager.
    val pagerState = rememberPagerState(initialPage = if (isCreateNewPin) 0 else 2) { 3 }
    // Keyed on Unit, so the model gets the pager state once per entry into composition. The effect
    // is cancelled when this content leaves composition.
    LaunchedEffect(Unit) {
        screenModel.observePage(pagerState)
    }

    val pinCodeNew by screenModel.pinCodeNew.collectAsState()
    val pinCodeRepeated by screenModel.pinCodeRepeated.collectAsState()
    val pinCode by screenModel.pinCode.collectAsState()
    val isError by screenModel.isPinCodeError.collectAsState()

    // A complete new pin moves on to its repeat.
    LaunchedEffect(pinCodeNew) {
        // The key is the pin string, so this runs again on every change. For example, "123" stays
        // on page 0 and "1234" scrolls to page 1. Clearing the pin back to "" does not scroll
        // back.
        if (pinCodeNew.length == 4) pagerState.animateScrollToPage(1)
    }

    val pinCodeColors = PinCode.PinCodeColors(
        colorText = colorPrimaryText,
        colorPrimary = colorPrimary,
        colorSecondary = colorSecondary,
        colorErrorPrimary = colorError,
        colorErrorSecondary = colorErrorSecondary,
    )

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Scrolling is disabled, so only code moves between pages.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 80.dp),
            userScrollEnabled = false,
        ) { page ->
            val (title, value) = when (page) {
                0 -> "Придумайте ПИН-код" to pinCodeNew
                1 -> "Повторите ПИН-код" to pinCodeRepeated
                else -> "Введите ПИН-код" to pinCode
            }
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text(
                    text = title,
                    color = colorPrimaryText,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
                // The view's own keyboard is off because input comes from KeyBoardView below. The
                // error shows only on the current page, so a neighbouring page that the pager has
                // composed stays neutral.
                PinCodeView(
                    pinCodeType = PinCode.PinCodeType.Variant_2,
                    pinCodeColors = pinCodeColors,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 24.dp),
                    isError = isError && page == pagerState.currentPage,
                    keyBoardEnabled = false,
                    value = value,
                )
                if (isError && page == pagerState.currentPage) {
                    Text(
                        text = if (page == 1) "ПИН-коды не совпадают" else "Неверный ПИН-код",
                        modifier = Modifier.padding(top = 8.dp),
                        color = colorError,
                        fontSize = 13.sp,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }

        KeyBoardView(
            modifier = Modifier.padding(bottom = 24.dp),
            colors = KeyBoard.Colors(keyBorderColor = colorSecondary),
        ) { key ->
            if (key == KeyBoard.Key.Forget) {
                // A forgotten pin is dropped, and the phone is confirmed by SMS again before a new
                // pin is made.
                screenModel.resetPinCode {
                    // replaceAll clears the back stack, so Back cannot return to the pin screen.
                    navigator.replaceAll(ScreenRegistry.get(AuthNavigation.AuthScreen))
                }
            } else {
                // Every key except Forget goes to the model.
                screenModel.onKeyPressed(key)
            }
        }
    }
}
