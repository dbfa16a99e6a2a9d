/*
 * Builds the app's main screen in Compose on top of a Voyager Screen and a MainScreenModel from
 * Koin. Content collects the model's flows and drives three global dialogs through showDialog and
 * hideDialog: the missing monitoring program notice, the device connection tip, and the caution
 * shown while Bluetooth or location is off. The dialog callbacks write flags back into the model,
 * and those writes are what stop each dialog from being requested again. Below the dialogs sits a
 * pull-to-refresh BaseBox. It holds a CollapsingColumn with the last measurement cards as its
 * header, and the optional bolus calculator card plus the day's calendar list as its body. The top
 * bar and a floating add button are drawn over the column.
 */
package ru.dravitix.sisdn.ui.main_screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.pullToRefresh
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.keepScreenOn
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import org.jetbrains.compose.resources.stringResource
import ru.dravitix.sdk_core.di.koinScreenModel
import ru.dravitix.sdk_core.resources.Res
import ru.dravitix.sdk_core.resources.ok
import ru.dravitix.sdk_core.services.bluetooth.BluetoothService
import ru.dravitix.sdk_core.services.message.hideDialog
import ru.dravitix.sdk_core.services.message.showDialog
import ru.dravitix.sdk_core.ui.BaseBox
import ru.dravitix.sdk_core.ui.BaseButton
import ru.dravitix.sisdn.R
import ru.dravitix.sisdn.colorSecondaryBackground
import ru.dravitix.sisdn.utils.hasNetwork
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import ru.dravitix.sdk_core.colorGrey
import ru.dravitix.sdk_core.colorRed
import ru.dravitix.sdk_core.colorWhite
import ru.dravitix.sdk_core.ui.ColumnList
import ru.dravitix.sdk_core.ui.patient_calendar.PatientCalendar
import ru.dravitix.sdk_core.util.debouncedClickable
import ru.dravitix.sisdn.colorLinkText
import ru.dravitix.sisdn.colorPrimaryText
import ru.dravitix.sisdn.colorSurface
import ru.dravitix.sisdn.ui.calculator_bolus.CalculatorBolusScreen
import ru.dravitix.sisdn.ui.notices.NoticesScreen
import ru.dravitix.sisdn.ui.profile.UserProfileScreen
import androidx.compose.foundation.layout.Arrangement
import ru.dravitix.sdk_core.services.message.showBottomSheet
import ru.dravitix.sdk_core.ui.CollapsingColumn
import ru.dravitix.sisdn.models.IUserAction
import ru.dravitix.sisdn.models.UserMeasurementType
import ru.dravitix.sisdn.ui.components.OmronTonometerTip
import ru.dravitix.sisdn.ui.components.SberTonometerTip
import ru.dravitix.sisdn.ui.login.ConfirmScreenHandler

/**
 * A Voyager screen that keeps no state of its own; everything it shows or changes lives in the
 * MainScreenModel fetched inside Content.
 */
