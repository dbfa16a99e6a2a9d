/*
 * Compose UI for a user profile screen and its bottom sheets: an animated pairing picture,
 * device-list and error sheet bodies, a personal-data card and edit sheet, a devices card, a
 * log-out button, a top bar and an expandable version card. The screen pieces take a
 * PersonalDataCardModel or UserProfileScreenModel and collect its flows as Compose state, so each
 * new emission recomposes the text that depends on it. Clicks call back into the model, open
 * sheets through the bottom-sheet navigator or pop the navigator. Strings that click handlers need
 * are resolved during composition and captured, because stringResource cannot be called inside a
 * click lambda. In the edit sheet, each edit goes to a PersonalDataInput built around the current
 * PersonalDataModel, and the save button passes hideBottomSheet to the model's save.
 */
package ru.dravitix.sisdn.ui.profile

import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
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
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.bottomSheet.LocalBottomSheetNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.dokar.sonner.Toaster
import com.dokar.sonner.rememberToasterState
import kotlin.time.Clock
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.minus
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource
import ru.dravitix.sdk_core.colorError
import ru.dravitix.sdk_core.colorLightGrey
import ru.dravitix.sdk_core.colorWhite
import ru.dravitix.sdk_core.resources.Res
import ru.dravitix.sdk_core.resources.close
import ru.dravitix.sdk_core.services.bluetooth.models.devices.BluetoothDevice
import ru.dravitix.sdk_core.services.message.hideBottomSheet
import ru.dravitix.sdk_core.ui.BaseButton
import ru.dravitix.sdk_core.ui.BaseOutlinedButton
import ru.dravitix.sdk_core.ui.ColumnList
import ru.dravitix.sdk_core.ui.LocalDateTextView
import ru.dravitix.sdk_core.ui.OutlinedTextView
import ru.dravitix.sdk_core.ui.PhoneTextView
import ru.dravitix.sdk_core.util.debouncedClickable
import ru.dravitix.sdk_core.util.getDayOfMonthFormat
import ru.dravitix.sdk_core.util.getMonthNumberFormat
import ru.dravitix.sdk_core.util.toLocalDate
import ru.dravitix.sdk_core.util.toLocalDateTime
import ru.dravitix.sisdn.R
import ru.dravitix.sisdn.colorPrimary
import ru.dravitix.sisdn.colorPrimaryText
import ru.dravitix.sisdn.colorSecondaryBackground
import ru.dravitix.sisdn.colorSecondaryText
import ru.dravitix.sisdn.colorSpacer
import ru.dravitix.sisdn.ui.baseOutlinedTextBorderColors
import ru.dravitix.sisdn.ui.baseOutlinedTextColors
import ru.dravitix.sisdn.ui.profile.models.PersonalDataCardModel
import ru.dravitix.sisdn.ui.profile.models.PersonalDataModel

/**
 * Draws a device outline with two overlays that fade out and restart on their own cycles: a sign
 * overlay with a fixed 600 ms cycle and a light overlay whose cycle lasts blueBlinkDurationMillis.
 * The modifier goes on the outer Box, while the size modifier is applied to each of the three
 * images, so all layers share the same bounds and the same fill-width scaling and stay lined up.
 */
