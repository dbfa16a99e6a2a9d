/*
 * Provides two Compose button wrappers that share a click debounce and a common label renderer.
 * BaseButton wraps a filled Material 3 Button, merges several alias parameters and derives
 * colours, border and label style from isOutlinedType. BaseOutlinedButton wraps OutlinedButton
 * with a grey border by default. Each button remembers its own last-click time, so debounce state
 * is never shared between buttons. Both pass their label to ButtonBody, which draws custom content
 * when given and otherwise turns a String, StringResource or other value into text.
 */
package ru.dravitix.sdk_core.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ButtonElevation
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.time.Clock
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource
import ru.dravitix.sdk_core.colorGrey
import ru.dravitix.sdk_core.colorWhite

@Composable
fun BaseButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    isDebounceClickable: Boolean = false,
    enabled: Boolean = true,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    elevation: ButtonElevation? = ButtonDefaults.buttonElevation(
        defaultElevation = 0.dp,
        pressedElevation = 0.dp,
        hoveredElevation = 0.dp,
        focusedElevation = 0.dp,
        disabledElevation = 0.dp
    ),
    shape: Shape = RoundedCornerShape(12.dp),
    border: BorderStroke? = null,
    colors: ButtonColors? = null,
    contentPadding: PaddingValues = ButtonDefaults.ContentPadding,
    text: Any? = null,
    textStyle: TextStyle? = null,
    height: Dp = 44.dp,
    // Names the screens use: isEnabled for enabled, title/textButton/btnText for text,
    // paddingValues for contentPadding. isOutlinedType draws the outlined look (transparent
    // container, grey label, grey border), hasBorder the grey border alone; containerColor and
    // contentColor colour the container and the label.
    isEnabled: Boolean = true,
    title: Any? = null,
    textButton: Any? = null,
    btnText: Any? = null,
    isOutlinedType: Boolean = false,
    hasBorder: Boolean = isOutlinedType,
    containerColor: Color? = null,
    contentColor: Color? = null,
    paddingValues: PaddingValues? = null,
    content: (@Composable () -> Unit)? = null,
) {
    // Time of the last accepted click, used to ignore repeated clicks within 1.5 s
    val clickState = remember { mutableLongStateOf(0L) }
    // The debounce check runs inside onClick, so an ignored click still shows the press feedback.
    // The first click always passes because clickState starts at 0.
    Button(
        onClick = {
            val now = Clock.System.now().toEpochMilliseconds()
            if (isDebounceClickable.not() || now - clickState.longValue > 1500L) {
                // Only accepted clicks move the timestamp, so the 1.5 s window counts from the
                // last accepted click. With clicks at 0, 1000 and 1600 ms, the handler fires at 0
                // and 1600. The timestamp is stored even when debouncing is off.
                clickState.longValue = now
                onClick()
            }
        },
        modifier = modifier.height(height),
        enabled = enabled && isEnabled,
        shape = shape,
        colors = colors ?: (if (isOutlinedType) ButtonDefaults.outlinedButtonColors() else ButtonDefaults.buttonColors()).let {
            // Only the container and content colours are overridden, so disabled colours stay as
            // the chosen defaults. When colors is passed, containerColor is ignored, but
            // contentColor still reaches the label through the text style below.
            it.copy(containerColor = containerColor ?: it.containerColor, contentColor = contentColor ?: it.contentColor)
        },
        elevation = elevation,
        border = border ?: if (hasBorder) BorderStroke(0.75.dp, color = Color.Gray) else null,
        contentPadding = paddingValues ?: contentPadding,
        interactionSource = interactionSource
    ) {
        // Without a textStyle the label is 16 sp and W500, white (grey for the outlined type)
        // unless contentColor is given, whatever colors are passed.
        val resolvedTextStyle = textStyle ?: TextStyle(
            color = contentColor ?: if (isOutlinedType) colorGrey else colorWhite,
            fontSize = 16.sp,
            fontWeight = FontWeight.W500
        )
        // The first non-null text alias wins: text overrides title, which overrides textButton,
        // which overrides btnText.
        ButtonBody(
            text = text ?: title ?: textButton ?: btnText,
            style = resolvedTextStyle,
            content = content
        )
    }
}

/**
 * Unlike BaseButton, this function has no enabled alias and takes its colours from
 * OutlinedButton's defaults. Passing border = null removes the border entirely.
 */
@Composable
fun BaseOutlinedButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    isDebounceClickable: Boolean = false,
    enabled: Boolean = true,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    elevation: ButtonElevation? = null,
    shape: Shape = RoundedCornerShape(12.dp),
    border: BorderStroke? = BorderStroke(0.75.dp, color = Color.Gray),
    contentPadding: PaddingValues = ButtonDefaults.ContentPadding,
    text: Any? = null,
    textColor: Color? = null,
    textStyle: TextStyle? = null,
    height: Dp = 44.dp,
    // Names the screens use for textStyle and textColor.
    style: TextStyle? = null,
    contentColor: Color? = null,
    content: (@Composable () -> Unit)? = null
) {
    // Time of the last accepted click, used to ignore repeated clicks within 1.5 s
    val clickState = remember { mutableLongStateOf(0L) }
    OutlinedButton(
        onClick = {
            val now = Clock.System.now().toEpochMilliseconds()
            if (isDebounceClickable.not() || now - clickState.longValue > 1500L) {
                clickState.longValue = now
                onClick()
            }
        },
        modifier = modifier.height(height),
        enabled = enabled,
        shape = shape,
        elevation = elevation,
        border = border,
        contentPadding = contentPadding,
        interactionSource = interactionSource
    ) {
        // The text is turned into a String here, so ButtonBody only receives a String from this
        // button. A null text becomes an empty label.
        val buttonText = when (text) {
            is String -> text
            is StringResource -> stringResource(text)
            else -> text?.toString() ?: ""
        }
        // textStyle takes priority over style. The colour chain textColor, then contentColor, then
        // grey applies only when neither style is given.
        val resolvedTextStyle = textStyle ?: style ?: TextStyle(
            color = textColor ?: contentColor ?: colorGrey,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium
        )
        ButtonBody(
            text = buttonText,
            style = resolvedTextStyle,
            content = content
        )
    }
}

@Composable
private fun ButtonBody(
    text: Any?,
    style: TextStyle,
    content: @Composable (() -> Unit)?
) {
    // A content lambda takes priority, and both the text and the style are then ignored.
    if (content != null) {
        content()
    } else {
        val buttonText = when (text) {
            is String -> text
            is StringResource -> stringResource(text)
            else -> text?.toString() ?: ""
        }
        // Only the colour, size and weight are taken from the style, so any font family, letter
        // spacing or other TextStyle fields are dropped. If the style's colour is unspecified,
        // Material 3 Text falls back to the content colour that the button provides.
        Text(
            text = buttonText,
            color = style.color,
            fontSize = style.fontSize,
            fontWeight = style.fontWeight
        )
    }
}
