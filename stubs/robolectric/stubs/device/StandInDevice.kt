// Stand-in for a Bluetooth LE device (no device can be had here), on Robolectric's Bluetooth shadows.
package stubs.device

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattCharacteristic.PERMISSION_READ
import android.bluetooth.BluetoothGattCharacteristic.PERMISSION_WRITE
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_INDICATE
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_NOTIFY
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_READ
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanSettings
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * A Bluetooth LE device that the phone sees through Robolectric's shadows (adapter, LE scanner,
 * bonded devices, GATT). It advertises [name] from [address], accepts GATT connections, bonds when
 * the phone asks, and answers with what the caller gave it; the app's own connectors and parsers
 * do the rest.
 *
 *     StandInDevice.phone()                          // Bluetooth and location on, their permissions granted
 *     val device = StandInDevice("Satellite 1", "C0:11:22:33:44:55")   // address in upper case
 *         .value(SVC, SERIAL, "123".toByteArray())                   // a read returns these bytes
 *         .onSubscribe(SVC, MEASUREMENT) { listOf(record) }          // sent once the phone subscribes
 *         .onWrite(SVC, COMMAND) { cmd -> listOf(REPLY to reply(cmd)) }  // notified after a write
 *         .manufacturerData(0x01A5, counter)                         // optional, in the advertisement
 *         .advertise()                                   // seen by scans
 *     device.written                                     // what the phone wrote: (characteristic, bytes)
 *     device.off()                                       // stops advertising, drops the link
 *
 * Each characteristic named in value/onSubscribe/onWrite can be read, written (with or without
 * response), notified and indicated, and has its client configuration descriptor. Answers go out
 * on the device's own thread, one after the other, as a device sends them. UUIDs are strings.
 */
class StandInDevice(val name: String, val address: String) {
    private val services = LinkedHashMap<UUID, BluetoothGattService>()
    private val subscribeAnswers = HashMap<UUID, () -> List<ByteArray>>()
    private val writeAnswers = HashMap<UUID, (ByteArray) -> List<Pair<String, ByteArray>>>()
    private val links = CopyOnWriteArrayList<Pair<BluetoothGatt, BluetoothGattCallback>>()
    private val radio = Executors.newSingleThreadScheduledExecutor { Thread(it, "stand-in $name").apply { isDaemon = true } }
    private var manufacturer: Pair<Int, ByteArray>? = null
    private var serviceUuid: UUID? = null

    /** What the phone wrote, in order: the characteristic's UUID and the bytes. */
    val written = CopyOnWriteArrayList<Pair<String, ByteArray>>()

    val device: BluetoothDevice get() = adapter().getRemoteDevice(address)

    /** Adds (or sets) [characteristic] of [service]; a read returns [bytes]. */
    fun value(service: String, characteristic: String, bytes: ByteArray = ByteArray(0)) = apply {
        characteristicOf(service, characteristic).value = bytes
    }

    /** The values notified on [characteristic] (of [service]) once the phone subscribes to it. */
    fun onSubscribe(service: String, characteristic: String, values: () -> List<ByteArray>) = apply {
        subscribeAnswers[characteristicOf(service, characteristic).uuid] = values
    }

    /** The answer to a write on [characteristic] (of [service]): notifications, each (characteristic, bytes). */
    fun onWrite(service: String, characteristic: String, answer: (ByteArray) -> List<Pair<String, ByteArray>>) = apply {
        writeAnswers[characteristicOf(service, characteristic).uuid] = answer
    }

    /** Advertises [bytes] as manufacturer data of [company] (the first service's UUID is always advertised). */
    fun manufacturerData(company: Int, bytes: ByteArray) = apply { manufacturer = company to bytes }

