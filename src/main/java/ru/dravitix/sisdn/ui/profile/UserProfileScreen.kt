package ru.dravitix.sisdn.ui.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import cafe.adriel.voyager.core.model.screenModelScope
import cafe.adriel.voyager.core.registry.ScreenRegistry
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.Navigator
import cafe.adriel.voyager.navigator.currentOrThrow

import io.ktor.http.HttpStatusCode

import ru.dravitix.core.navigation.AuthNavigation
import ru.dravitix.sdk_core.di.koinScreenModel
import ru.dravitix.sdk_core.services.message.showToast
import ru.dravitix.sdk_core.util.launchIO
import ru.dravitix.sisdn.R
import ru.dravitix.sisdn.colorSecondaryBackground

/**
 * Экран [Профиль пользователя]
 *
 * На этом экране пациент может посмотреть данные о пользователе, список действий и
 * состояние устройствам, персонализировать свои уведомления, выйти из приложения.
 * @see UserProfileScreenModel
 */
class UserProfileScreen : Screen {

    @Composable
    override fun Content() {

        // The model is resolved through Koin as a screen model, so recomposition does not create a
        // new one.
        val model = koinScreenModel<UserProfileScreenModel>()

        // This throws if no navigator is provided, so the screen must be shown inside a Navigator.
        val navigator = LocalNavigator.currentOrThrow

        val context = LocalContext.current

        // основная компоновка экрана
        Box(
            contentAlignment = Alignment.TopStart,
            modifier = Modifier
                .fillMaxSize()
                .background(color = colorSecondaryBackground, shape = RectangleShape),
        ) {
            // The 72 dp top padding keeps the content below the top bar, which is declared later
            // in the Box and so is drawn over it.
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(top = 72.dp)
            ) {
                // кнопки - с данными пользователя
                UserProfileCard(model.personalDataCardModel)

                /**
                 * Программа мониторинга
                 * */
                UserProfileProgramMonitoring(model)

                /**
                 * Медицинские параметры пациента
                 * */
                UserProfileMedicalParametersCard(model.medicalParametersCardModel)

                /**
                 * Устройства пользователя
                 * */
                UserProfileDevicesCard(model)

                /**
                 * Настройка уведомлений
                 * */
                UserProfileNotificationsCard(model.notificationsCardModel)

                /**
                 * Текущая версия приложения
                 * */
                UserProfileVersionCard(model)

                /**
                 * Кнопка выйти из аккаунта
                 * */
                val logoutErrorText = stringResource(R.string.user_profile_logout_error_text)
                // The error text is read during composition because stringResource cannot be
                // called inside the click callback.
                UserProfileLogOutButton(function = {
                    model.screenModelScope.launchIO {
                        model.onUserLogOut().onSuccess {
                            // Both 200 and 400 count as logged out and return to the first screen,
                            // and any other code leaves the user here.
                            // The local data is cleared before the return.
                            if(it == HttpStatusCode.OK || it == HttpStatusCode.BadRequest)
                                LogoutAction(true, model, { navigator.backToFirst() }, {}).run()
                        }.getOrElse {
                            // The toast shows only when the logout call itself fails.
                            showToast(logoutErrorText)
                        }
                    }
                })
            }

            // Шапка
            UserProfileTopBar()
        }
    }

}

/**
 * Returns to the first screen of the app, the login screen, dropping the whole stack.
 */
private fun Navigator.backToFirst() = replaceAll(ScreenRegistry.get(AuthNavigation.AuthScreen))
