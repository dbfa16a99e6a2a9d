/*
 * Callbacks a bluetooth layer calls to pass device events on; errors identify the device by a
 * Kable Peripheral, disconnects by a PeripheralModel.
 */
package ru.dravitix.sdk_core.services.bluetooth.models

import com.juul.kable.Peripheral

import ru.dravitix.sdk_core.services.bluetooth.models.devices.IBluetoothMeasurement
import ru.dravitix.sdk_core.services.bluetooth.models.devices.PeripheralModel

/**
 * Receives data from a bluetooth device.
 */
interface IDeviceDataReceiver {

    fun onError(t: Throwable, peripheral: Peripheral)
    fun onDisconnect(peripheral: PeripheralModel)

    /**
     * Battery level and measurements carry only a device id string, so the receiver must map that
     * id back to a device itself.
     */
    fun onBatteryLevel(batteryLevel: Int, deviceId: String)
    fun onMeasurementReceive(measurement: IBluetoothMeasurement, deviceId: String)
}
