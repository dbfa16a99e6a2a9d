/*
 * Wraps a Material3 TextField in a bordered, labelled input with an optional character counter and
 * a one-line hint or error row below it. OutlinedTextView first merges its alias parameters into
 * one value each, then builds optional label, placeholder and icon slots, and then draws the
 * field. Focus state, tracked inside the Box, and errorText together pick the border color. Each
 * edit passes through a filter on length and, optionally, on number format before it reaches the
 * caller's callback, so the caller's own state stays the single source of the shown text.
 */
package ru.dravitix.sdk_core.ui

import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.LocalTextStyle
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource
import ru.dravitix.sdk_core.colorGrey
import ru.dravitix.sdk_core.resources.Res
import ru.dravitix.sdk_core.resources.character_limit

/**
 * Stateless text input: value is shown as given, and an edit only appears if the caller stores
 * what onValueChange reports and passes it back as value. Each primary parameter wins over its
 * alias when both are set, except text, which overrides value.
 */
@Composable
fun OutlinedTextView(
    value: String = "",
    onValueChange: ((String) -> Unit)? = null,
    modifier: Modifier = Modifier.fillMaxWidth(),
    modifierTextField: Modifier = Modifier.fillMaxWidth(),
    enabled: Boolean = true,
    readOnly: Boolean = false,
    textStyle: TextStyle = LocalTextStyle.current.copy(fontSize = 16.sp),
    label: Any? = null,
    labelAnnotated: AnnotatedString? = null,
    labelScope: (@Composable () -> Unit)? = null,
    placeholder: CharSequence? = null,
    placeholderScope: (@Composable () -> Unit)? = null,
    hint: Any? = null,
    leadingIcon: ImageVector? = null,
    leadingIconScope: (@Composable () -> Unit)? = null,
    trailingIcon: ImageVector? = null,
    trailingIconTint: Color = Color.Gray,
    trailingIconScope: (@Composable () -> Unit)? = null,
    errorText: String? = null,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions(),
    singleLine: Boolean = false,
    maxLines: Int = if (singleLine) 1 else Int.MAX_VALUE,
    minLines: Int = 1,
    maxLength: Int = Int.MAX_VALUE,
    showCharacterLimit: Boolean = false,
    showHintAndErrorSpace: Boolean = true,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    borderColors: OutlinedTextBorderColor? = null,
    colors: TextFieldColors? = null,
    // Names the screens use: text for value, onValueChanged for onValueChange, hintText for hint,
    // labelText/title/annotatedTitle for the label (an AnnotatedString goes to labelAnnotated),
    // supportingText for errorText, textFieldModifier for modifierTextField,
    // outlinedTextBorderColor for borderColors, outlinedTextColors/textColors for colors.
    // isInputNumbers takes only a decimal number (digits with at most one '.' or ',').
    text: String? = null,
    onValueChanged: ((String) -> Unit)? = null,
    hintText: Any? = null,
    labelText: Any? = null,
    title: Any? = null,
    annotatedTitle: Any? = null,
    supportingText: String? = null,
    textFieldModifier: Modifier? = null,
    isInputNumbers: Boolean = false,
    outlinedTextBorderColor: OutlinedTextBorderColor? = null,
    outlinedTextColors: TextFieldColors? = null,
    textColors: TextFieldColors? = null
) {
    val value = text ?: value
    // With no callback at all, edits are dropped and the field stays fixed at value.
    val onValueChange = onValueChange ?: onValueChanged ?: {}
    val hint = hint ?: hintText
    // The first non-null of the four label parameters is used, whatever its type.
    val labelAny = label ?: labelText ?: title ?: annotatedTitle
    // An explicit labelAnnotated takes priority. Otherwise an AnnotatedString passed through
    // label, labelText, title or annotatedTitle moves here, so it keeps its styling instead of
    // going through toString.
    val labelAnnotated = labelAnnotated ?: labelAny as? AnnotatedString
    // Null when labelAny was an AnnotatedString, so the same label is never drawn twice.
    val label = labelAny.takeIf { it !is AnnotatedString }
    val errorText = errorText ?: supportingText
    val modifierTextField = textFieldModifier ?: modifierTextField
    // The fallback border set is used only when neither borderColors nor outlinedTextBorderColor
    // is given.
    val borderColors = borderColors ?: outlinedTextBorderColor
        ?: OutlinedTextBorderColor(colorGrey, colorGrey, colorGrey, Color.Red)
    val colors = colors ?: outlinedTextColors ?: textColors ?: TextFieldDefaults.colors()
    Column(modifier = modifier) {
        Box(modifier = Modifier) {
            // Kept inside the Box so that only this field's focus drives the border. It is written
            // by onFocusChanged on the TextField below.
            var focused by remember { mutableStateOf(false) }

            // Input longer than maxLength is dropped
            val onValueChangeLimited = remember(onValueChange, maxLength, isInputNumbers) {
                { text: String ->
                    if (text.length <= maxLength && (!isInputNumbers || text.matches(Regex("\\d*[.,]?\\d*")))) {
                        // A rejected edit is dropped whole, not trimmed. With maxLength 5, pasting
                        // "123456" into "12" leaves "12". With isInputNumbers, "12,5" and "" pass,
                        // while "1.2.3" and "-1" fail.
                        onValueChange(text)
                    }
                }
            }

            // An error takes precedence over focus: a focused field with errorText "Required"
            // shows colorBorderError.
            val borderColor = when {
                errorText != null -> borderColors.colorBorderError
                focused -> borderColors.colorBorderFocused
                else -> borderColors.colorBorderUnfocused
            }

            // Slot precedence is labelScope, then labelAnnotated, then label. A StringResource
            // label is resolved inside the composable lambda, because stringResource can only be
            // called during composition.
            val labelFinal: (@Composable () -> Unit)? = when {
                labelScope != null -> labelScope
                labelAnnotated != null -> { { Text(labelAnnotated, color = Color.Gray, fontSize = 14.sp) } }
                label != null -> {
                    {
                        val labelText = when (label) {
                            is String -> label
                            is StringResource -> stringResource(label)
                            else -> label.toString()
                        }
                        Text(labelText, color = Color.Gray, fontSize = 14.sp)
                    }
                }
                else -> null
            }

            val placeholderFinal: (@Composable () -> Unit)? = when {
                placeholderScope != null -> placeholderScope
                // An AnnotatedString placeholder keeps its spans. Any other CharSequence is
                // flattened with toString.
                placeholder != null -> { { Text(placeholder as? AnnotatedString ?: AnnotatedString(placeholder.toString()), color = Color(0x7327292F)) } }
                else -> null
            }

            val leadingIconFinal: (@Composable () -> Unit)? = when {
                leadingIconScope != null -> leadingIconScope
                leadingIcon != null -> { { Icon(leadingIcon, contentDescription = null) } }
                else -> null
            }

            val trailingIconFinal: (@Composable () -> Unit)? = when {
                trailingIconScope != null -> trailingIconScope
                trailingIcon != null -> {
                    { Icon(trailingIcon, contentDescription = null, tint = trailingIconTint) }
                }
                else -> null
            }

            // The border and focus modifiers are chained after modifierTextField, so the caller's
            // size and padding apply first and the 12.dp rounded border matches the field's own
            // shape. isError follows the same errorText check as the border color.
            TextField(
                value = value,
                onValueChange = onValueChangeLimited,
                modifier = modifierTextField
                    .border(2.dp, borderColor, RoundedCornerShape(12.dp))
                    .onFocusChanged { focused = it.hasFocus },
                enabled = enabled,
                readOnly = readOnly,
                textStyle = textStyle,
                label = labelFinal,
                placeholder = placeholderFinal,
                leadingIcon = leadingIconFinal,
                trailingIcon = trailingIconFinal,
                isError = errorText != null,
                visualTransformation = visualTransformation,
                keyboardOptions = keyboardOptions,
                keyboardActions = keyboardActions,
                singleLine = singleLine,
                maxLines = maxLines,
                minLines = minLines,
                interactionSource = interactionSource,
                shape = RoundedCornerShape(12.dp),
                colors = colors
            )



            // The counter appears only when a real limit is set and showCharacterLimit is true. It
            // receives value.length and maxLength, for example 5 and 20, and is aligned to the
            // Box's bottom end, over the field's lower edge.
            if (maxLength != Int.MAX_VALUE && showCharacterLimit) {
                Text(
                    stringResource(Res.string.character_limit, value.length, maxLength),
                    modifier = Modifier
                        .padding(horizontal = 4.dp)
                        .align(Alignment.BottomEnd),
                    color = colorGrey,
                    fontSize = 12.sp
                )
            }
        }

        // When enabled, this row is drawn even without a hint or an error, using an empty string,
        // so a row stays reserved below the field.
        if (showHintAndErrorSpace) {
            if (errorText == null) {
                // Resolved the same way as the label: a String is used directly, a StringResource
                // is looked up, and anything else goes through toString.
                val hintText = when (hint) {
                    null -> ""
                    is String -> hint
                    is StringResource -> stringResource(hint)
                    else -> hint.toString()
                }
                Text(
                    hintText,
                    modifier = Modifier.padding(start = 8.dp),
                    color = colorGrey,
                    fontSize = 12.sp,
                    maxLines = 1
                )
            } else {
                // The error replaces the hint and uses colorBorderError, matching the red border
                // shown in the error state. Long messages are cut to one line.
                Text(
                    text = errorText,
                    modifier = Modifier.padding(start = 8.dp),
                    color = borderColors.colorBorderError,
                    fontSize = 12.sp,
                    maxLines = 1
                )
            }
        }
    }
}
