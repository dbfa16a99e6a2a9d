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

class MainScreen : Screen {
    @Composable
    override fun Content() {
        val model: MainScreenModel = koinScreenModel<MainScreenModel>()
        val navigator = LocalNavigator.currentOrThrow
        val context = LocalContext.current

        val isShownNoActiveMonitoringMessage =
            model.isShownNoActiveMonitoringMessage.collectAsState()
        val noActiveMonitoringProgram = model.noActiveMonitoringProgram.collectAsState()
        // Keyed on the flag, so this reruns only when it changes. The dialog appears at most once,
        // because both dismissing it and pressing OK set isShownNoActiveMonitoringMessage.
        LaunchedEffect(noActiveMonitoringProgram.value) {
            // Comparing with true lets a null value mean "not known yet", which shows nothing.
            // Without a network the dialog is skipped, but the flag stays unset, so a later change
            // of the key can still show it.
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
        // This dialog is requested on every recomposition while a tip is non-null. Its dismiss
        // action leaves model state unchanged.
        tipToConnectDevice.value.let { tip ->
            if (tip != null) {
                // The title is the resolved display-type string, one space, then the device name.
                val scanningTitle =
                    stringResource(tip.displayType) + " " + tip.displayName
                showDialog(
                    title = scanningTitle,
                    onDismissAction = {},
                ) {
                    MeasurementsBlock(model = model)
                }
            }
        }

        val isActiveDeviceAdded =
            model.isDeviceAdded.collectAsState(false)
        val isShownScanCautionDialog =
            model.isShownScanCautionDialog.collectAsState()
        // collectAsState(false) treats the device as absent until isDeviceAdded first emits. The
        // caution logic runs only after a device is added and until the user has dismissed the
        // caution once.
        if (isActiveDeviceAdded.value && isShownScanCautionDialog.value.not()) {
            val isBluetoothEnabled = BluetoothService.isBluetoothEnabled.collectAsState()
            val isLocationEnabled = BluetoothService.isLocationEnabled.collectAsState()
            // Once both Bluetooth and location are on, the open dialog is closed, without waiting
            // for the user to dismiss it.
            LaunchedEffect(
                isBluetoothEnabled.value,
                isLocationEnabled.value
            ) {
                if (isBluetoothEnabled.value && isLocationEnabled.value) {
                    hideDialog()
                }
            }
            if (isBluetoothEnabled.value.not() || isLocationEnabled.value.not()) {
                // While a device tip dialog is pending, the Bluetooth/location caution is not
                // shown, so the two dialogs do not compete.
                if (tipToConnectDevice.value == null) {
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

        val pullToRefreshState = rememberPullToRefreshState()
        val isLoading = model.isLoading.collectAsState()
        val modifier = Modifier
            .fillMaxSize()
            .background(colorSecondaryBackground, RectangleShape)
            .keepScreenOn()
        // The refresh indicator follows isLoading rather than local state, so it stays visible
        // until the model finishes loading.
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
            isScrollable = true,
        ) {
            MeasurementsBlock(model = model)
        }
    }
}
