package ru.dravitix.sisdn.ui.profile

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import ru.dravitix.sisdn.R
import ru.dravitix.sisdn.colorPrimaryText
import ru.dravitix.sisdn.colorSecondaryText

// Blood pressure row of the medical parameters card: a label, then the value or a fallback text.
@Composable
fun UserProfileMedicalParametersCardBloodPressureRow(
    label: String,
    value: Int?,
    modifier: Modifier,
) {
    // Top alignment keeps the value level with the first line when a long label wraps.
    Row(
        modifier = modifier.fillMaxWidth(),
        verticalAlignment = Alignment.Top,
    ) {
        // The weight lets the label fill the leftover width, keeping the unweighted value at its
        // natural width on the right edge.
        Text(
            modifier = Modifier.weight(1f),
            text = label,
            color = colorSecondaryText,
            fontSize = 13.sp,
        )
        
        // A null value shows the fallback string; zero is still shown as "0", so only a missing
        // reading falls back.
        Text(
            text = value?.toString()
                ?: stringResource(R.string.user_profile_medical_parameters_no_value_string),
            color = colorPrimaryText,
            fontWeight = FontWeight.Medium,
        )
    }

}
