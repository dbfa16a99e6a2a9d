/*
 * Chooses which personal-data composable to show: invoking an instance with `class` 0 renders
 * UserProfileCard, and any other value, including the default 1, renders
 * UserProfilePersonalDataSheet, both for the same userRequest.
 */
package ru.dravitix.sisdn.ui.profile

import androidx.compose.runtime.Composable

import ru.dravitix.sisdn.ui.profile.models.PersonalDataCardModel

class PersonalDataView(
    private val userRequest: PersonalDataCardModel,
    private val `class`: Int = 1
) {
    /**
     * flags is ignored, and only `class` picks the composable.
     */
    constructor(userRequest: PersonalDataCardModel, flags: Int, `class`: Int) : this(userRequest, `class`)

    @Composable
    operator fun invoke() = when (`class`) {
        0 -> { UserProfileCard(userRequest) }
        1 -> { UserProfilePersonalDataSheet(userRequest) }
        else -> { UserProfilePersonalDataSheet(userRequest) }
    }
}
