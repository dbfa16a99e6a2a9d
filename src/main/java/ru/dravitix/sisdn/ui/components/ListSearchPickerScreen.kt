/*
 * Shows a full-screen, searchable list of strings and hands the tapped one back to the caller. The
 * search text lives in remembered local state. Every recomposition filters items against it again,
 * so typing updates the list at once. A row tap passes the item and a dismiss callback to
 * onItemSelected, which decides whether to close the screen. The top bar's back action closes it
 * directly.
 */
package ru.dravitix.sisdn.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.toLowerCase
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import org.jetbrains.compose.resources.stringResource
import ru.dravitix.sdk_core.colorTestHintElement
import ru.dravitix.sdk_core.colorWhite
import ru.dravitix.sdk_core.resources.Res
import ru.dravitix.sdk_core.resources.message_no_search_results
import ru.dravitix.sdk_core.resources.search
import ru.dravitix.sdk_core.ui.ColumnList
import ru.dravitix.sdk_core.ui.OutlinedTextView
import ru.dravitix.sisdn.R
import ru.dravitix.sisdn.colorPrimary
import ru.dravitix.sisdn.ui.baseOutlinedTextBorderColors
import ru.dravitix.sisdn.ui.baseOutlinedTextColors

/**
 * items are shown in the given order; onItemSelected gets the tapped string and a lambda that
 * closes this screen.
 */
class ListSearchPickerScreen(
    val title: String,
    val subTitle: String?,
    val items: List<String>,
    val onItemSelected: (item: String, dismiss: () -> Unit) -> Unit
) : Screen {
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        Column(
            Modifier
                .fillMaxSize()
                .background(color = colorWhite)
        ) {
            // The back action pops this screen from the navigator taken above.
            ListSearchPickerTopBar(title, subTitle) { navigator.pop() }
            // Kept across recompositions while the screen stays in composition; starts empty on
            // each new entry.
            var searchText by remember { mutableStateOf("") }
            // Holds items only until the line below reassigns it, which happens on every
            // recomposition.
            var filteredItems by remember { mutableStateOf(items) }

            OutlinedTextView(
                text = searchText,
                onValueChange = { searchText = it },
                modifier = Modifier
                    .padding(16.dp)
                    .height(56.dp),
                textStyle = LocalTextStyle.current,
                singleLine = true,
                trailingIcon = ImageVector.vectorResource(id = R.drawable.ic_search),
                label = stringResource(Res.string.search),
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                borderColors = baseOutlinedTextBorderColors.copy(colorPrimary),
                colors = baseOutlinedTextColors
            )
            // Each item is lowercased with the current locale, then matched with ignoreCase, so
            // "Apple" matches "ap" and "AP". An empty query shows every item. The result is not
            // cached.
            filteredItems = if (searchText.isEmpty()) items else items.filter { it.toLowerCase(Locale.current).contains(searchText, true) }
            // Remembered, so the scroll position stays put while the filter changes.
            val state = rememberScrollState()
            // Looked up again in the same composition; the row click handlers capture this
            // navigator.
            val navigator = LocalNavigator.currentOrThrow
            // placeholderContent holds the no-results message: centred, one or two lines, cut with
            // an ellipsis.
            ColumnList(
                items = filteredItems,
                modifier = Modifier.verticalScroll(state),
                placeholderContent = {
                    Text(
                        text = stringResource(Res.string.message_no_search_results),
                        color = colorTestHintElement,
                        fontSize = 16.sp,
                        maxLines = 2,
                        minLines = 1,
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        modifier = Modifier.wrapContentSize()
                    )
                },
                content = { data ->
                    Text(
                        text = data,
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable {
                                // The dismiss lambda pops this navigator when it can, else asks
                                // the parent navigator to pop, and does nothing if there is no
                                // parent.
                                onItemSelected(data) { if (navigator.canPop) navigator.pop() else navigator.parent?.pop() }
                            }
                            .padding(16.dp)
                    )
                }
            )
        }
    }
}
