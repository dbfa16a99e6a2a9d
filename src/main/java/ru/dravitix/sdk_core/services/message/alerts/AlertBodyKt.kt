/*
 * Renders the shared body of alert dialogs and bottom sheets with Compose. BaseDialog opens a
 * dialog that fills the window, places a white rounded card inside it and fills that card through
 * AlertBody. AlertBody lays out, in this order, an optional title, an optional subtitle, the
 * caller's content and a list of item messages. BaseSheetBody wraps sheet content in a padded
 * column placed under a small drag handle.
 */
package ru.dravitix.sdk_core.services.message.alerts

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource
import ru.dravitix.sdk_core.colorGrey
import ru.dravitix.sdk_core.colorWhite
import ru.dravitix.sdk_core.ui.ColumnList

/**
 * Emits its pieces as sibling children with no container of its own, so the caller's layout
 * decides how they stack; BaseDialog supplies a horizontally centered Column.
 */
@Composable
fun AlertBody(
    title: Any?,
    text: Any?,
    items: List<DefaultAlert>,
    onClick: (() -> Unit)? = null,
    content: @Composable () -> Unit
) {
    // The title may be plain text, a string resource or any other object, which falls back to
    // toString; a null title draws nothing at all.
    val titleStr = when (title) {
        null -> null
        is String -> title
        is StringResource -> stringResource(title)
        else -> title.toString()
    }
    titleStr?.let {
        Text(
            modifier = Modifier.padding(top = 8.dp).fillMaxWidth(),
            text = it,
            textAlign = TextAlign.Center,
            fontWeight = FontWeight.SemiBold,
            fontSize = 18.sp,
            lineHeight = 20.sp
        )
    }

    // Resolved the same way as the title; BaseDialog always passes null here, so dialogs built
    // through it never show a subtitle.
    val subTitleStr = when (text) {
        null -> null
        is String -> text
        is StringResource -> stringResource(text)
        else -> text.toString()
    }
    subTitleStr?.let {
        Text(
            modifier = Modifier.padding(top = 8.dp),
            text = subTitleStr,
            color = colorGrey,
            textAlign = TextAlign.Center,
            fontSize = 14.sp,
            lineHeight = 16.sp
        )
    }

    // Caller content always sits between the texts above and the item list below.
    content.invoke()

    // An empty list skips both the 24 dp gap and the list, so the body ends directly after the
    // caller's content.
    if (items.isNotEmpty()) {
        Spacer(modifier = Modifier.height(24.dp))
        // Items are separated by 8 dp spacers, and an item whose msg is null is shown as "..."
        // instead of an empty line.
        ColumnList(
            items = items,
            separator = { Spacer(modifier = Modifier.height(8.dp)) }
        ) { item ->
            Text(
                modifier = Modifier.fillMaxWidth(),
                text = item.msg ?: "...",
                fontWeight = FontWeight.SemiBold,
                fontSize = 16.sp,
                textAlign = TextAlign.Center,
            )
        }
    }
}

@Composable
fun BaseDialog(
    title: Any?,
    items: List<DefaultAlert>,
    onDismissRequest: () -> Unit,
    width: Dp,
    alignment: Alignment,
    padding: DialogPadding,
    paddingInner: DialogPadding,
    content: @Composable () -> Unit
) {
    // Turning off the platform default width lets the width argument decide the card size instead
    // of the platform's own dialog width.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        // The outer box fills the dialog window, and its padding shrinks the area in which
        // alignment places the card; for example, bottom alignment with a bottom padding of 16
        // keeps the card 16 dp above the window edge.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(start = padding.start.dp, top = padding.top.dp, end = padding.end.dp, bottom = padding.bottom.dp),
            contentAlignment = alignment
        ) {
            // Background comes before the inner padding in the chain, so the white rounded shape
            // covers the padded area and the content is inset inside it.
            Column(
                modifier = Modifier
                    .width(width)
                    .background(color = colorWhite, shape = RoundedCornerShape(16.dp))
                    .padding(start = paddingInner.start.dp, top = paddingInner.top.dp, end = paddingInner.end.dp, bottom = paddingInner.bottom.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                AlertBody(title = title, text = null, items = items, content = content)
            }
        }
    }
}

@Composable
fun BaseSheetBody(content: @Composable ColumnScope.() -> Unit) {
    // The handle and the column overlap in the same box; the column's 24 dp top padding keeps
    // content below the handle, which ends 13 dp from the top (8 dp offset plus 5 dp height).
    Box {
        // Drag handle at the top of the sheet
        Box(
            modifier = Modifier
                .padding(top = 8.dp)
                .size(36.dp, 5.dp)
                .background(color = Color(0x2E3C3C43), shape = RoundedCornerShape(2.5.dp))
                .align(Alignment.TopCenter)
        )
        Column(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 24.dp).fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally,
            content = content
        )
    }
}
