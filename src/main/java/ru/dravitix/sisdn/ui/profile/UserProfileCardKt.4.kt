package ru.dravitix.sisdn.ui.profile

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.Spacer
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cafe.adriel.voyager.navigator.bottomSheet.LocalBottomSheetNavigator
import com.dokar.sonner.Toaster
import com.dokar.sonner.rememberToasterState
import ru.dravitix.sdk_core.colorLightGrey
import ru.dravitix.sdk_core.colorWhite
import ru.dravitix.sdk_core.ui.ColumnList
import ru.dravitix.sdk_core.ui.debouncedClickable
import ru.dravitix.sisdn.R
import ru.dravitix.sisdn.colorPrimaryText
import ru.dravitix.sisdn.colorSecondaryText

@Composable
fun UserProfileCard(personalDataCardModel: PersonalDataCardModel) {
    // stringResource can only be called during composition, so the caption is read here and
    // captured by the click lambda.
    val editProfileCaption = stringResource(R.string.user_profile_edit_profile_caption)
    // The order matters. The background is drawn before the clip, and the clip comes before
    // debouncedClickable so the press ripple stays inside the rounded corners. The inner padding
    // comes after the click modifier, so the 16dp margin still responds to taps.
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
        // weight(1f) lets the name and phone take the leftover width, which keeps the arrow icon
        // against the end edge.
        Column(
            modifier = Modifier.padding(start = 8.dp)
                .weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            (personalDataCardModel.currentUserInfoFlow.collectAsState()
                .value)?.let { userInfo ->
                if (userInfo.fio.isNotEmpty()) {
                    Text(
                        text = userInfo.fio,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
            }
            // Shows an empty string until the phone flow first emits.
            val phone = personalDataCardModel.currentPhoneFlow
                .collectAsState("").value
            // A value shorter than 10 characters is shown unformatted.
            var formattedPhone: String = phone
            // A number of at least 10 digits is shown as +7 (XXX) XXX XX XX
            if (phone.length >= 10) {
                try {
                    // Only the first 10 characters are used, and any further ones are dropped.
                    // Example: "9161234567" becomes "+7 (916) 123 45 67".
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
        // The padding comes after size, so it eats into the 16dp box. The arrow is drawn within
        // the remaining 8dp of width.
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
        // The toaster lives inside this card. Only this card's error messages are shown through
        // it.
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
            Text(
                text = stringResource(R.string.user_profile_my_devices),
                modifier = Modifier.weight(1f),
                color = colorPrimaryText,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium
            )

            val bottomSheetNavigator = LocalBottomSheetNavigator.current

            // All sheet and error texts are resolved here during composition, because the click
            // lambda below cannot call stringResource.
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
            val expectedDevices = model.expectedDevices.collectAsState()

            val recentMonitoringPrograms = model.istokService.activeMonitoringPrograms.collectAsState()

            Icon(
                imageVector = ImageVector.vectorResource(R.drawable.ic_profile_device_add),
                contentDescription = null,
                modifier = Modifier.size(36.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .debouncedClickable {
                        // Both lists are read at tap time. A null or empty program list shows a
                        // toast and does not open the sheet.
                        if (recentMonitoringPrograms.value.isNullOrEmpty()) {
                            toasterState.show(noActiveProgramText)
                        } else {
                            // The sheet gets the expected devices and programs as they are at the
                            // moment of the tap. Later emissions do not reach an already open
                            // sheet.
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

        // Starts as null, so nothing below the header is drawn until the first pair arrives. The
        // first element is passed to each item as bluetoothDevices and may be null. The second is
        // the list that gets rendered.
        val bluetoothAndStoredPeripherals = model.bluetoothAndStoredPeripherals.collectAsState(null)

        if (bluetoothAndStoredPeripherals.value?.second.orEmpty().isNotEmpty()) {
            // This divider is 8dp of padding, then a 1dp grey line, then 8dp of padding, 17dp tall
            // in total. The background comes after height, so only the line is coloured.
            Spacer(
                modifier = Modifier.padding(vertical = 8.dp)
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(colorLightGrey)
            )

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

@Composable
fun UserProfileLogOutButton(function: () -> Unit) {
    // The height is fixed at 51dp before wrapContentHeight, which centres the text vertically
    // while the whole 51dp strip stays clickable.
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
