/*
 * Handles a keyboard action by clearing focus through the FocusManager; every branch of the class
 * index makes the same call, so its value never changes the outcome.
 */
package ru.dravitix.sisdn.ui.profile

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.focus.FocusManager

class UserProfileCardLambda10(
    private val focusOwner: FocusManager,
    private val `class`: Int
) : (KeyboardActionScope) -> Unit {
    override fun invoke(keyboardActionScope: KeyboardActionScope) = when (`class`) {
        0 -> { focusOwner.clearFocus() }
        1 -> { focusOwner.clearFocus() }
        2 -> { focusOwner.clearFocus() }
        else -> { focusOwner.clearFocus() }
    }
}
