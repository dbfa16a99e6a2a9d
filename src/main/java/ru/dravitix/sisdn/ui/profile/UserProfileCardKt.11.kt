@file:JvmName("UserProfileCardKt")

package ru.dravitix.sisdn.ui.profile

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import ru.dravitix.sdk_core.colorWhite
import ru.dravitix.sdk_core.ui.debouncedClickable
import ru.dravitix.sisdn.R
import ru.dravitix.sisdn.colorPrimary
import ru.dravitix.sisdn.colorSpacer

/**
 * The back chevron and the title share one Box, so the title is centred across the full bar width
 * and does not shift to make room for the icon.
 */
@Composable
internal fun UserProfileTopBar() {
    // currentOrThrow throws if no Voyager Navigator is provided above this composable, so the bar
    // must be shown inside one.
    val navigator = LocalNavigator.currentOrThrow //Для возврата на старый экран
    //Шапка
    Box(
        modifier = Modifier
            .background(
                color = colorWhite,
                shape = RoundedCornerShape(
                    bottomStart = 16.dp,
                    bottomEnd = 16.dp
                )
            )
            .padding(vertical = 16.dp)
            .fillMaxWidth(),
        contentAlignment = Alignment.CenterStart,
    ) {
        //Шеврон для возврата на предыдущий экран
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
        //Заголовок
        Text(
            text = stringResource(R.string.user_profile_caption),
            modifier = Modifier
                .fillMaxWidth(),
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center
        )
    }
}

@Composable
internal fun UserProfileVersionCard(model: UserProfileScreenModel) {
    // The top padding comes before the background, so it leaves a gap outside the white card,
    // while the 16dp padding sits inside it. animateContentSize is last so the card's height
    // change animates when the report section opens or closes.
    Column(
        modifier = Modifier
            .padding(top = 6.dp)
            .fillMaxWidth()
            .background(
                color = colorWhite,
                shape = RoundedCornerShape(16.dp),
            )
            .padding(16.dp)
            .animateContentSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Kept only in memory, so the card starts collapsed each time it enters composition.
        var opened by remember { mutableStateOf(false) }
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Image(
                painterResource(R.drawable.ic_version_sheet),
                contentDescription = null,
                modifier = Modifier
                    .padding(8.dp)
                    .size(48.dp),
                contentScale = ContentScale.Fit
            )

            val version = "1.1.0"

            // The title resource must contain exactly one string placeholder, which receives the
            // version.
            Text(
                text = String.format(stringResource(R.string.user_profile_version_title), version),
                modifier = Modifier
                    .padding(start = 8.dp)
                    .align(Alignment.CenterVertically),
                fontSize = 16.sp,
                fontWeight = FontWeight.W500
            )

            // Takes all the free width, which pushes the toggle button to the right edge.
            Spacer(modifier = Modifier.weight(1f))

            // Clipping comes before the background so the grey fill gets rounded corners. The
            // click area is the full 36dp square.
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(8.dp))
                    .background(Color(0xFFFAFBFD), shape = RectangleShape)
                    .size(36.dp)
                    .debouncedClickable { opened = !opened },
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    imageVector = ImageVector.vectorResource(R.drawable.ic_small_arrow),
                    contentDescription = null,
                    modifier = Modifier
                        .rotate(if (opened) 270f else 90f)
                        .size(10.dp)
                        .clip(RoundedCornerShape(8.dp)),
                    tint = Color(0xFF535353)
                )
            }
        }

        // This section is only composed while the card is open.
        if (opened) {
            // fillMaxWidth comes first, so size(1.dp) can only fix the height. The result is a
            // full-width divider 1dp high.
            Spacer(
                modifier = Modifier
                    .padding(top = 8.dp)
                    .fillMaxWidth()
                    .size(1.dp)
                    .background(color = colorSpacer, shape = RectangleShape)
            )

            Text(
                text = stringResource(R.string.user_profile_version_send_report),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp),
                fontSize = 16.sp,
                fontWeight = FontWeight.W500,
                textAlign = TextAlign.Center
            )

            // The context is read here because onClick lambdas are not composable and cannot read
            // LocalContext.
            val localContext = LocalContext.current
            Row (
                modifier = Modifier
                    .padding(top = 8.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Both buttons use weight(1f), so they split the row evenly after the 8dp gap.
                SendButton(
                    modifier = Modifier.weight(1f),
                    text = stringResource(R.string.user_profile_version_e_mail),
                    vector = ImageVector.vectorResource(R.drawable.ic_envelope),
                    onClick = { sendEmail(model, localContext) }
                )
                SendButton(
                    modifier = Modifier.weight(1f),
                    text = stringResource(R.string.user_profile_version_max),
                    vector = ImageVector.vectorResource(R.drawable.ic_max_messenger),
                    onClick = { sendMax(model, localContext) }
                )
            }
        }

    }
}

@Composable
internal fun UserProfileWeekDayWithStates(text: String, isActive: Boolean, action: () -> Unit) {

    val dayBorder = if (isActive) colorPrimary else Color(0xFFC6CCD8)

    // Clipping comes before clickable so the ripple stays inside the rounded border.
    // wrapContentHeight centres the text vertically within the fixed 36dp height.
    Text(
        text = text,
        modifier = Modifier
            .size(width = 38.dp, height = 36.dp)
            .border(1.dp, dayBorder, RoundedCornerShape(12.dp))
            .clip(RoundedCornerShape(12.dp))
            .clickable { action() }
            .wrapContentHeight(Alignment.CenterVertically),
        fontSize = 14.sp,
        textAlign = TextAlign.Center
    )

}