class MainScreen : Screen {
    @Composable
    override fun Content() {
        // Every flow read below belongs to this one model instance, and the dialog lambdas write
        // their flags back into it.
        val model: MainScreenModel = koinScreenModel<MainScreenModel>()
        val navigator = LocalNavigator.currentOrThrow
        val context = LocalContext.current

        val isShownNoActiveMonitoringMessage =
            model.isShownNoActiveMonitoringMessage.collectAsState()
        val noActiveMonitoringProgram = model.noActiveMonitoringProgram.collectAsState()
        // Keyed on both flags, so this reruns when the model clears the shown flag after the
        // program state changed. The dialog appears at most once, because both dismissing it and
        // pressing OK set isShownNoActiveMonitoringMessage.
        LaunchedEffect(noActiveMonitoringProgram.value, isShownNoActiveMonitoringMessage.value) {
            // The program flag must be exactly true, so null and false both skip. hasNetwork is
            // only checked when one of the two keys changes, so a network that returns later does
            // not rerun this effect on its own.
            if (noActiveMonitoringProgram.value == true && !isShownNoActiveMonitoringMessage.value && hasNetwork(context)) {
                showDialog(
                    onDismissAction = {
                        model.isShownNoActiveMonitoringMessage.value = true
                    }
                ) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(
                            text = stringResource(
                                R.string.main_screen_no_active_monitoring_program_message
                            ),
                            textAlign = TextAlign.Center,
                            modifier = Modifier
                                .padding(16.dp)
                                .fillMaxWidth()
                        )
                        // Setting the flag changes an effect key, so the effect reruns, finds the
                        // message already shown and skips.
                        BaseButton(
                            text = stringResource(Res.string.ok),
                            onClick = {
                                model.isShownNoActiveMonitoringMessage.value = true
                                hideDialog()
                            },
                            modifier = Modifier
                                .padding(16.dp)
                                .fillMaxWidth()
                        )
                    }
                }
            }
        }

        val tipToConnectDevice =
            model.synchronizableMeasurementTransferDeviceTipToShow.collectAsState()
        // This dialog is requested on every recomposition while a tip is non-null. Dismissing it
        // counts as an unchecked answer, which clears the tip.
        tipToConnectDevice.value.let { tip ->
            if (tip != null) {
                // The title is the localized type string, one space, then the device name; a type
                // resolving to "Tonometer" with name "A1" gives "Tonometer A1".
                val scanningTitle =
                    stringResource(tip.displayType) + " " + tip.displayName
                showDialog(
                    title = scanningTitle,
                    onDismissAction = { ConfirmScreenHandler(4, model).invoke(false) },
                ) {
                    // The checkbox answer goes to the shared handler: the tip is cleared and the
                    // dialog hidden.
                    val onSubmit: (Boolean) -> Unit = { ConfirmScreenHandler(4, model).invoke(it) }
                    // Only this one title resource id selects the first tip; every other
                    // displayType falls through to the second.
                    if (tip.displayType == R.string.main_screen_sber_tonometer_title) {
                        SberTonometerTip(onSubmit)
                    } else {
                        OmronTonometerTip(onSubmit)
                    }
                }
            }
        }

        // isDeviceAdded is collected with false as the starting value, so no caution dialog can
        // appear before the flow emits.
        val isActiveDeviceAdded =
            model.isDeviceAdded.collectAsState(false)
        val isShownScanCautionDialog =
            model.isShownScanCautionDialog.collectAsState()
        // Once the user dismisses the caution, isShownScanCautionDialog turns true and this whole
        // block, including the Bluetooth and location collectors, leaves composition.
        if (isActiveDeviceAdded.value && isShownScanCautionDialog.value.not()) {
            val isBluetoothEnabled = BluetoothService.isBluetoothEnabled.collectAsState()
            val isLocationEnabled = BluetoothService.isLocationEnabled.collectAsState()
            // When both switches are on, hideDialog is called without setting
            // isShownScanCautionDialog, so the caution can come back if either one is turned off
            // again.
            LaunchedEffect(
                isBluetoothEnabled.value,
                isLocationEnabled.value
            ) {
                if (isBluetoothEnabled.value && isLocationEnabled.value) {
                    hideDialog()
                }
            }
            if (isBluetoothEnabled.value.not() || isLocationEnabled.value.not()) {
                // While a connection tip is pending the caution is held back, so the two dialogs
                // never compete; it appears once the tip becomes null if a switch is still off.
                if (tipToConnectDevice.value == null) {
                    // Like the tip dialog, this request is repeated on every recomposition while
                    // the conditions hold.
                    showDialog(
                        onDismissAction = {
                            model.isShownScanCautionDialog.value = true
                            hideDialog()
                        }
                    ) {
                        BaseButton(
                            text = "",
                            onClick = {
                                model.isShownScanCautionDialog.value = true
                                hideDialog()
                            }
                        )
                    }
                }
            }
        }

        // The refresh indicator follows model.isLoading, so it stays visible until the model
        // reports that loading has finished, not until onRefresh returns.
        val pullToRefreshState = rememberPullToRefreshState()
        val isLoading = model.isLoading.collectAsState()
        // keepScreenOn keeps the display awake for as long as this screen is in composition.
        val modifier = Modifier
            .fillMaxSize()
            .background(colorSecondaryBackground, RectangleShape)
            .keepScreenOn()
        // The refresh gesture only asks istokService for the monitoring program; the results reach
        // the UI through the model's flows.
        BaseBox(
            model = model,
            modifier = modifier
                .pullToRefresh(
                    isRefreshing = isLoading.value,
                    state = pullToRefreshState,
                    onRefresh = {
                        model.istokService.requireMonitoringProgram()
                    },
                    threshold = PullToRefreshDefaults.PositionalThreshold
                ),
        ) {
            // Collected inside the box so the header recomposes with each new list of final
            // measurements.
            val finalMeasurements = model.finalMeasurements.collectAsState()
            CollapsingColumn(
                headerContent = {
                    MainScreenHeader(finalMeasurements.value)
                },
                bodyContent = {
                    val calculatorBolusToShow = model.calculatorBolusToShow.collectAsState(initial = null)
                    if (calculatorBolusToShow.value != null) {
                        // The card stays hidden until calculatorBolusToShow emits a non-null
                        // value, because its collection starts from null.
                        CalculatorBolus()
                    }
                    MeasurementsBlock(model = model)
                }
            )
            // Declared after the column, so the top bar is drawn over it; the header's 88dp top
            // padding keeps the first card clear of it.
            MainTopBar(model)
            // A 64dp image clipped with a 32dp corner radius gives a full circle, lifted 18dp
            // above the bottom edge.
            Image(
                painter = painterResource(R.drawable.ic_add_big_button),
                contentDescription = stringResource(R.string.main_screen_add_measurement),
                modifier = Modifier
                    .padding(bottom = 18.dp)
                    .size(64.dp)
                    .align(Alignment.BottomCenter)
                    .clip(RoundedCornerShape(32.dp))
                    .debouncedClickable {
                        // The chosen menu item goes to ConfirmScreenHandler with the navigator, so
                        // any screen change happens there, not here.
                        showBottomSheet {
                            MenuActionsBottomSheet(
                                onItemClick = { ConfirmScreenHandler(3, navigator).invoke(it) }
                            )
                        }
                    }
            )
        }
    }
}

