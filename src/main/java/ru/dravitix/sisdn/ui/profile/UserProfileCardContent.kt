/*
 * Composable that picks a profile card by classId: 0 shows the version card, 1 the devices card,
 * and any other value program monitoring.
 */
package ru.dravitix.sisdn.ui.profile

import androidx.compose.runtime.Composable

class UserProfileCardContent(
    private val model: UserProfileScreenModel,
    private val classId: Int,
) {

    @Composable
    operator fun invoke() {
        when (classId) {
            0 -> UserProfileVersionCard(model = model)
            1 -> UserProfileDevicesCard(model)
            else -> UserProfileProgramMonitoring(model)
        }
    }
}
