/*
 * Singleton state and helpers for an Accu-Chek session. It holds the collector, callback, MAC
 * address, BLE manager and device, plus serial and model strings. startTimer restarts a single
 * 30-second timeout task. extractIntegerValue reads an integer from a GlucoseMeasurement by name
 * through reflection, trying public fields, then declared fields, then no-argument getters. The
 * logging helpers dump a measurement's fields and getters, or a byte array, to LogService.
 */
package ru.DaldeTec.SDK

import com.clj.fastble.BleManager
import com.clj.fastble.data.BleDevice
import java.util.Locale
import java.util.Timer
import ru.DaldeTec.SDK.BLE.BluetoothCollector
import ru.DaldeTec.SDK.measurement.GlucoseMeasurement

object AccuChekCallback {
    // Переменные объявляем через var и lateinit
    lateinit var localCollector: BluetoothCollector
    /**
     * These lateinit fields must be assigned before anything reads them, because reading one
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var localCallback: DeviceCallBack
    lateinit var localMacAddress: String
    lateinit var localManager: BleManager

    @JvmField var serialNumber: String? = null
    @JvmField var modelNumber: String? = null


    @JvmField var timer = Timer()
    @JvmField var localDevice: BleDevice? = null

    /**
     * A cancelled Timer rejects new tasks, so the field gets a fresh Timer. Each call drops any
     * pending task and starts a new 30000 ms countdown.
     */
    @JvmStatic fun startTimer() {
        timer.cancel()
        timer = Timer()
        timer.schedule(ELTATimerTask(2), 30000)
    }

    /**
     * Keys are tried in order, and the first key that resolves to a non-null value decides the
     * result. If that value cannot be converted, the method returns null without trying the
     * remaining keys. Numbers are truncated, so 5.9 gives 5. Strings are parsed, so "120" gives
     * 120 and "12.5" gives null.
     */
    @JvmStatic fun extractIntegerValue(measurement: GlucoseMeasurement, vararg keys: String?): Int? {
        for (key in keys) {
            if (key == null) continue
            val value = try {
                // getField finds public fields, including inherited ones. getDeclaredField then
                // covers non-public fields declared on GlucoseMeasurement itself.
                GlucoseMeasurement::class.java.getField(key).get(measurement)
            } catch (e: Exception) {
                try {
                    GlucoseMeasurement::class.java.getDeclaredField(key).apply {
                        isAccessible = true
                    }.get(measurement)
                } catch (e: Exception) {
                    null
                }
            } ?: run {
                // An empty key cannot form a getter name, and substring(0, 1) would throw on it.
                if (key.isEmpty()) return@run null
                // For the key "value" the candidates are "value", "getValue" and "isValue",
                // checked in that order.
                val suffix = key.substring(0, 1).uppercase(Locale.getDefault()) + key.substring(1)
                val methodNames = arrayOf(key, "get$suffix", "is$suffix")
                for (methodName in methodNames) {
                    try {
                        val method = GlucoseMeasurement::class.java.getMethod(methodName)
                        // The first getter found decides, even when it returns null
                        if (method.parameterTypes.isEmpty()) {
                            return@run method.invoke(measurement)
                        }
                    } catch (e: Exception) {
                        // try the next name
                    }
                }
                null
            } ?: continue

            return when (value) {
                is Number -> value.toInt()
                is String -> value.toIntOrNull()
                else -> null
            }
        }

        // Reached when every key was null, missing, or resolved only to null.
        return null
    }

    /**
     * Failures are caught per field and per method and logged, so one bad member does not stop the
     * dump. Calling the getters runs their code on target.
     */
    @JvmStatic fun logObjectStructure(target: GlucoseMeasurement) {
        LogService.i("Accu-Chek GlucoseMeasurement class=${GlucoseMeasurement::class.java.name}")
        LogService.i("Accu-Chek GlucoseMeasurement toString=$target")

        GlucoseMeasurement::class.java.declaredFields.forEach { field ->
            val fieldName = field.name

            try {
                field.isAccessible = true
                LogService.i("Accu-Chek GlucoseMeasurement field | name=$fieldName | type=${field.type.name} | value=${field.get(target)}")
            } catch (exception: Exception) {
                LogService.i("Accu-Chek GlucoseMeasurement field failed | name=$fieldName | error=${exception.message}")
            }
        }

        // getMethods includes inherited public methods, so Object's getClass is also listed.
        GlucoseMeasurement::class.java.methods
            .filter { method -> method.parameterTypes.isEmpty() && (method.name.startsWith("get") || method.name.startsWith("is")) }
            .forEach { method ->
                val methodName = method.name

                try {
                    LogService.i(
                        "Accu-Chek GlucoseMeasurement method | name=$methodName | " +
                                "returnType=${method.returnType.name} | value=${method.invoke(target)}"
                    )
                } catch (exception: Exception) {
                    LogService.i("Accu-Chek GlucoseMeasurement method failed | name=$methodName | error=${exception.message}")
                }
            }
    }

    @JvmStatic fun logBytes(
        description: String,
        key: String,
        bytes: ByteArray?
    ) {
        // A null array is logged as value=null, with no length.
        if (bytes == null) {
            LogService.i("Accu-Chek bytes | direction=$description | source=$key | value=null")
            return
        }

        // Each byte appears in three forms: -1 shows as hex FF, unsigned 255 and signed -1.
        val hex = bytes.joinToString(" ") { "%02X".format(it) }
        val unsigned = bytes.joinToString(" ") { (it.toInt() and 0xFF).toString() }
        val signed = bytes.joinToString(" ") { it.toString() }


        LogService.i(
            "Accu-Chek bytes | direction=$description | source=$key | " +
                    "length=${bytes.size} | hex=$hex | unsigned=$unsigned | signed=$signed"
        )
    }
}