/**
 * The last measurements above the calendar: one card each, below the top bar. A blood pressure
 * measurement comes alone, with its parts and pulse.
 */
@Composable
fun MainScreenHeader(measurements: List<IUserAction.UserActionMeasurementModel>) {
    // Cards are spaced 8dp apart; the 88dp top inset clears the top bar that MainScreen draws over
    // this header.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, top = 88.dp, end = 16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Cards follow the list order, and any type other than the three handled here renders
        // nothing.
        measurements.forEach { measurement ->
            when (measurement.type) {
                // The glucose card needs the norm; the pressure card needs its parts and pulse.
                UserMeasurementType.GLUCOSE -> if (measurement.norm != null) {
                    MainScreenLastGlucoseMeasurementCard(measurement)
                }
                // Only measurement models in additionalAction are counted, and other elements are
                // dropped by filterIsInstance. For example, two measurement models plus one other
                // object count as 2, so the card is skipped.
                UserMeasurementType.BLOOD_PRESSURE -> if (
                    (measurement.additionalAction as List<Any?>).filterIsInstance<IUserAction.UserActionMeasurementModel>().size >= 3
                ) {
                    MainScreenLastBloodPressureMeasurementCard(measurement)
                }
                // Weight is the only card drawn with no precondition on the measurement.
                UserMeasurementType.WEIGHT -> MainScreenLastWeightMeasurementCard(measurement)
                else -> {}
            }
        }
    }
}

/**
 * Shows the patient calendar, a divider, then the actions for the day selected in the calendar, as
 * exposed by model.actionsFilteredDay.
 */
@Composable
fun MeasurementsBlock(model: MainScreenModel) {
    // The background and the clip use the same 16dp corners, so the calendar and the rows inside
    // are cut to the rounded card.
    Column(
        modifier = Modifier.fillMaxSize()
            .padding(top = 16.dp, bottom = 72.dp)
            .background(color = colorWhite, RoundedCornerShape(16.dp))
            .clip(RoundedCornerShape(16.dp))
    ) {

        PatientCalendar(model.patientCalendarModel)

        Spacer(
            modifier = Modifier.height(1.dp).background(colorGrey)
        )

        // Starting from null means nothing is drawn until the flow first emits; an emitted empty
        // list, by contrast, shows the no-measurements text.
        val measurements = model.actionsFilteredDay.collectAsState(
            initial = null
        )

        when {
            measurements.value != null -> {
                when {
                    measurements.value!!.isEmpty() -> {

                        Text(
                            modifier = Modifier
                                .padding(16.dp)
                                .fillMaxWidth(),
                            text = stringResource(R.string.main_screen_no_measurements),
                            textAlign = TextAlign.Center
                        )
                    }

                    else -> {
                        ColumnList(
                            items = measurements.value!!
                        ) {
                            MainScreenCalendarMeasureItem(userAction = it)
                            // Dividers go between rows only. The check uses equality, so an item
                            // equal to the last one also gets no divider.
                            val lastElement = measurements.value!!.last()
                            if (it != lastElement) {
                                Spacer(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .height(1.dp)
                                        .background(colorGrey)
                                        .padding(horizontal = 16.dp)
                                )
                            }
                        }
                    }
                }
            }

            else -> {

            }
        }
    }
}

/**
 * A gradient card that opens CalculatorBolusScreen on tap; MainScreen shows it only while the
 * model offers a bolus calculation.
 */
