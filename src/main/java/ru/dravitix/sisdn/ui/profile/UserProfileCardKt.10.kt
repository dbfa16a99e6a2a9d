package ru.dravitix.sisdn.ui.profile

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.time.Clock
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.minus
import ru.dravitix.sdk_core.ui.BaseButton
import ru.dravitix.sdk_core.ui.BasePadding
import ru.dravitix.sdk_core.ui.BoxLoading
import ru.dravitix.sdk_core.ui.Expendable
import ru.dravitix.sdk_core.ui.LocalDateTextView
import ru.dravitix.sdk_core.ui.OutlinedTextView
import ru.dravitix.sdk_core.ui.PhoneTextView
import ru.dravitix.sdk_core.util.getDayOfMonthFormat
import ru.dravitix.sdk_core.util.getMonthNumberFormat
import ru.dravitix.sdk_core.util.toLocalDate
import ru.dravitix.sdk_core.util.toLocalDateTime
import ru.dravitix.sisdn.HindguntoFontFamily
import ru.dravitix.sisdn.R
import ru.dravitix.sisdn.colorPrimary
import ru.dravitix.sisdn.ui.baseOutlinedTextBorderColors
import ru.dravitix.sisdn.ui.baseOutlinedTextColors
import ru.dravitix.sisdn.ui.profile.models.PersonalDataModel
import ru.dravitix.sisdn.utils.joinFromList

/**
 * This is an editable personal-data form over PersonalDataModel, plus read-only phone and medical
 * organisation fields and a button at the bottom.
 */
@androidx.compose.runtime.Composable

