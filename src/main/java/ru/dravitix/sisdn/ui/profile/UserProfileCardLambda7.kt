/*
 * Saves a profile field when it loses focus. A focused event sets wasFocused, and the next
 * unfocused event launches an IO save on the model's scope and then resets the flag. Class 0 saves
 * fio, and any other value saves gender.
 */
package ru.dravitix.sisdn.ui.profile

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusStateImpl
import ru.dravitix.sdk_core.util.launchIO

import ru.dravitix.sisdn.ui.profile.models.PersonalDataModel

class UserProfileCardLambda7(
    private val wasFocused: MutableState<Boolean>,
    private val model: PersonalDataModel,
    private val `class`: Int
) : (FocusStateImpl) -> Unit {
    override fun invoke(focus: FocusStateImpl) {
        when (`class`) {
            0 -> {
                if (focus.isFocused) wasFocused.value =
                    true
                else if (wasFocused.value) {
                    // A failed save is swallowed by getOrElse returning null, and the flag is
                    // reset at once without waiting for the save.
                    model.scope.launchIO { model.fioFlow.saveChanges().getOrElse { ex -> null } }
                    wasFocused.value = false
                }
            }

            else -> {
                if (focus.isFocused) wasFocused.value =
                    true
                else if (wasFocused.value) {
                    model.scope.launchIO { model.genderFlow.saveChanges().getOrElse { ex -> null } }
                    wasFocused.value = false
                }
            }
        }
    }
}