@Composable
fun ContourPairingAnimation(
    modifier: Modifier = Modifier,
    size: Modifier = Modifier,
    blueBlinkDurationMillis: Int = 1200
) {

    // Each overlay gets its own infinite transition, so changing blueBlinkDurationMillis alters
    // only the light's rhythm and leaves the sign's timing as it is.
    val blueTransition = rememberInfiniteTransition(label = "blue_indicator_blink")

    // Runs from fully opaque to invisible with linear easing. Because infiniteRepeatable restarts
    // by default, the alpha jumps straight back to 1 at the end of every cycle instead of fading
    // back in. With the default 1200 ms, the alpha is 0.5 at 600 ms.
    val blueAlpha by blueTransition.animateFloat(
        initialValue = 1f,
        targetValue = 0f,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = blueBlinkDurationMillis,
                easing = LinearEasing
            )
        ),
        label = "blue_indicator_blink"
    )

    val signTransition = rememberInfiniteTransition(label = "sign_indicator_blink")
    // Fixed at 600 ms, so with the default light duration the sign blinks twice for each blink of
    // the light. FastOutLinearInEasing starts slowly and speeds up, so the sign stays mostly
    // visible early in each cycle and then drops out quickly.
    val signAlpha by signTransition.animateFloat(
        initialValue = 1f,
        targetValue = 0f,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = 600,
                easing = FastOutLinearInEasing
            )
        ),
        label = "sign_indicator_blink"
    )

    // Children of a Box are drawn in declaration order, so the blank outline is the bottom layer
    // and the light is drawn on top of the sign.
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {

        // The base layer has no alpha animation and stays fully visible while the overlays blink
        // over it.
        Image(
            painter = painterResource(R.drawable.ic_contour_blank),
            contentDescription = null,
            contentScale = ContentScale.FillWidth,
            modifier = size
        )

        Image(
            painter = painterResource(R.drawable.ic_contour_ble_sign),
            contentDescription = null,
            contentScale = ContentScale.FillWidth,
            modifier = size.graphicsLayer {
                // The animated value is read inside the graphicsLayer block, so each frame only
                // updates the layer's alpha and does not recompose this function.
                this.alpha = signAlpha
            }
        )

        // Uses the same technique as the sign overlay, driven by the light's own transition.
        Image(
            painter = painterResource(R.drawable.ic_contour_blue_light),
            contentDescription = null,
            contentScale = ContentScale.FillWidth,
            modifier = size.graphicsLayer {
                this.alpha = blueAlpha
            }
        )
    }
}

// Composables for the device selection sheet body, a glucose value item,
// and the body of the sheet shown when a device is not program-monitored.