@Composable
fun CalculatorBolus() {
    val navigator = LocalNavigator.currentOrThrow

    // Brush.linearGradient with default start and end runs diagonally, from the top-left corner to
    // the bottom-right.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, top = 8.dp, end = 16.dp)
            .background(
                brush = Brush.linearGradient(
                    colors = listOf(Color(0xFF453E9F), Color(0xFFCAA3EB))
                ),
                shape = RoundedCornerShape(16.dp)
            )
            .clip(RoundedCornerShape(16.dp))
            .debouncedClickable {
                navigator.push(CalculatorBolusScreen())
            }
    ) {
        Column(
            modifier = Modifier
                .padding(16.dp)
        ) {
            Text(
                text = stringResource(R.string.main_screen_calculator_вolus_title),
                color = colorWhite,
                fontWeight = FontWeight.Medium
            )

            Text(
                modifier = Modifier
                    .padding(top = 4.dp),
                text = stringResource(R.string.main_screen_calculator_вolus_desc),
                color = colorWhite.copy(alpha = 0.55f),
                fontSize = 12.sp
            )
        }

        // The image is 100dp wide and pinned to the bottom-end corner; ContentScale.Fit scales it
        // without changing its aspect ratio.
        Image(
            modifier = Modifier
                .padding(end = 16.dp)
                .width(100.dp)
                .align(Alignment.BottomEnd),
            painter = painterResource(R.drawable.calculator_bolus),
            contentDescription = null,
            contentScale = ContentScale.Fit
        )
    }
}

/**
 * A row with the profile entry, which opens UserProfileScreen, and a bell that opens NoticesScreen
 * and shows a count badge.
 */
@Composable
fun MainTopBar(model: MainScreenModel) {
    val navigator = LocalNavigator.currentOrThrow

    // The clip comes before the background, so the white fill only covers the shape with rounded
    // bottom corners; the padding comes after it, so it insets the content inside the white area.
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(bottomStart = 24.dp, bottomEnd = 24.dp))
            .background(colorWhite)
            .padding(horizontal = 16.dp, vertical = 16.dp)
            .fillMaxWidth()
    ) {
        // weight(1f) gives the profile area all the width left over after the 40dp bell box and
        // the 8dp gap.
        Box(
            modifier = Modifier
                .weight(1f)
                .padding(end = 8.dp)
                .clip(RoundedCornerShape(12.dp))
                .debouncedClickable {
                    navigator.push(UserProfileScreen())
                }
        ) {
            Image(
                modifier = Modifier
                    .size(40.dp),
                painter = painterResource(R.drawable.ic_main_screen_avatar),
                contentDescription = null
            )

            // The 48dp start inset equals the 40dp avatar plus an 8dp gap; the title sits at the
            // top and the settings link at the bottom of the avatar's height.
            Text(
                modifier = Modifier
                    .padding(start = 48.dp),
                text = stringResource(R.string.main_screen_profile),
                color = colorPrimaryText,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold
            )

            Text(
                modifier = Modifier
                    .padding(start = 48.dp)
                    .align(Alignment.BottomStart),
                text = stringResource(R.string.main_screen_profile_settings),
                color = colorLinkText,
                fontSize = 12.sp
            )
        }

        // The padding comes after debouncedClickable, so the whole 40dp square stays tappable. The
        // 3dp box inset plus the 5dp image padding leave the bell 40 - 6 - 10 = 24dp wide.
        Box(
            modifier = Modifier
                .size(40.dp)
                .background(color = colorSurface, shape = RoundedCornerShape(12.dp))
                .clip(RoundedCornerShape(12.dp))
                .debouncedClickable {
                    navigator.push(NoticesScreen())
                }
                .padding(3.dp)
        ) {
            Image(
                modifier = Modifier
                    .padding(5.dp),
                imageVector = ImageVector.vectorResource(R.drawable.ic_bell),
                contentDescription = null
            )

            // Collection starts from an empty list, so the badge derivation has input before the
            // preferences flow first emits.
            val notices = model.appPreferences.noticesShowedFlow.collectAsState(initial = emptyList())
            // The badge counts the notices not yet viewed; it recomposes only when that count
            // changes.
            val noticesCount = remember { derivedStateOf { MainScreenStateReaders(notices, 0).invoke() as Int } }

            // Badge with the number of notices
            if (noticesCount.value > 0) {
                // A 16dp red circle in the bell box's top-end corner, shown only for a positive
                // count.
                Text(
                    modifier = Modifier
                        .size(16.dp)
                        .background(color = colorRed, shape = CircleShape)
                        .align(Alignment.TopEnd)
                        .offset(x = 0.dp, y = (-4).dp),
                    text = noticesCount.value.toString(),
                    color = colorWhite,
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}
