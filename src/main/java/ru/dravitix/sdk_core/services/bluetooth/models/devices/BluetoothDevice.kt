/*
 * Base type for supported devices. Subclasses supply display data, a name matcher and a suspending
 * serial read, and this class drives the connection. The public readSerial opens a Dispatchers.IO
 * scope, connects the peripheral and then watches its state flow. On Connected it sets isConnected
 * and calls the subclass read; on a Disconnected after a connection it calls endConnection.
 * endConnection clears the flag, cancels and drops the scope, and removes the peripheral from
 * BluetoothService's list.
 */
package ru.dravitix.sdk_core.services.bluetooth.models.devices

import com.juul.kable.AndroidPeripheral as BluetoothDeviceAndroidPeripheral
import com.juul.kable.State
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.StringResource
import ru.dravitix.sdk_core.services.bluetooth.BluetoothService
import ru.dravitix.sdk_core.services.mLogger
import ru.dravitix.sdk_core.util.launchIO

abstract class BluetoothDevice {
    abstract val displayName: String
    abstract val displayType: StringResource
    abstract val image: DrawableResource
    abstract val connectDescription: StringResource
    abstract val bluetoothPartNames: List<String>

    /**
     * Set true on Connected and false in endConnection. The Disconnected check reads it, so a
     * Disconnected seen before any connection does not end the session.
     */
    val isConnected = MutableStateFlow(false)

    @Volatile
    private var deviceScope: CoroutineScope? = null

    abstract fun matches(bluetoothName: String): Boolean

    fun readSerial(tyIMSPeripheral: PeripheralModel,
                   onRead: (String?, Any?) -> Unit,
                   onError: (Any?) -> Unit)
    {
        val peripheralModel = tyIMSPeripheral
        // A call made while a session exists does nothing, and neither callback is invoked.
        if(deviceScope == null) {
            if (deviceScope?.isActive != true) deviceScope = CoroutineScope(Dispatchers.IO)
            deviceScope!!.launchIO {
                try {
                    peripheralModel.peripheral!!.connect()
                } catch (e: Throwable) {
                    // Ending the session cancels the scope this coroutine runs in and removes the
                    // peripheral from the list before the error text is reported.
                    endConnection(this@BluetoothDevice, peripheralModel)
                    onError(e.toString())
                }
                // The state flow never completes, so this collector lives until endConnection
                // cancels the scope.
                launchIO {
                    peripheralModel.peripheral!!.state.collect {
                        if (it is State.Connected) {
                            isConnected.value = true
                            // Each Connected emission starts the read in its own coroutine, so the
                            // collector keeps watching for a disconnect while the read suspends.
                            launchIO {
                                // The named arguments select the abstract suspend overload. The
                                // serial reaches onRead with null as its second argument.
                                readSerial(
                                    peripheral = peripheralModel.peripheral!!,
                                    onSerialRead = { serial ->
                                        onRead(serial, null)
                                    },
                                    onError = {
                                        onError(it)
                                    }
                                )
                            }
                        }
                        if (it is State.Disconnected && isConnected.value) {
                            endConnection(this@BluetoothDevice, peripheralModel)
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the serial from the connected peripheral and reports it through onSerialRead, or a
     * failure through onError.
     */
    abstract suspend fun readSerial(peripheral: BluetoothDeviceAndroidPeripheral,
                                    onSerialRead: (String) -> Unit,
                                    onError: (Throwable) -> Unit)

    companion object {
        // Precondition: the device's scope is non-null, or the !! on it throws.
        fun endConnection(device: BluetoothDevice, peripheral: PeripheralModel) {
            mLogger("BluetoothDevice", "endConnection")
            device.isConnected.value = false
            // This stops the state collector and any running read, which are children of the
            // scope. When endConnection is called from that collector, cancellation takes effect
            // only at its next suspension, so the lines below still run.
            device.deviceScope!!.cancel()
            device.deviceScope = null
            // The lookup reads a snapshot of the list. If no entry has this identifier, the list
            // is left unchanged.
            BluetoothService._peripheralsFlow.value.find {
                it.identifier == peripheral.identifier
            }?.let {
                // Removed atomically, so a peripheral the scan adds meanwhile is kept. Only the
                // first peripheral with a matching identifier is removed.
                BluetoothService._peripheralsFlow.update { current -> current - it }
            }
        }
    }
}

/**
 * The supported device whose Bluetooth name matches this peripheral's.
 */
fun PeripheralModel.toBluetoothDevice(): BluetoothDevice =
    BluetoothService.supportedDevices.first { it.matches(bluetoothName) }