//region Sheet bodies
@Composable
fun DeviceSelectSheetBody(
    list: List<BluetoothDevice>,
    onSelect: (BluetoothDevice) -> Unit
) {
    // Lists the given devices as tappable rows in a scrolling column, and tapping a row passes
    // that device to onSelect. An empty list renders only the top padding.
    val scrollState = rememberScrollState()
    // Fills the space the sheet gives it and scrolls vertically once the rows are taller than that
    // space.
    Column(
        modifier = Modifier
            .padding(top = 24.dp)
            .fillMaxSize()
            .verticalScroll(scrollState, true),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The first row gets a zero-height spacer and every later row a 12 dp one, so gaps appear
        // only between rows: three devices get 0, 12 and 12 dp above them.
        list.forEachIndexed { index, device ->
            Spacer(modifier = Modifier.height(if (index == 0) 0.dp else 12.dp))
            // The background is drawn with the rounded shape, and the clip keeps the content
            // inside the same 16 dp corners. The click modifier comes before the inner padding, so
            // it applies to the full card area. Its onClick lambda is remembered per row and
            // rebuilt only when onSelect or the device changes.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(colorSecondaryBackground, RoundedCornerShape(16.dp))
                    .clip(RoundedCornerShape(16.dp))
                    .debouncedClickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = ripple(bounded = false),
                        onClick = remember(onSelect, device) { { onSelect(device) } }
                    )
                    .padding(16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The icon is fixed at 40 dp whatever the image's own size.
                Image(
                    painter = painterResource(device.image),
                    contentDescription = null,
                    modifier = Modifier.size(40.dp)
                )
                // The name is kept to one line and ellipsized, so a long name never adds a second
                // line to the row.
                Text(
                    text = device.displayName,
                    modifier = Modifier
                        .padding(horizontal = 16.dp),
                    color = colorPrimaryText,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }
    }
}

//endregion

//region Not supported
@Composable
fun NotProgramMonitoringForDeviceSheetBody(
    text: String
) {
    // Shows a warning icon, a centred message built from a string template with text inserted as
    // its argument, and a close button that hides the current bottom sheet through
    // hideBottomSheet.
    Column(
        modifier = Modifier.padding(16.dp).fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Color.Unspecified leaves the vector's own colours as they are instead of tinting it with
        // the content colour.
        Icon(
            imageVector = ImageVector.vectorResource(R.drawable.ic_device_not_supported),
            contentDescription = null,
            modifier = Modifier.size(60.dp),
            tint = Color.Unspecified
        )
        // The vertical padding on the message also spaces the icon, the message and the button
        // apart.
        Text(
            text = stringResource(R.string.user_profile_add_device_sheet_not_program_monitoring, text),
            modifier = Modifier
                .padding(vertical = 16.dp),
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center
        )
        // colorError is used for both the border and the label, and the label is the shared close
        // string from the core resources.
        BaseOutlinedButton(
            onClick = { hideBottomSheet() },
            modifier = Modifier.fillMaxWidth(),
            border = BorderStroke(1.dp, colorError),
            text = stringResource(Res.string.close),
            contentColor = colorError
        )
    }
}
//endregion

@Composable
fun UserProfileCard(personalDataCardModel: PersonalDataCardModel) {
    // Resolved during composition because stringResource cannot be called from the click lambda.
    // The captured caption is what onCardPressed receives when the card is tapped.
    val editProfileCaption = stringResource(R.string.user_profile_edit_profile_caption)
    // Order matters here: the background is drawn before clipping, and the click modifier comes
    // before the inner 16 dp padding, so it applies to the whole card, padding included.
    val boxModifier = Modifier
        .fillMaxWidth()
        .padding(top = 8.dp)
        .background(colorWhite, RoundedCornerShape(16.dp))
        .clip(RoundedCornerShape(16.dp))
        .debouncedClickable {
            personalDataCardModel.onCardPressed(editProfileCaption)
        }
        .padding(16.dp)
    Row(
        modifier = boxModifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Image(
            painter = painterResource(R.drawable.ic_user_profile_face_avatar),
            contentDescription = null,
            modifier = Modifier.size(48.dp),
            contentScale = ContentScale.Crop
        )
        // weight(1f) gives the text column all the width left after the avatar and the arrow,
        // which keeps the arrow at the end of the row.
        Column(
            modifier = Modifier.padding(start = 8.dp)
                .weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            (personalDataCardModel.userPersonalDataFlow.collectAsState()
                .value)?.let { userInfo ->
                if (userInfo.fio.isNotEmpty()) {
                    // The name line appears only when userPersonalDataFlow holds a non-null value
                    // whose fio is not empty. Otherwise only the phone line is shown.
                    Text(
                        text = userInfo.fio,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
            }
            // Collected with an empty initial value, so the phone line stays blank until the flow
            // first emits.
            val phone = personalDataCardModel.userPhoneFlow
                .collectAsState("").value
            // A value shorter than ten characters is shown unchanged.
            var formattedPhone: String = phone
            // A number of at least 10 digits is shown as +7 (XXX) XXX XX XX
            if (phone.length >= 10) {
                try {
                    // Only the first ten characters are used. For example, "1234567890" becomes
                    // "+7 (123) 456 78 90", and any characters after the tenth are dropped.
                    formattedPhone = "+7 (" + phone.substring(0, 3) + ") " +
                            phone.substring(3, 6) + " " +
                            phone.substring(6, 8) + " " +
                            phone.substring(8, 10)
                } catch (e: StringIndexOutOfBoundsException) {
                    formattedPhone = ""
                }
            }
            Text(
                text = formattedPhone,
                color = colorSecondaryText,
                fontSize = 14.sp
            )
        }
        Icon(
            imageVector = ImageVector.vectorResource(R.drawable.ic_small_arrow),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .size(16.dp)
                .padding(end = 8.dp)
        )
    }
}

/**
 * A card that lists the user's stored peripherals and has an add button. The add button either
 * shows a toast when there is no active monitoring program or opens AddDeviceSheet, whose errors
 * come back through this card's toaster.
 */
@Composable
fun UserProfileDevicesCard(model: UserProfileScreenModel) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 6.dp)
            .background(colorWhite, RoundedCornerShape(16.dp))
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The toaster state is remembered inside this card, so this Toaster shows both the
        // no-program message and every message AddDeviceSheet passes to onError.
        val toasterState = rememberToasterState()
        Toaster(state = toasterState)

        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(R.drawable.ic_profile_device),
                contentDescription = null,
                modifier = Modifier
                    .padding(8.dp)
                    .size(48.dp),
                contentScale = ContentScale.Fit
            )
            // weight(1f) takes the spare width, so the add icon sits at the end of the row.
            Text(
                text = stringResource(R.string.user_profile_my_devices),
                modifier = Modifier.weight(1f),
                color = colorPrimaryText,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium
            )

            // CompositionLocals can be read only during composition, so the navigator is captured
            // here for the click handler below to use.
            val bottomSheetNavigator = LocalBottomSheetNavigator.current

            // All sheet texts are resolved now for the same reason and handed to AddDeviceSheet as
            // plain strings, including both template strings.
            val sheetTitle = stringResource(
                R.string.user_profile_add_device_available_devices_sheet_title
            )
            val sheetDescription = stringResource(
                R.string.user_profile_add_device_available_devices_sheet_desc
            )
            val addDeviceTitle = stringResource(
                R.string.user_profile_add_device_sheet_title
            )
            val permissionsErrorText = stringResource(
                R.string.user_profile_add_device_permissions_error
            )
            val noActiveProgramText = stringResource(
                R.string.user_profile_add_device_no_active_monitoring_program_error
            )
            val deviceUnknownDescription = stringResource(
                R.string.user_profile_add_device_unknown_device_in_monitoring_program_error_template
            )
            val deviceAddedDescription = stringResource(
                R.string.user_profile_add_device_device_already_added_template
            )
            // Kept as State objects rather than read values, so the click handler reads .value at
            // the moment of the tap, and the sheet is built with the values current then.
            val expectedDevices = model.expectedDevices.collectAsState()

            // Taken directly from the service held by the model. A null or empty list stops the
            // sheet from opening.
            val recentMonitoringPrograms = model.istokService.activeMonitoringPrograms.collectAsState()

            // Color.Unspecified keeps the add icon's own colours.
            Icon(
                imageVector = ImageVector.vectorResource(R.drawable.ic_profile_device_add),
                contentDescription = null,
                modifier = Modifier.size(36.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .debouncedClickable {
                        // Null and empty both count as having no program, and in that case the
                        // user sees noActiveProgramText instead of a sheet.
                        if (recentMonitoringPrograms.value.isNullOrEmpty()) {
                            toasterState.show(noActiveProgramText)
                        } else {
                            // A new AddDeviceSheet is built on every tap with the model, both
                            // lists and all the texts resolved above, and onError routes its
                            // messages into this card's toaster.
                            bottomSheetNavigator.show(
                                AddDeviceSheet(
                                    model = model,
                                    expectedDevices = expectedDevices.value,
                                    activeMonitoringPrograms = recentMonitoringPrograms.value,
                                    availableDevicesTitle = sheetTitle,
                                    availableDevicesDescription = sheetDescription,
                                    addDeviceTitle = addDeviceTitle,
                                    permissionsError = permissionsErrorText,
                                    unknownDeviceErrorTemplate = deviceUnknownDescription,
                                    deviceAlreadyAddedTemplate = deviceAddedDescription,
                                    onError = { message -> toasterState.show(message) }
                                )
                            )
                        }
                    },
                tint = Color.Unspecified
            )
        }

        // Starts as null, so nothing below the header is drawn until the flow first emits. The
        // second component holds the peripherals to list, and the first is handed to each item as
        // bluetoothDevices.
        val bluetoothAndStoredPeripherals = model.bluetoothAndStoredPeripherals.collectAsState(null)

        // The divider and the list appear only when the second component is non-null and not
        // empty. orEmpty turns a null into an empty list for this check.
        if (bluetoothAndStoredPeripherals.value?.second.orEmpty().isNotEmpty()) {
            // A 1 dp colorLightGrey line separates the header from the list, with 8 dp of padding
            // above and below it.
            Spacer(
                modifier = Modifier.padding(vertical = 8.dp)
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(colorLightGrey)
            )

            // Each peripheral is shown as a UserProfileDeviceItem, with 8 dp between items. The
            // first component is passed as read from the current value and may be null.
            bluetoothAndStoredPeripherals.value?.second?.let { peripherals ->
                ColumnList(peripherals, spacing = 8.dp) { peripheral ->
                    UserProfileDeviceItem(
                        model = model,
                        peripheral = peripheral,
                        bluetoothDevices = bluetoothAndStoredPeripherals.value?.first
                    )
                }
            }
        }
    }
}

