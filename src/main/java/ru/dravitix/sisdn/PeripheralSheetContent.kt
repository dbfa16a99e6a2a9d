package ru.dravitix.sisdn

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.dravitix.sdk_core.services.bluetooth.models.devices.PeripheralModel

/**
 * The body of the sheet that shows one Bluetooth peripheral found by a scan: its name and address.
 */
@Composable
fun PeripheralSheetContent(peripheral: PeripheralModel) {
    Column(modifier = Modifier.padding(16.dp)) {
        Text(text = peripheral.bluetoothName, color = colorPrimaryText, fontSize = 18.sp)
        Text(text = peripheral.identifier, color = colorSecondaryText, fontSize = 13.sp)
    }
}
