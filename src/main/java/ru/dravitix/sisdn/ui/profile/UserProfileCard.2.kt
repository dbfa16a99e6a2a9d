package ru.dravitix.sisdn.ui.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ru.dravitix.sdk_core.ui.RowList
import ru.dravitix.sisdn.colorPrimaryText
import ru.dravitix.sisdn.R
import ru.dravitix.sisdn.models.NoticeModel

/**
 * Both lateinit holders must be assigned before this item is composed; reading either one earlier
 * throws UninitializedPropertyAccessException.
 */
lateinit var daysRowContent : ComposableLambdaImpl
lateinit var timesRowContent : ComposableLambdaImpl

@Composable
fun UserProfileNotificationItem(
	model : NoticeModel,
	removeAction : () -> Unit,
	editAction : () -> Unit
) {

	Box(
		modifier = Modifier
			.fillMaxWidth()
			.background(
				color = Color(0xFFFAFBFD),
				shape = RoundedCornerShape(12.dp)
			)
			.padding(12.dp),
		contentAlignment = Alignment.TopEnd
	) {

		Icon(
			imageVector = ImageVector.vectorResource(id = R.drawable.ic_profile_device_remove),
			contentDescription = null,
			modifier = Modifier
				.padding(top = 4.dp)
				.size(20.dp)
				.debouncedClickable(
					remember { MutableInteractionSource() },
					ripple(bounded = false, radius = 16.dp)
				) {
					removeAction.invoke()
				},
			tint = Color.Unspecified
		)

		Column(
			modifier = Modifier
				.fillMaxWidth(),
			verticalArrangement = Arrangement.Top,
			horizontalAlignment = Alignment.Start
		) {

			// The 36dp end padding keeps the title and pencil clear of the 20dp remove icon pinned
			// at the card's top end.
			Box(
				Modifier
					.padding(end = 36.dp)
			) {

				// The 24dp end padding leaves room for the 16dp pencil icon aligned to this box's
				// top end.
				Text(
					text = model.title,
					modifier = Modifier
						.padding(top = 2.dp)
						.padding(end = 24.dp),
					color = colorPrimaryText,
					fontSize = 16.sp,
					fontWeight = FontWeight.Medium,
				)

				Icon(
					imageVector = ImageVector.vectorResource(id = R.drawable.ic_user_profile_pencil_no_back),
					contentDescription = null,
					modifier = Modifier
						.align(Alignment.TopEnd)
						.padding(top = 6.dp)
						.size(16.dp)
						.debouncedClickable(
							remember { MutableInteractionSource() },
							ripple(bounded = false, radius = 16.dp)
						) {
							editAction.invoke()
						},
					tint = Color.Unspecified
				)
			}

			// Days are sorted on every composition. Only when both entries start with "по" are
			// they ordered by their last character through litRemovePos; any other pair, including
			// a mixed one, is compared through litRemove. last() cannot fail here, because a
			// prefix match means the string is not empty.
			RowList(
				list = model.selectedDays.sortedWith { first, second ->
					if (first.startsWith("по") && second.startsWith("по")) litRemovePos(
						first.last()
					).compareTo(
						litRemovePos(
							second.last()
						)
					) else litRemove(first).compareTo(litRemove(second))
				},
				padding = Modifier.padding(top = 12.dp),
				rowContent = daysRowContent
			)

			Row(
				modifier = Modifier
					.padding(top = 12.dp),
				horizontalArrangement = Arrangement.Start,
				verticalAlignment = Alignment.Top,
			) {

				Icon(
					imageVector = ImageVector.vectorResource(id = R.drawable.ic_user_profile_reversed_watch),
					contentDescription = null,
					modifier = Modifier
						.padding(end = 4.dp)
						.size(16.dp),
					tint = Color.Unspecified
				)

				// Same ordering rule as the days, but both-"по" pairs are ranked by
				// litRemovePosTime.
				RowList(
					list = model.selectedTimes.sortedWith { first, second ->
						if (first.startsWith("по") && second.startsWith("по")) litRemovePosTime(
							first.last()
						).compareTo(
							litRemovePosTime(
								second.last()
							)
						) else litRemove(first).compareTo(litRemove(second))
					},
					rowContent = timesRowContent
				)
			}
		}
	}
}
