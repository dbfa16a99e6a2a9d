/*
 * Collects small UI and system helpers used around device scanning. A lookup table turns device
 * display names into the first Bluetooth name fragment of the matching SDK device singleton.
 * hasNetwork checks the active network's capabilities. buildAnnotatedStringWithIcon turns a
 * template with [icon] markers into text plus an inline-content map that must be passed together
 * to a Text. ScanSettingsCautionBlock shows a warning and, when location is off, a button that
 * opens location settings.
 */
package ru.dravitix.sisdn.utils

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.provider.Settings
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.dravitix.sdk_core.colorError
import ru.dravitix.sdk_core.services.bluetooth.models.devices.AccuChekInstantGlucometerDevice
import ru.dravitix.sdk_core.services.bluetooth.models.devices.AndUa911Device
import ru.dravitix.sdk_core.services.bluetooth.models.devices.BloodPressureOmronM4Device
import ru.dravitix.sdk_core.services.bluetooth.models.devices.BloodPressureSberDevice
import ru.dravitix.sdk_core.services.bluetooth.models.devices.BloodPressureTelemedDevice
import ru.dravitix.sdk_core.services.bluetooth.models.devices.ContourPlusOneGlucometerDevice
import ru.dravitix.sdk_core.services.bluetooth.models.devices.OneTouchSpfGlucometerDevice
import ru.dravitix.sdk_core.services.bluetooth.models.devices.SatelliteOnlineDevice
import ru.dravitix.sdk_core.ui.BaseButton
import ru.dravitix.sisdn.R
import ru.dravitix.sisdn.colorPrimaryText

/**
 * Thirty-three lowercase letters in alphabetical order, with ё placed directly after е.
 */
private val cyrillicAlphabet = listOf(
    'а', 'б', 'в', 'г', 'д', 'е', 'ё', 'ж', 'з', 'и', 'й', 'к', 'л', 'м', 'н', 'о', 'п',
    'р', 'с', 'т', 'у', 'ф', 'х', 'ц', 'ч', 'ш', 'щ', 'ъ', 'ы', 'ь', 'э', 'ю', 'я'
)

/**
 * Keys are matched exactly, so spelling, punctuation, the ® sign and the escaped first character
 * of the Contour key all matter. Both UA-911 spellings lead to the same value. Each value is the
 * first entry of the device's bluetoothPartNames, so the SDK's list order decides what is
 * returned, and first() throws when that list is empty.
 */
val istokToBluetoothDevice = hashMapOf(
    "UA-911BT-C" to AndUa911Device.instance.bluetoothPartNames.first(),
    "UA-911-BT-C" to AndUa911Device.instance.bluetoothPartNames.first(),
    "Health Check-Up BPM-01" to BloodPressureTelemedDevice.instance.bluetoothPartNames.first(),
    "Jamr F1701LT-01" to BloodPressureSberDevice.instance.bluetoothPartNames.first(),
    "OMRON M4 Intelli IT" to BloodPressureOmronM4Device.instance.bluetoothPartNames.first(),
    "Accu-Check Instant" to AccuChekInstantGlucometerDevice.instance.bluetoothPartNames.first(),
    "\u0421ontour Plus One" to ContourPlusOneGlucometerDevice.instance.bluetoothPartNames.first(),
    "OneTouch Select Plus Flex®" to OneTouchSpfGlucometerDevice.instance.bluetoothPartNames.first(),
    "Сателлит Online" to SatelliteOnlineDevice.instance.bluetoothPartNames.first(),
)

/**
 * Returns true only when there is an active network whose capabilities include
 * NET_CAPABILITY_INTERNET. No active network, or no capabilities object, falls through to false
 * via the elvis fallback. The capability means the network is meant to reach the internet, not
 * that a request will succeed.
 */
fun hasNetwork(context: Context): Boolean {
    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    return connectivityManager.activeNetwork?.let { network ->
        connectivityManager.getNetworkCapabilities(network)?.hasCapability(
            NetworkCapabilities.NET_CAPABILITY_INTERNET
        )
    } ?: false
}