    /** Starts advertising: each running scan of the phone sees it every half second. */
    fun advertise() = apply {
        val shadow = shadowOf(device)
        shadow.setName(name)
        shadow.setCreatedBond(true) // it accepts pairing
        shadow.setGattConnectionInterceptor { gatt -> connect(gatt) }
        serviceUuid = services.keys.firstOrNull()
        val scanner = shadowOf(adapter().bluetoothLeScanner)
        val result = scanResult()
        radio.scheduleWithFixedDelay({
            scanner.activeScans.filter { scan -> scan.scanFilters().isNullOrEmpty() || scan.scanFilters().any { it.matches(result) } }
                .forEach { it.scanCallback()?.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result) }
            watchBond()
        }, 0, 500, TimeUnit.MILLISECONDS)
    }

    /** Notifies [bytes] on [characteristic] to each connected phone. */
    private fun notify(characteristic: String, bytes: ByteArray) {
        val uuid = UUID.fromString(characteristic)
        for ((gatt, callback) in links) {
            val c = gatt.services.firstNotNullOfOrNull { it.getCharacteristic(uuid) } ?: continue
            c.value = bytes
            callback.onCharacteristicChanged(gatt, c, bytes)
        }
    }

    /** Turned off: it stops advertising and drops its connections. */
    fun off() {
        radio.shutdownNow()
        for ((gatt, _) in links) shadowOf(gatt).notifyDisconnection(address)
        links.clear()
    }

    private fun characteristicOf(service: String, characteristic: String): BluetoothGattCharacteristic {
        val s = services.getOrPut(UUID.fromString(service)) {
            BluetoothGattService(UUID.fromString(service), BluetoothGattService.SERVICE_TYPE_PRIMARY)
        }
        return s.getCharacteristic(UUID.fromString(characteristic)) ?: BluetoothGattCharacteristic(
            UUID.fromString(characteristic),
            PROPERTY_READ or PROPERTY_WRITE or PROPERTY_WRITE_NO_RESPONSE or PROPERTY_NOTIFY or PROPERTY_INDICATE,
            PERMISSION_READ or PERMISSION_WRITE,
        ).also {
            it.addDescriptor(BluetoothGattDescriptor(CLIENT_CONFIG, PERMISSION_READ or PERMISSION_WRITE))
            s.addCharacteristic(it)
        }
    }

    private fun scanResult(): ScanResult {
        val data = java.io.ByteArrayOutputStream()
        fun field(type: Int, bytes: ByteArray) {
            data.write(bytes.size + 1); data.write(type); data.write(bytes)
        }
        field(0x01, byteArrayOf(0x06)) // flags: LE general discoverable, no BR/EDR
        field(0x09, name.toByteArray()) // complete local name
        serviceUuid?.let { uuid ->
            val b = java.nio.ByteBuffer.allocate(16).order(java.nio.ByteOrder.LITTLE_ENDIAN)
            b.putLong(uuid.leastSignificantBits).putLong(uuid.mostSignificantBits)
            field(0x07, b.array()) // complete list of 128-bit service UUIDs
        }
        manufacturer?.let { (company, bytes) ->
            field(0xFF, byteArrayOf(company.toByte(), (company shr 8).toByte()) + bytes)
        }
        return ScanResult(device, ScanRecord.parseFromBytes(data.toByteArray()), -50, System.nanoTime())
    }

    /** A new GATT link from the phone: the device's services can be discovered, and it connects shortly. */
    private fun connect(gatt: BluetoothGatt) {
        val shadow = shadowOf(gatt)
        for (s in services.values) {
            shadow.addDiscoverableService(s)
            s.characteristics.forEach { shadow.allowCharacteristicNotification(it) }
        }
        val callback = shadow.gattCallback
        shadow.setGattCallback(Relay(gatt, callback))
        links += gatt to callback
        radio.schedule({ shadow.notifyConnection(address) }, 50, TimeUnit.MILLISECONDS)
    }

    private var announcedBond = BluetoothDevice.BOND_NONE

    /** Once bonded, it is among the adapter's bonded devices and the phone's bond broadcast goes out. */
    private fun watchBond() {
        val state = device.bondState
        if (state == announcedBond) return
        val previous = announcedBond
        announcedBond = state
        shadowOf(adapter()).setBondedDevices(adapter().bondedDevices.filter { it.address != address }.toSet() +
            listOfNotNull(device.takeIf { state == BluetoothDevice.BOND_BONDED }))
        RuntimeEnvironment.getApplication().sendBroadcast(Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
            .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
            .putExtra(BluetoothDevice.EXTRA_BOND_STATE, state)
            .putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, previous))
    }

    /** Hands the phone's GATT events on to its callback, and lets the device answer writes and subscriptions. */
    private inner class Relay(val gatt: BluetoothGatt, val phone: BluetoothGattCallback) : BluetoothGattCallback() {
        override fun onConnectionStateChange(g: BluetoothGatt, status: Int, newState: Int) {
            if (newState == android.bluetooth.BluetoothProfile.STATE_DISCONNECTED) links.removeIf { it.first == gatt }
            phone.onConnectionStateChange(g, status, newState)
        }

        override fun onServicesDiscovered(g: BluetoothGatt, status: Int) = phone.onServicesDiscovered(g, status)

        override fun onCharacteristicRead(g: BluetoothGatt, c: BluetoothGattCharacteristic, value: ByteArray, status: Int) =
            phone.onCharacteristicRead(g, c, value, status)

        override fun onCharacteristicWrite(g: BluetoothGatt, c: BluetoothGattCharacteristic, status: Int) {
            val bytes = c.value ?: ByteArray(0)
            written += c.uuid.toString() to bytes
            // the device takes the write before the phone hears it went through (and writes the next)
            writeAnswers[c.uuid]?.let { answer -> radio.schedule({ answer(bytes).forEach { (uuid, b) -> notify(uuid, b) } }, 20, TimeUnit.MILLISECONDS) }
            phone.onCharacteristicWrite(g, c, status)
        }

        override fun onDescriptorRead(g: BluetoothGatt, d: BluetoothGattDescriptor, status: Int, value: ByteArray) =
            phone.onDescriptorRead(g, d, status, value)

        override fun onDescriptorWrite(g: BluetoothGatt, d: BluetoothGattDescriptor, status: Int) {
            val c = d.characteristic
            if (d.uuid == CLIENT_CONFIG && !d.value.contentEquals(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE))
                subscribeAnswers[c.uuid]?.let { values -> radio.schedule({ values().forEach { notify(c.uuid.toString(), it) } }, 20, TimeUnit.MILLISECONDS) }
            phone.onDescriptorWrite(g, d, status)
        }

        override fun onMtuChanged(g: BluetoothGatt, mtu: Int, status: Int) = phone.onMtuChanged(g, mtu, status)
        override fun onReadRemoteRssi(g: BluetoothGatt, rssi: Int, status: Int) = phone.onReadRemoteRssi(g, rssi, status)
        override fun onPhyRead(g: BluetoothGatt, txPhy: Int, rxPhy: Int, status: Int) = phone.onPhyRead(g, txPhy, rxPhy, status)
        override fun onPhyUpdate(g: BluetoothGatt, txPhy: Int, rxPhy: Int, status: Int) = phone.onPhyUpdate(g, txPhy, rxPhy, status)
        override fun onReliableWriteCompleted(g: BluetoothGatt, status: Int) = phone.onReliableWriteCompleted(g, status)
    }

    companion object {
        val CLIENT_CONFIG: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

        private fun adapter(): BluetoothAdapter =
            RuntimeEnvironment.getApplication().getSystemService(BluetoothManager::class.java)!!.adapter

        /** The phone side a user who allows Bluetooth has: adapter and location on, their permissions granted. */
        fun phone() {
            val app = RuntimeEnvironment.getApplication()
            shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
            shadowOf(adapter()).setEnabled(true)
            shadowOf(app).grantPermissions(
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            )
            val location = shadowOf(app.getSystemService(LocationManager::class.java))
            location.setLocationEnabled(true)
            location.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        }
    }
}
