package ru.dravitix.sdk_core.services.bluetooth.models.devices

import com.juul.kable.Bluetooth

// Source form of GattToolKitKt.java: shared UUID constants for the GATT services and characteristics
val DEVICE_INFO_SERVICE_UUID = Bluetooth.BaseUuid + 6154
val SERIAL_CHAR_UUID = Bluetooth.BaseUuid + 10789
val RECORD_ACCESS_CONTROL_POINT_CHAR_UUID = Bluetooth.BaseUuid + 10834
val GLUCOSE_SERVICE_UUID = Bluetooth.BaseUuid + 6152
val GLUCOSE_MEASUREMENT_CHAR_UUID = Bluetooth.BaseUuid + 10776
val BLOOD_PRESSURE_SERVICE_UUID = Bluetooth.BaseUuid + 6160
val BLOOD_PRESSURE_MEASUREMENT_CHAR_UUID = Bluetooth.BaseUuid + 10805
