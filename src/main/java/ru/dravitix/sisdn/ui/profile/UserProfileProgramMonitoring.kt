/*
 * Shows the user's active monitoring programs, collected from a flow in the service. A loading box
 * stays up until the first list arrives. After that, an empty list shows a centred message and a
 * non-empty list shows one card per program.
 */
package ru.dravitix.sisdn.ui.profile

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ru.DaldeTec.SDK.model.PMObj
import ru.dravitix.core.colorPrimaryText
import ru.dravitix.sdk_core.ui.BoxLoading
import ru.dravitix.sdk_core.ui.ColumnList
import ru.dravitix.sisdn.R

@Composable
fun UserProfileProgramMonitoring(
    screenModel: UserProfileScreenModel
) {

    // Starting at null keeps the loader visible until the flow emits; a later null emission would
    // bring the loading state back.
    val monitoringPrograms: List<PMObj>? by screenModel.istokService.activeMonitoringPrograms.collectAsState(null)

    // Loading ends on any non-null list, an empty one included, so the empty-state message can
    // actually appear.
    BoxLoading(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        isLoading = monitoringPrograms == null
    ) {
        monitoringPrograms?.let {
            if (it.isEmpty()) {
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 8.dp),
                    text = stringResource(R.string.user_profile_no_active_monitoring_programs),
                    color = colorPrimaryText,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W500,
                    textAlign = TextAlign.Center
                )
            } else {
                // Each program in the list becomes one element, with the elements spaced 8dp
                // apart.
                ColumnList(
                    data = it,
                    modifier = Modifier,
                    spacedBy = 8.dp
                ) {
                    // Inside this lambda, "it" is the single program, shadowing the whole list
                    // from the outer let.
                    UserProfileProgramElement(program = it)
                }
            }
        }
    }
}

/**
 * Card of one monitoring program.
 */
@Composable
fun ColumnScope.UserProfileProgramElement(program: PMObj) =
    ComposableSingletonsUserProfileProgramMonitoring.`lambda$-302721792`(this, program)
