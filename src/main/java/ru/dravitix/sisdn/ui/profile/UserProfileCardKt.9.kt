package ru.dravitix.sisdn.ui.profile

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.DaldeTec.SDK.model.Observation.ObservationValueQuantity
import ru.dravitix.sdk_core.colorWhite
import ru.dravitix.sdk_core.ui.ColumnList
import ru.dravitix.sisdn.R
import ru.dravitix.sisdn.colorSpacer

@Composable
fun UserProfileNotificationsCard(notificationsCardModel: ObservationValueQuantity) {
    // Modifier order matters: the first padding sits outside the white rounded background as a gap
    // above the card, while the last 16 dp padding is inside it.
    Column(
        modifier = Modifier
            .padding(top = 6.dp)
            .fillMaxWidth()
            .background(colorWhite, RoundedCornerShape(16.dp))
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                modifier = Modifier
                    .padding(8.dp)
                    .size(48.dp),
                painter = painterResource(R.drawable.ic_user_profile_bell),
                contentScale = ContentScale.Fit,
                contentDescription = null
            )
            Text(
                modifier = Modifier
                    .padding(start = 8.dp)
                    .align(Alignment.CenterVertically),
                text = stringResource(R.string.user_profile_notifications_title),
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
            )
            // The weighted spacer takes the leftover width, pushing the add icon to the trailing
            // edge.
            Spacer(modifier = Modifier.weight(1f))
            // The title is resolved here because stringResource can only be called during
            // composition, not inside the click callback.
            val addSheetTitle = stringResource(R.string.user_profile_notification_add_sheet_title)
            // Tint Unspecified keeps the drawable's own colours instead of tinting it.
            Icon(
                modifier = Modifier
                    .size(36.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .debouncedClickable({
                        notificationsCardModel.onAddNewClick(addSheetTitle)
                    }),
                imageVector = ImageVector.vectorResource(R.drawable.ic_profile_device_add),
                contentDescription = null,
                tint = Color.Unspecified
            )
        }
        // Until the first emission this is the empty initial value, so the divider and list stay
        // hidden. Each later emission recomposes the card.
        val items = notificationsCardModel.unit.collectAsState(emptyList()).value
        // The divider is drawn only when there are rows beneath it.
        if (items.isNotEmpty()) {
            Spacer(
                Modifier
                    .fillMaxWidth()
                    .size(1.dp)
                    .background(colorSpacer)
            )
            ColumnList(
                items = items,
                topPadding = 8.dp,
                bottomPadding = 8.dp
            ) {
                UserProfileNotificationItemCard(it, notificationsCardModel, Modifier)
            }
        }
    }
}
