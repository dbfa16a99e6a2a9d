package ru.dravitix.sisdn.ui.profile

import androidx.compose.foundation.text.KeyboardActionRunner
import androidx.compose.ui.focus.FocusOwner

class UserProfileCardLambda10(
    private val focusOwner: FocusOwner,
    private val `class`: Int
) : (KeyboardActionRunner) -> Unit {
    /**
     * Every branch clears focus, so the value of `class` does not change what happens.
     */
    override fun invoke(keyboardActionScope: KeyboardActionRunner) = when (`class`) {
        0 -> { focusOwner.clearFocus() }
        1 -> { focusOwner.clearFocus() }
        2 -> { focusOwner.clearFocus() }
        else -> { focusOwner.clearFocus() }
    }
}