/**
 * A full-width text button that calls function when it is tapped.
 */
@Composable
fun UserProfileLogOutButton(function: () -> Unit) {
    // The click modifier comes before wrapContentHeight, so it applies to the whole 51 dp strip,
    // while the text itself is centred vertically inside that strip.
    Text(
        text = stringResource(R.string.user_profile_logout_button_title),
        modifier = Modifier
            .padding(top = 6.dp)
            .fillMaxWidth()
            .height(51.dp)
            .debouncedClickable { function() }
            .wrapContentHeight(Alignment.CenterVertically),
        color = Color(0xFFFF5C5C),
        fontSize = 16.sp,
        fontWeight = FontWeight.Medium,
        textAlign = TextAlign.Center
    )
}

/**
 * An edit sheet for personal data. The column stays empty until userPersonalDataFlow holds a
 * PersonalDataModel. It then shows name, birthday, height and email inputs backed by that model's
 * flows, read-only phone and organisation fields, and a save button pushed to the bottom by a
 * weighted spacer.
 */
@androidx.compose.runtime.Composable

fun UserProfilePersonalDataSheet(viewModel: PersonalDataCardModel) {
    Column(
        modifier = Modifier.padding(top = 20.dp),
    ){
        // Collected without an initial value, which means userPersonalDataFlow is a StateFlow.
        // When it emits a new PersonalDataModel, every field below rebinds to that instance's
        // flows.
        val personalData: PersonalDataModel? = viewModel.userPersonalDataFlow.collectAsState().value
        if (personalData == null){

        } else {
            
            // Each editable field works in both directions: its text comes from a flow on the
            // model, and edits go to a PersonalDataInput built with the same model and its own
            // index, with 0 for the name, 1 for the height and 2 for the email.
            val fio by personalData!!.fioFlow.collectAsState()
            // While the name is flagged as an error, the hint string is also used as the field's
            // placeholder.
            val isFioError by personalData!!.isFioErrorFlow.collectAsState()
            // Pressing Done on the keyboard moves focus upward through this focus manager.
            val focusManager = LocalFocusManager.current
            var shouldShowHint by remember {
                mutableStateOf(false)
            }
            OutlinedTextView(
                text = fio,
                onValueChange = PersonalDataInput(personalData!!, 0),
                modifier = Modifier
                    .onFocusChanged {
                        shouldShowHint = it.hasFocus
                    },
                hint = stringResource(R.string.user_profile_name_hint),
                placeholder = if (isFioError) stringResource(R.string.user_profile_name_hint) else null,
                label = stringResource(R.string.user_profile_edit_profile_name_label),
                outlinedTextBorderColor = baseOutlinedTextBorderColors.copy(
                    colorBorderFocused = colorPrimary
                ),
                keyboardOptions =
                KeyboardOptions(
                    imeAction = ImeAction.Done,
                    capitalization = KeyboardCapitalization.Words
                ),
                keyboardActions = KeyboardActions(
                    onDone = {
                        focusManager.moveFocus(FocusDirection.Up)
                    }
                ),
                outlinedTextColors = baseOutlinedTextColors,
                enabled = true)
            
            // A null birthday reaches LocalDateTextView as a null date.
            val birthday by personalData!!.birthdayFlow.collectAsState()
            // birthdate holds today's date from the system clock and is recomputed on every
            // recomposition, so the earliest date shown in the hint moves forward with the current
            // day.
            var birthdate = Clock.System.now().toLocalDate()
            // Exactly one hundred calendar years before today. It appears in the hint and is
            // passed to onBirthdayClick along with the current birthday.
            val minDate = birthdate.minus(100, DateTimeUnit.YEAR)
            // minDate is converted to a LocalDateTime only to reach the day and month helpers,
            // while the year is taken from the date itself.
            val minDateFormatted = "${minDate.toLocalDateTime().getDayOfMonthFormat()}.${minDate.toLocalDateTime().getMonthNumberFormat()}.${minDate.year}"
            // The hint is a fixed prefix followed by minDateFormatted. A tap on the field calls
            // onBirthdayClick with the current birthday and minDate.
            LocalDateTextView(
                modifier = Modifier.padding(top = 16.dp),
                localDateTime = birthday?.toLocalDateTime(),
                labelAnnotated = AnnotatedString(stringResource(R.string.user_profile_edit_profile_birthdate_label)),
                hint = "\u041f\u043e\u0441\u043b\u0435 $minDateFormatted",
                borderColors = baseOutlinedTextBorderColors.copy(
                    colorBorderFocused = colorPrimary
                ),
                colors = baseOutlinedTextColors,
                // Shown as day.month.year, like the hint.
                onFormat = { "${it.getDayOfMonthFormat()}.${it.getMonthNumberFormat()}.${it.year}" },
                onClick = {
                    personalData!!.onBirthdayClick(birthday, minDate)
                }
            )

            // A height whose toInt() is 0 is shown as an empty field instead of a 0. Any other
            // value is shown as the text of its integer.
            val height by personalData!!.heightFlow.collectAsState()
            // The number keyboard and the Done action are set for this field, and each edit goes
            // to PersonalDataInput with index 1.
            OutlinedTextView(
                text = if (height.toInt() == 0) {""} else {height.toInt().toString()},
                onValueChange = PersonalDataInput(personalData!!, 1),
                modifier = Modifier.padding(top = 16.dp),
                hint = stringResource(R.string.user_profile_height_hint),
                label = stringResource(R.string.user_profile_edit_profile_height_label),
                outlinedTextBorderColor =
                    baseOutlinedTextBorderColors.copy(
                        colorBorderFocused = colorPrimary
                    ),
                keyboardOptions =
                    KeyboardOptions(
                        keyboardType = KeyboardType.Number,
                        imeAction  = ImeAction.Done
                    ),
                outlinedTextColors = baseOutlinedTextColors,
                enabled = true
            )


            val email by personalData!!.emailFlow.collectAsState()
            // While isEmailErrorFlow is true, the email hint is also used as the placeholder, the
            // same way the name field works.
            val isEmailError by personalData!!.isEmailErrorFlow.collectAsState()
            // Done moves focus upward through this second focus-manager reference.
            val focusEmailManager = LocalFocusManager.current
            var shouldShowEmailHint by remember {
                mutableStateOf(false)
            }
            OutlinedTextView(
                text = email,
                onValueChange = PersonalDataInput(personalData!!, 2),
                modifier = Modifier
                    .padding(top = 16.dp)
                    .onFocusChanged {
                        shouldShowEmailHint = it.hasFocus
                    },
                hint = stringResource(R.string.user_profile_email_hint),
                placeholder = if (isEmailError) stringResource(R.string.user_profile_email_hint) else null,
                label = stringResource(R.string.user_profile_edit_profile_email_label),
                outlinedTextBorderColor = baseOutlinedTextBorderColors.copy(
                    colorBorderFocused = colorPrimary
                ),
                keyboardOptions =
                KeyboardOptions(
                    imeAction = ImeAction.Done
                ),
                keyboardActions = KeyboardActions(
                    onDone = {
                        focusEmailManager.moveFocus(FocusDirection.Up)
                    }
                ),
                outlinedTextColors = baseOutlinedTextColors,
                enabled = true)


            // The phone field receives the flow itself rather than a collected value, and it is
            // disabled, so the number can be seen but not edited here.
            PhoneTextView(
                modifier = Modifier.padding(top = 16.dp),
                phone = viewModel.userPhoneFlow,
                enabled = false,
                outlinedTextColors = baseOutlinedTextColors
            )

            // An empty text is used until the organisation arrives.
            val med_org_numer by viewModel.organization.collectAsState("")
            // Disabled and given a change callback that does nothing, so the organisation is shown
            // for display only.
            OutlinedTextView(
                text = med_org_numer,
                onValueChange = {},
                enabled = false,
                label = stringResource(R.string.user_profile_edit_profile_med_org_label),
                outlinedTextBorderColor = baseOutlinedTextBorderColors.copy(
                    colorBorderFocused = colorPrimary
                ),
                outlinedTextColors = baseOutlinedTextColors
            )

            // Takes the column's leftover height, which pushes the save button to the bottom.
            Spacer(Modifier.weight(1f))

            // The click saves and closes the sheet. Field values have already reached the model
            // through the change callbacks.
            BaseButton(
                modifier = Modifier
                    .fillMaxWidth(1.0f)
                    .height(50.dp),
                text = stringResource(R.string.user_profile_edit_profile_save_button_text),
                enabled = true,
                onClick = {
                    viewModel.save { hideBottomSheet() }
                },
            )
        }
    }
}

