/*
 * Shows the held string as a toast when invoked; each class branch makes the identical call.
 */
package ru.dravitix.sisdn.ui.profile

import ru.dravitix.sdk_core.services.message.showToast

class UserProfileScreenLambda3(
    private val string: String,
    private val `class`: Int
) : () -> Unit {
    override fun invoke() = when (`class`) {
        0 -> { showToast(string) }
        1 -> { showToast(string) }
        2 -> { showToast(string) }
        3 -> { showToast(string) }
        else -> { showToast(string) }
    }
}
