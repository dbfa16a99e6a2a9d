package ru.dravitix.sisdn.ui.profile

import androidx.compose.runtime.Composable

import okhttp3.Request

class UserProfileCardLambda5(
    private val userRequest: Request,
    private val `class`: Int = 1
) {
    /**
     * flags is ignored, and only `class` picks the composable.
     */
    constructor(userRequest: Request, flags: Int, `class`: Int) : this(userRequest, `class`)

    @Composable
    operator fun invoke() = when (`class`) {
        0 -> { UserProfileCard(userRequest) }
        1 -> { UserProfilePersonalDataSheet(userRequest) }
        else -> { UserProfilePersonalDataSheet(userRequest) }
    }
}