fun UserProfilePersonalDataSheet(viewModel: UserProfileScreenModel) {
    Column(
        modifier = Modifier.padding(top = 20.dp),
    ){
        // Nothing is drawn inside the column until personalDataFlow emits a non-null model.
        val personalData: PersonalDataModel? = viewModel.personalDataFlow.collectAsState().value
        if (personalData == null){

        } else {
            
            // Each field shows what the model's flows hold, and edits go back through the matching
            // on...Changed call. The text only changes once the model updates its flow.
            val fio by personalData!!.fioFlow.collectAsState()
            val isFioError by personalData!!.isFioErrorFlow.collectAsState()
            val focusManager = LocalFocusManager.current
            var shouldShowHint by remember {
                mutableStateOf(false)
            }
            // Done moves focus upward instead of to the next field. The placeholder repeats the
            // hint only while isFioError is true.
            OutlinedTextView(
                text = fio,
                onValueChange = { str ->
                    personalData!!.onFioChanged(str)
                },
                modifier = Modifier
                    .onFocusChanged {
                        shouldShowHint = it.hasFocus
                    },
                hint = stringResource(R.string.user_profile_name_hint),
                placeholder = if (isFioError) stringResource(R.string.user_profile_name_hint) else null,
                label = stringResource(R.string.user_profile_edit_profile_name_label),
                outlinedTextBorderColor = baseOutlinedTextBorderColors.copy(
                    focused = colorPrimary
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
            
            val birthday by personalData!!.birthdayFlow.collectAsState()
            // The clock is read on every recomposition, so the lower bound follows the current day
            // instead of staying fixed from the first composition.
            var birthdate = Clock.System.now().toLocalDate()
            // minDate is exactly 100 years before today. It is both shown in the hint and passed
            // to onBirthdayClick as the lower bound, so the text and the picker cannot disagree.
            // For example, a current year of N gives a bound in year N − 100 on the same day and
            // month.
            val minDate = birthdate.minus(100, DateTimeUnit.YEAR)
            // This is formatted as day.month.year from the same minDate, so the hint always
            // matches the value the picker receives.
            val minDateFormatted = "${minDate.toLocalDateTime().getDayOfMonthFormat()}.${minDate.toLocalDateTime().getMonthNumberFormat()}.${minDate.year}"
            LocalDateTextView(
                modifier = Modifier.padding(top = 16.dp),
                date = birthday?.toLocalDateTime(),
                label = AnnotatedString(stringResource(R.string.user_profile_edit_profile_birthdate_label)),
                hint = "\u041f\u043e\u0441\u043b\u0435 $minDateFormatted",
                outlinedTextBorderColor = baseOutlinedTextBorderColors.copy(
                    focused = colorPrimary
                ),
                leadingIcon = ImageVector.vectorResource(R.drawable.ic_calendar),
                leadingIconTint = Color(0xFF959CAC),
                textColor = baseOutlinedTextColors,
                isError = false,
                onDateChanged = {},
                onDatePickerClick = {
                    personalData!!.onBirthdayClick(birthday, minDate)
                }
            )

            val height by personalData!!.heightFlow.collectAsState()
            OutlinedTextView(
                text = if (height.toInt() == 0) {""} else {height.toInt().toString()},
                onValueChange = { str ->
                    personalData!!.onHeightChanged(str)
                },
                modifier = Modifier.padding(top = 16.dp),
                hint = stringResource(R.string.user_profile_height_hint),
                label = stringResource(R.string.user_profile_edit_profile_height_label),
                outlinedTextBorderColor =
                    baseOutlinedTextBorderColors.copy(
                        focused = colorPrimary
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
            val isEmailError by personalData!!.isEmailErrorFlow.collectAsState()
            val focusEmailManager = LocalFocusManager.current
            var shouldShowEmailHint by remember {
                mutableStateOf(false)
            }
            // Done moves focus upward, as in the name field. The placeholder repeats the hint only
            // while isEmailError is true.
            OutlinedTextView(
                text = email,
                onValueChange = { str ->
                    personalData!!.onEmailChanged(str)
                },
                modifier = Modifier
                    .padding(top = 16.dp)
                    .onFocusChanged {
                        shouldShowEmailHint = it.hasFocus
                    },
                hint = stringResource(R.string.user_profile_email_hint),
                placeholder = if (isEmailError) stringResource(R.string.user_profile_email_hint) else null,
                label = stringResource(R.string.user_profile_edit_profile_email_label),
                outlinedTextBorderColor = baseOutlinedTextBorderColors.copy(
                    focused = colorPrimary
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


            // The phone field is read-only and gets the flow itself, not a collected value.
            PhoneTextView(
                modifier = Modifier.padding(top = 16.dp),
                phone = viewModel.phoneNumberFlow,
                enabled = false,
                outlinedTextColors = baseOutlinedTextColors
            )

            // These flows are collected with explicit initial values, so an empty text and false
            // are used until their first emission.
            val med_org_numer by viewModel.medOrgFlow.collectAsState("")
            val multiSource by viewModel.multiSourceAuthFlow.collectAsState(false)
            OutlinedTextView(
                text = med_org_numer,
                onValueChange = {},
                enabled = false,
                label = stringResource(R.string.user_profile_edit_profile_med_org_label),
                outlinedTextBorderColor = baseOutlinedTextBorderColors.copy(
                    focused = colorPrimary
                ),
                outlinedTextColors = baseOutlinedTextColors
            )

            // The weighted spacer takes any spare column height, which pushes the button to the
            // bottom.
            Spacer(Modifier.weight(1f))

            // The click only calls onBackPress. Field values have already reached the model
            // through the change callbacks.
            BaseButton(
                modifier = Modifier
                    .fillMaxWidth(1.0f)
                    .height(50.dp),
                text = stringResource(R.string.user_profile_edit_profile_save_button_text),
                enabled = true,
                onClick = {
                    viewModel.onBackPress()
                },
            )
        }
    }
}

/**
 * This is a collapsible card that lists the active monitoring programs from istokService, with a
 * loading state shown before the first list arrives.
 */
@androidx.compose.runtime.Composable
fun UserProfileProgramMonitoring(viewModel: UserProfileScreenModel) {
    // A null list means the programs are not loaded yet, and BoxLoading shows its loading state
    // until then.
    val monitoringPrograms by viewModel.istokService.activeMonitoringPrograms
        .collectAsState()
    BoxLoading(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        loading = monitoringPrograms == null
    ) {
        Column(Modifier.padding(BasePadding)) {
            Expendable(
                titleColor = colorPrimary,
                titleFontSize = 16f.sp,
                titleFontFamily = HindguntoFontFamily,
                titleFontWeight = FontWeight.SemiBold,
                subtitleFontSize = 13f.sp,
                subtitleFontFamily = HindguntoFontFamily,
                subtitleFontWeight = FontWeight.SemiBold,
            ) {
                title { Text(stringResource(R.string.monitoring_program_screen_list_description)) }
                // Each program is turned into its scheme text and the results are joined. While
                // the list is null, content gets null.
                content(monitoringPrograms?.map { it.getMonitoringProgramScheme() }?.let {
                    joinFromList(
                        it
                    )
                })
                hide(stringResource(R.string.base_collapse_title))
                show(stringResource(R.string.base_expand_title))
            }
        }
    }
}
