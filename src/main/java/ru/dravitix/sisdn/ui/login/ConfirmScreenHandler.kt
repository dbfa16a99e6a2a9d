/*
 * Routes one callback call to one of eight behaviours picked by the constructor's kind. Kinds 0 to
 * 6 each cast target and the call's value to a fixed pair of types and act on them, and any other
 * kind opens a peripheral bottom sheet. The same instance can be invoked many times, since nothing
 * is kept between calls besides kind and target. Only kind 1 returns a meaningful Boolean, and
 * every other branch falls through to return Unit. A target or value of the wrong type makes the
 * casts throw ClassCastException.
 */
package ru.dravitix.sisdn.ui.login

import cafe.adriel.voyager.core.model.screenModelScope
import cafe.adriel.voyager.navigator.Navigator
import cafe.adriel.voyager.navigator.bottomSheet.BottomSheetNavigator

import kotlinx.coroutines.flow.MutableStateFlow

import ru.DaldeTec.SDK.model.DataHandler
import ru.DaldeTec.SDK.model.PMObj
import ru.DaldeTec.SDK.model.PmBundle
import ru.dravitix.sdk_core.services.bluetooth.models.devices.PeripheralModel
import ru.dravitix.sdk_core.services.message.alerts.BaseSheet
import ru.dravitix.sdk_core.services.message.hideBottomSheet
import ru.dravitix.sdk_core.services.message.hideDialog
import ru.dravitix.sdk_core.services.message.showToast
import ru.dravitix.sisdn.PeripheralSheetContent
import ru.dravitix.sisdn.services.LogsService
import ru.dravitix.sisdn.services.istok.IstokService
import ru.dravitix.sisdn.ui.activeness.ActivenessScreen
import ru.dravitix.sisdn.ui.hba_screen.HbAScreen
import ru.dravitix.sisdn.ui.insulin.InsulinScreen
import ru.dravitix.sisdn.ui.main_screen.MainScreenModel
import ru.dravitix.sisdn.ui.main_screen.models.MenuActions
import ru.dravitix.sisdn.ui.meal.AddProductBottomSheetModel
import ru.dravitix.sisdn.ui.meal.MealScreen
import ru.dravitix.sisdn.ui.medicine.MedicineScreen
import ru.dravitix.sisdn.ui.profile.UserProfileScreenModel
import ru.dravitix.sisdn.ui.weight_screen.WeightScreen

import ru.dravitix.sdk_core.util.launchIO

// One callback type shared by several screens and services; `kind` selects the behaviour
class ConfirmScreenHandler(
    val kind: Int,
    val target: Any?
) : (Any?) -> Any? {

    /**
     * The expected type of value depends on kind: String for 0 and 5, DataHandler for 1, Boolean
     * for 2, 4 and 6, MenuActions for 3, and PeripheralModel otherwise.
     */
    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                val model = target as AuthScreenModel
                val code = value as String
                model.smsCode.value = code
            }
            1 -> {
                val service = target as IstokService
                val handler = value as DataHandler
                val responseCode = handler.responseCode
                // Codes 1 and 2 get their own Russian descriptions, and any other non-zero code is
                // logged as unidentified.
                val description = if (responseCode != 0) {
                    when (responseCode) {
                        1 -> "отсутствует интернет"
                        2 -> "некорректно передан идентификатор программы мониторинга"
                        else -> "неопознанная ошибка"
                    }
                } else {
                    // The handler is cast to PmBundle only on code 0. For example, a bundle of 5
                    // programs, 2 of whose statuses are in the service's activeStatusList, logs a
                    // total of 5 and 2 active.
                    val bundle = (handler as PmBundle).bundle
                    val total = bundle.size
                    val active = bundle.filter { obj -> service.activeStatusList.contains((obj as PMObj).status) }
                    "успешно. Общее число программ: " + total + ", активных: " + active.size
                }
                LogsService.log("Запрос ПМ. Код ответа " + responseCode + ": " + description + ".")
                if (responseCode == 1) {
                    showToast("Нет интернета. Требуется подключить интернет для выполнения операции.")
                }
                // Returns true when the request failed (any non-zero code) and false on code 0.
                return responseCode != 0
            }
            2 -> {
                @Suppress("UNCHECKED_CAST")
                val flow = target as MutableStateFlow<Boolean>
                flow.value = value as Boolean
            }
            3 -> {
                val navigator = target as Navigator
                val item = value as MenuActions
                hideBottomSheet()
                // The screen is chosen by the enum's ordinal, so reordering MenuActions changes
                // which screen each item opens, and ordinals above 5 throw.
                when (item.ordinal) {
                    0 -> navigator.push(MedicineScreen())
                    1 -> navigator.push(HbAScreen())
                    2 -> navigator.push(MealScreen())
                    3 -> navigator.push(WeightScreen())
                    4 -> navigator.push(ActivenessScreen())
                    5 -> navigator.push(InsulinScreen())
                    else -> throw NoWhenBranchMatchedException()
                }
            }
            4 -> {
                val model = target as MainScreenModel
                val confirmed = value as Boolean
                // The tip is cleared and the dialog hidden whether or not the user confirmed. The
                // transfer is enabled only on confirm, and then in the background.
                model.synchronizableMeasurementTransferDeviceTipToShow.value = null
                if (confirmed) {
                    model.screenModelScope.launchIO {
                        model.enableMeasurementTransfer()
                    }
                }
                hideDialog()
            }
            5 -> {
                val model = target as AddProductBottomSheetModel
                val text = value as String
                // A single blank character typed into an empty field is dropped
                model.name.value = if (text.length == 1 && text.isBlank()) "" else text
            }
            6 -> {
                val model = target as UserProfileScreenModel
                val enabled = value as Boolean
                model.screenModelScope.launchIO {
                    model.updateConsent(enabled)
                }
                // The sheet is hidden right after the launch, without waiting for updateConsent to
                // finish.
                hideBottomSheet()
            }
            else -> {
                // This branch is reached by every kind outside 0 to 6. replaceAll leaves the new
                // sheet as the navigator's only entry.
                val navigator = target as BottomSheetNavigator
                val peripheral = value as PeripheralModel
                val sheet = BaseSheet(null, null)
                sheet.buttons = emptyList()
                sheet.content = { PeripheralSheetContent(peripheral) }
                navigator.replaceAll(sheet)
            }
        }
        return Unit
    }
}
