/*
 * Shows the user's notices as a rounded white list under a fixed top bar, inside a full-screen
 * Box. The notices come from a preferences flow held by the screen model. A tap on a row marks
 * that notice viewed, and a tap on its cross removes it. Both actions go back through the screen
 * model, so the list only redraws when the flow emits a new list. The top bar is drawn after the
 * list in the same Box, so it sits over the list's top edge.
 */
package ru.dravitix.sisdn.ui.notices

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import ru.dravitix.sdk_core.colorLightGrey
import ru.dravitix.sdk_core.colorWhite
import ru.dravitix.sdk_core.di.koinScreenModel
import ru.dravitix.sdk_core.util.debouncedClickable
import ru.dravitix.sdk_core.util.getDayOfMonthFormat
import ru.dravitix.sdk_core.util.getHourFormat
import ru.dravitix.sdk_core.util.getMinuteFormat
import ru.dravitix.sdk_core.util.getMonthNumberFormat
import ru.dravitix.sisdn.R
import ru.dravitix.sisdn.colorPrimaryText
import ru.dravitix.sisdn.colorSecondaryBackground
import ru.dravitix.sisdn.colorSecondaryText

/**
 * A Voyager screen whose content gets its model from Koin and renders the notices list with its
 * top bar.
 */
class NoticesScreen : Screen {
    @Composable
    override fun Content() {
        // The model is looked up through the Koin screen-model helper, so it is tied to this
        // screen and not rebuilt on every recomposition.
        val screenModel = koinScreenModel<NoticesScreenModel>()
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(color = colorSecondaryBackground, shape = RectangleShape),
            contentAlignment = Alignment.TopStart
        ) {

            // The list starts empty until the preferences flow emits, so the column shows no rows
            // at first; every later emission recomposes the list.
            val noticesShowed by screenModel.appPreferences.noticesShowedFlow.collectAsState(emptyList())
            // The 80 dp top padding leaves room for the top bar, which is laid over this column
            // later in the Box.
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth(fraction = 1f)
                    .padding(top = 80.dp)
                    .clip(shape = RoundedCornerShape(size = 16.dp))
                    .background(color = colorWhite, shape = RoundedCornerShape(size = 16.dp))
            ){
                // The index is used only to decide where dividers go.
                itemsIndexed(items = noticesShowed){ index, notice ->
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier
                            .fillMaxWidth(fraction = 1f)
                            .animateItem()
                            .debouncedClickable {
                                // Marking a notice viewed does not restyle the row directly. It
                                // takes effect once the flow emits a list in which that notice's
                                // isViewed is true.
                                screenModel.markNoticeViewed(notice.id)
                            }
                            .padding(horizontal = 16.dp, vertical = 18.dp)
                    ) {
                        Image(
                            imageVector = ImageVector.vectorResource(id = notice.drawableRes),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(all = 8.dp)
                                .size(size = 46.dp)
                        )
                        // Unviewed notices use weight W600 and viewed ones W400. Long descriptions
                        // are cut with an ellipsis after three lines, and the weight of 1 lets the
                        // text take the space the icon, date and cross leave.
                        Text(
                            text = notice.description,
                            fontWeight = if (notice.isViewed) FontWeight.W400 else FontWeight.W600,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 3,
                            modifier = Modifier
                                .padding(horizontal = 10.dp)
                                .weight(1f)
                                .align(Alignment.CenterVertically)
                        )
                        // Builds a two-line stamp, day.month above hour:minute. For example,
                        // helper outputs "14", "03", "09" and "05" give "14.03" over "09:05". The
                        // colour, like the weight, follows isViewed.
                        Text(
                            text = notice.dateTime.getDayOfMonthFormat() + "." + notice.dateTime.getMonthNumberFormat() + "\n" + notice.dateTime.getHourFormat() + ":" + notice.dateTime.getMinuteFormat(),
                            fontSize = 13.sp,
                            fontWeight = if (notice.isViewed) FontWeight.W400 else FontWeight.W600,
                            color = if (notice.isViewed) colorSecondaryText else colorPrimaryText
                        )
                        // The cross has its own clickable that calls removeNotice with this
                        // notice's id. Its unbounded 16 dp ripple is wider than the 11 dp icon, so
                        // the touch feedback spreads past the glyph.
                        Image(
                            imageVector = ImageVector.vectorResource(id = R.drawable.ic_cross),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(end = 9.dp)
                                .padding(start = 16.dp)
                                .size(size = 11.dp)
                                .clickable(
                                    interactionSource = remember { MutableInteractionSource() },
                                    indication = ripple(bounded = false, radius = 16.dp),
                                    onClick = { screenModel.removeNotice(notice.id) }
                                )
                        )
                    }

                    // Dividers go only between rows. With three notices, indices 0 and 1 get one
                    // and index 2, the last, does not; an empty list draws none.
                    if (index < noticesShowed.lastIndex) {
                        HorizontalDivider(modifier = Modifier.padding(horizontal = 16.dp), thickness = 1.dp, color = colorLightGrey)
                    }
                }
            }

            // Placed last in the Box so it is drawn on top of the list.
            NoticesTopBar()
        }
    }
}

/**
 * The back chevron and the centred title of the notices screen.
 */
@Composable
private fun NoticesTopBar() {
    // currentOrThrow throws if this composable runs without a Voyager navigator in the
    // composition.
    val navigator = LocalNavigator.currentOrThrow
    Box(
        modifier = Modifier
            .background(
                color = colorWhite,
                shape = RoundedCornerShape(bottomStart = 16.dp, bottomEnd = 16.dp)
            )
            .padding(vertical = 16.dp)
            .fillMaxWidth(),
        contentAlignment = Alignment.CenterStart,
    ) {
        // The back arrow pops the navigator's current screen.
        Icon(
            ImageVector.vectorResource(R.drawable.ic_back_arrow),
            contentDescription = null,
            modifier = Modifier
                .size(40.dp)
                .padding(8.dp)
                .debouncedClickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(bounded = false, radius = 16.dp)
                ) {
                    navigator.pop()
                }
        )
        // The title fills the whole bar width and centres its text, so it stays centred across the
        // bar; the icon lies over its start edge because Box stacks its children.
        Text(
            text = "Уведомления",
            modifier = Modifier.fillMaxWidth(),
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center
        )
    }
}
