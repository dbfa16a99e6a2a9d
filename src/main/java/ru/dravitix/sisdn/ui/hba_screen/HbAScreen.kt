/*
 * Shows a form for an HbA1c reading, a percent value and a date-time, with a top bar and a bottom
 * save button. HbAScreen resolves an HbAScreenModel and passes it to HbAContent, together with two
 * callbacks that write straight into the model's state. The value field reads hbaValue as
 * collected state and the date field reads the Compose-backed hbaDateTime, so each edit recomposes
 * its field. The save button is enabled by the model's saveIsEnabled flow. A click launches
 * saveHbA through launchIO in the model's scope and pops the navigator from its success callback.
 */
package ru.dravitix.sisdn.ui.hba_screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import cafe.adriel.voyager.core.screen.Screen
import ru.dravitix.sdk_core.di.coreKoin
import ru.dravitix.sdk_core.di.koinScreenModel
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ripple
import androidx.compose.material3.Text
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cafe.adriel.voyager.core.model.screenModelScope
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import kotlinx.datetime.LocalDateTime
import org.jetbrains.compose.resources.stringResource as composeStringResource
import ru.dravitix.sdk_core.colorWhite
import ru.dravitix.sdk_core.resources.Res
import ru.dravitix.sdk_core.resources.save
import ru.dravitix.sdk_core.ui.BaseButton
import ru.dravitix.sdk_core.ui.BaseDateField
import ru.dravitix.sdk_core.ui.BaseTextField2
import ru.dravitix.sdk_core.util.debouncedClickable
import ru.dravitix.sdk_core.util.launchIO
import ru.dravitix.sisdn.R
import ru.dravitix.sisdn.colorPrimaryText

import org.koin.core.annotation.KoinInternalApi

import ru.dravitix.sdk_core.ui.BaseBox
import ru.dravitix.sisdn.colorSecondaryBackground

/**
 * Voyager screen whose Content wraps the HbA1c form in a BaseBox over the secondary background
 * colour.
 */
class HbAScreen : Screen {
	@OptIn(KoinInternalApi::class)
	@Composable
	override fun Content() {
		// Screen models are resolved from the root scope of the app's own Koin instance
		val koinScope = coreKoin().scopeRegistry.rootScope
		// The same screenModel instance is handed to BaseBox and to the form, so both work on one
		// state.
		val screenModel = koinScreenModel<HbAScreenModel>(scope = koinScope)

		BaseBox(
			modifier = Modifier
				.fillMaxSize()
				.background(colorSecondaryBackground),
			screenModel = screenModel
		) {
			// A new Float goes into the hbaValue flow, which feeds both the field and
			// saveIsEnabled; a new date is assigned to the model's Compose state property.
			HbAContent(
				screenModel = screenModel,
				onValueChange = { it: Float -> screenModel.hbaValue.value = it },
				onDateTimeChange = { screenModel.hbaDateTime = it }
			)
		}
	}
}

/**
 * The reading and its date under the top bar, and the save button at the bottom. Saving stores the
 * reading and closes the screen.
 */
@Composable
fun BoxScope.HbAContent(
	screenModel: HbAScreenModel,
	onValueChange: (Float) -> Unit,
	onDateTimeChange: (LocalDateTime) -> Unit
) {
	// The 68.dp top padding leaves room for the top bar. The bar is placed later in the same Box
	// at its top edge and would otherwise cover the fields.
	Column(
		verticalArrangement = Arrangement.spacedBy(8.dp),
		horizontalAlignment = Alignment.CenterHorizontally,
		modifier = Modifier.fillMaxWidth().padding(top = 68.dp).padding(16.dp)
	) {
		// The label is the HbA1c title with ", %" appended, so the field reads as a percent value.
		BaseTextField2(
			value = screenModel.hbaValue.collectAsState().value,
			onValueChange = onValueChange,
			supportingText = stringResource(R.string.menu_action_hba) + ", %"
		)
		BaseDateField(
			value = screenModel.hbaDateTime,
			onValueChange = onDateTimeChange,
			placeholder = stringResource(R.string.meal_screen_date_time_title)
		)
	}
	// Declared after the form Column so the Box draws it on top of the form.
	HbaTopBar()
	// Aligning to BottomCenter needs the BoxScope receiver, which is why HbAContent is an
	// extension on BoxScope.
	Column(
		modifier = Modifier
			.shadow(9.dp)
			.fillMaxWidth()
			.align(Alignment.BottomCenter)
			.background(colorWhite)
	) {
		// currentOrThrow throws if no Voyager navigator is provided in the composition.
		val navigator = LocalNavigator.currentOrThrow
		// Starts as false before the flow emits. Because hbaValue starts at 0f, the button stays
		// disabled until a value above zero is entered.
		val saveIsEnabled by screenModel.saveIsEnabled.collectAsState(false)
		// navigator.pop is passed as onSuccess, so the screen closes only after saveHbA reaches
		// its end. If storing or sending throws first, the screen stays open.
		BaseButton(
			modifier = Modifier
				.padding(16.dp)
				.fillMaxWidth(),
			onClick = { screenModel.screenModelScope.launchIO { screenModel.saveHbA { navigator.pop() } } },
			enabled = saveIsEnabled,
			text = composeStringResource(Res.string.save)
		)
	}
}

/**
 * Top bar for the HbA1c screen. The back arrow pops the current screen off the navigator.
 */
@Composable
fun HbaTopBar() = EntryTopBar(stringResource(R.string.menu_action_hba))

/**
 * Top bar of an entry screen: the title, and a back arrow that pops the current screen off the navigator.
 */
@Composable
fun EntryTopBar(title: String) {
	// Read once here and captured by the back arrow's click lambda.
	val navigator = LocalNavigator.currentOrThrow
	// The rounded bottom corners are clipped before the white background is drawn, so the
	// background takes the rounded shape.
	Row(
		modifier = Modifier
			.clip(RoundedCornerShape(bottomStart = 24.dp, bottomEnd = 24.dp))
			.background(color = colorWhite)
			.padding(horizontal = 16.dp, vertical = 16.dp)
			.fillMaxWidth(1.0f),
		verticalAlignment = Alignment.CenterVertically,
		horizontalArrangement = Arrangement.Start
	) {
		// back arrow
		Image(
			painter = painterResource(R.drawable.ic_back_arrow),
			contentDescription = null,
			modifier = Modifier
				.size(24.dp)
				.debouncedClickable(
					interactionSource = remember { MutableInteractionSource() },
					indication = ripple(bounded = false, radius = 16.dp),
					onClick = { navigator.pop() }
				)
		)
		// text
		Column(
			modifier = Modifier
				.fillMaxWidth(1f)
				.clip(RoundedCornerShape(12.dp)),
			verticalArrangement = Arrangement.Top,
			horizontalAlignment = Alignment.Start
		) {
			// The text fills the width left after the arrow and is centred there, so the title is
			// centred in that remaining space rather than across the whole bar.
			Text(
				text = title,
				modifier = Modifier.fillMaxWidth(1f),
				color = colorPrimaryText,
				fontSize = 16.sp,
				fontWeight = FontWeight.SemiBold,
				textAlign = TextAlign.Center,
			)
		}
	}
}