/**
 * Создаёт аннотированную строку с изображением по строке шаблона.
 *
 * Пример шаблона:
 * "Нажмите на значок [icon] , чтобы получить справку."
 *
 * @param templateText Строка шаблона, содержащая псевдоним [icon], обозначающий место для значка.
 * @param iconRes Ресурс изображения, который будет вставлен в строку шаблона.
 * @param iconModifier Модификатор, который будет применён к Image (опционально).
 * @return Pair, где первый элемент — аннотированная строка с плейсхолдерами (inline-контентом),
 * а второй — Map, содержащая inline-контент, который нужно добавить в Text.
 */
fun buildAnnotatedStringWithIcon(
    templateText: String,
    iconRes: Int,
    iconModifier: Modifier = Modifier.size(24.dp)
): Pair<AnnotatedString, Map<String, InlineTextContent>> {
    val text = templateText

    // Разбиваем строку по маркеру [icon]
    val parts = text.split("[icon]")
    // A template with no marker splits into one part, so a size below 2 means no [icon]. With two
    // markers, as in "a [icon] b [icon] c", split gives three parts.
    if (parts.size < 2) {
        throw IllegalArgumentException("Текст шаблона не содержит псевдонима изображения ([icon]): $text")
    }

    // Строим аннотированную строку с плейсхолдером
    val annotatedText = buildAnnotatedString {
        parts.forEachIndexed { index, part ->
            append(part)
            // A placeholder goes between consecutive parts but not after the last one, so n
            // markers yield n placeholders. They all share the id inline_icon and therefore all
            // render the same image.
            if (index != parts.lastIndex) {
                // Добавляем inline-контент с символом-заменителем, который будет заменён на Composable
                appendInlineContent(id = "inline_icon", alternateText = "\uFFFD")
            }
        }
    }

    // Создаём плейсхолдер и связываем его с изображением
    val inlineContent = mapOf(
        "inline_icon" to InlineTextContent(
            placeholder = Placeholder(
                width = 24.sp,  // Опционально: задайте ширину, соответствующую размеру иконки
                height = 24.sp, // Опционально: задайте высоту
                placeholderVerticalAlign = PlaceholderVerticalAlign.TextCenter
            )
        ) {
            // The Image is built only when Text composes the inline content, so this function
            // itself is not composable and painterResource runs inside composition. The
            // placeholder reserves 24 sp of text space while the image itself is sized by
            // iconModifier.
            Image(
                painter = painterResource(id = iconRes),
                contentDescription = null,
                modifier = iconModifier
            )
        }
    )

    // Both halves belong together: Text must receive the second element as inlineContent,
    // otherwise the placeholders show only their alternate text.
    return annotatedText to inlineContent
}

/**
 * Emits nothing when both Bluetooth and location are enabled. Otherwise it shows one message
 * chosen by which of the two are off, coloured with colorError when isError is true. The settings
 * button is added only when location is off, so a Bluetooth-only problem gets text without a
 * button.
 */
@Composable
fun ScanSettingsCautionBlock(
    bluetoothEnabled: Boolean,
    locationEnabled: Boolean,
    isError: Boolean = false,
) {
    if (!bluetoothEnabled || !locationEnabled) {
        Text(
            modifier = Modifier.fillMaxWidth(),
            text = stringResource(
                if (!bluetoothEnabled && !locationEnabled) {
                    R.string.scan_caution_bluetooth_and_location_availability_error
                } else if (!bluetoothEnabled) {
                    R.string.scan_caution_bluetooth_availability_error
                } else {
                    R.string.scan_caution_location_availability_error
                }
            ),
            textAlign = TextAlign.Center,
            color = if (isError) colorError else colorPrimaryText
        )
        if (!locationEnabled) {
            val context = LocalContext.current
            // remember keyed on context keeps the same click lambda across recompositions and
            // rebuilds it only when the context changes. The intent opens the system location
            // settings screen.
            BaseButton(
                modifier = Modifier
                    .padding(top = 8.dp)
                    .fillMaxWidth(),
                onClick = remember(context) {
                    {
                        context.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                    }
                },
                text = stringResource(R.string.scan_caution_go_to_settings)
            )
        }
    }
}