/**
 * A header with a back arrow that pops the current screen. The title fills the width and is
 * centred, so it is centred across the whole bar while the arrow sits over its start.
 */
@Composable
internal fun UserProfileTopBar() {
    // currentOrThrow throws when no Voyager navigator is provided above this composable.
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
                    // pop removes this screen from the navigator's stack, which shows the previous
                    // screen.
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

/**
 * A version card that expands to show two report buttons. The expanded state is held only in this
 * composable's remembered state, and animateContentSize on the column animates the height when the
 * section appears or disappears.
 */
@Composable
internal fun UserProfileVersionCard(model: UserProfileScreenModel) {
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
        // Starts collapsed each time the card enters composition, and the arrow box toggles it.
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

            // The displayed version is a literal that String.format inserts into the title
            // template.
            val version = "1.1.0"

            Text(
                text = String.format(stringResource(R.string.user_profile_version_title), version),
                modifier = Modifier
                    .padding(start = 8.dp)
                    .align(Alignment.CenterVertically),
                fontSize = 16.sp,
                fontWeight = FontWeight.W500
            )

            // Pushes the toggle box to the end of the row.
            Spacer(modifier = Modifier.weight(1f))

            // The clip comes first, so the background is drawn inside the 8 dp rounded corners.
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(8.dp))
                    .background(Color(0xFFFAFBFD), shape = RectangleShape)
                    .size(36.dp)
                    .debouncedClickable { opened = !opened },
                contentAlignment = Alignment.Center
            ) {
                // The arrow is rotated 90 degrees when collapsed and 270 degrees when opened, so
                // it flips direction with each toggle.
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

        // The divider, the caption and the buttons are composed only while the card is opened.
        if (opened) {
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

            // The context is read during composition and handed to each launcher, because
            // LocalContext cannot be read inside a click callback.
            val localContext = LocalContext.current
            // Equal weights split the row's width between the two buttons, with 8 dp between them.
            Row (
                modifier = Modifier
                    .padding(top = 8.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // The ReportDialogLauncher object is itself the click handler. It gets the model,
                // the context and 0 here, and the next button gets 1.
                SendButton(
                    modifier = Modifier.weight(1f),
                    text = stringResource(R.string.user_profile_version_e_mail),
                    icon = ImageVector.vectorResource(R.drawable.ic_envelope),
                    onClick = ReportDialogLauncher(model, localContext, 0)
                )
                SendButton(
                    modifier = Modifier.weight(1f),
                    text = stringResource(R.string.user_profile_version_max),
                    icon = ImageVector.vectorResource(R.drawable.ic_max_messenger),
                    onClick = ReportDialogLauncher(model, localContext, 1)
                )
            }
        }

    }
}
