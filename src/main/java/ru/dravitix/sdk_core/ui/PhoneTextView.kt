/*
 * Binds a phone-number field to a MutableStateFlow that holds only the 10 local digits, drawn
 * through AutoCompleteMenu under a +7 mask. Suggestions come from the optional phonesFlow, or from
 * its alias phones. Each text change is either reduced from a full number to its local digits or
 * accepted as raw digits; anything else leaves the flow unchanged.
 */
package ru.dravitix.sdk_core.ui

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.KeyboardType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource
import ru.dravitix.sdk_core.resources.Res
import ru.dravitix.sdk_core.resources.phone_number

@Composable
fun PhoneTextView(
    modifier: Modifier = Modifier,
    phonesFlow: Flow<Set<String>>? = null,
    phone: MutableStateFlow<String>,
    enabled: Boolean = true,
    phoneError: StateFlow<StringResource?>? = null,
    borderColors: OutlinedTextBorderColor? = null,
    colors: TextFieldColors? = null,
    // Names the screens use: phones for phonesFlow, textColors/outlinedTextColors for colors.
    phones: Flow<Set<String>>? = null,
    textColors: TextFieldColors? = null,
    outlinedTextColors: TextFieldColors? = null,
) {
    // An explicit phonesFlow wins over the phones alias; with neither, no suggestions are
    // collected.
    val phonesFlow = phonesFlow ?: phones
    val keyboard = LocalSoftwareKeyboardController.current
    val udsPhones = phonesFlow?.collectAsState(listOf())
    val valuePhone = phone.collectAsState()
    val error = phoneError?.collectAsState()
    // With no flow, or before the first emission, the suggestion list is empty.
    val phones = (udsPhones?.value ?: setOf<String>()).toList()
    AutoCompleteMenu(
        modifier = modifier,
        text = valuePhone.value,
        label = stringResource(Res.string.phone_number),
        placeholder = { Text("") },
        errorMessage = error?.value?.let { stringResource(it) },
        visualTransformation = MaskVisualTransformation("+7 (###) ### ## ##"),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        onTextChanged = { value ->
            val phoneFixed = value.replace("\\s".toRegex(), "")
            // A full number (+7XXXXXXXXXX or 8XXXXXXXXXX, possibly with brackets) is reduced to the 10 local digits
            if (phoneFixed.length > 10 && ((phoneFixed.contains("(") && phoneFixed.contains(")")) || (phoneFixed.length == 12 && phoneFixed.take(2) == "+7") || (phoneFixed.length == 11 && phoneFixed.first() == '8' && phoneFixed.dropLast(
                    1
                ) != valuePhone.value))
            ) {

                // Reached for input longer than 10 characters that has both brackets, or is 12
                // characters starting with +7, or is 11 characters starting with 8. The 8 case is
                // skipped when dropping its last character gives the stored value, so an 11th
                // digit typed after a stored number that starts with 8 is not read as a full
                // number. Brackets are removed here, so "+7(912)3456789" becomes "+79123456789".
                val phoneCheckedPoints = phoneFixed.replace("\\(".toRegex(), "")
                    .replace("\\)".toRegex(), "")


                // Anything else, such as a bracketed number that also has dashes, is dropped and
                // the stored value stays as it was.
                if ((phoneCheckedPoints.length != 12 || phoneCheckedPoints.take(2) != "+7") && (phoneCheckedPoints.length != 11 || phoneCheckedPoints.first() != '8')) return@AutoCompleteMenu

                var phoneChecked = phoneCheckedPoints
                // "+79123456789" loses its +7 and becomes "9123456789"; "89123456789" loses its
                // leading 8 below and gives the same result.
                if (phoneChecked.length == 12 && phoneChecked.take(2) == "+7") {
                    phoneChecked = phoneChecked.drop(2)
                }
                if (phoneChecked.length == 11 && phoneChecked.first() == '8') {
                    phoneChecked = phoneChecked.drop(1)
                }
                // A reduced number is already complete, so the keyboard closes before the value is
                // stored.
                keyboard?.hide()
                phone.value = phoneChecked
            } else if (!value.contains("\\D".toRegex())) {
                // Digit-only input shorter than 11 characters is stored as typed; longer digit
                // strings, and any text with other characters, leave the flow untouched.
                if (value.length < 11) {
                    phone.value = value
                }
                // Ten digits fill the mask, so the keyboard is hidden; the value was stored just
                // above.
                if (value.length == 10) {
                    keyboard?.hide()
                }
            }
        },
        suggestionsText = phones,
        enabled = enabled,
        maxLines = 1,
        customBorderColors = borderColors,
        customTextFieldColors = colors ?: textColors ?: outlinedTextColors,
    )
}
