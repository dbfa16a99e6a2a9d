/*
 * Turns a picked topic into a background send on the screen model: invoke returns at once, and the
 * work runs in a coroutine started by launchIO on screenModelScope, so it is tied to that screen
 * model's lifetime.
 */
package ru.dravitix.sisdn.ui.profile

import android.content.Context
import cafe.adriel.voyager.core.model.screenModelScope
import ru.dravitix.sdk_core.util.launchIO

// Sends the report for the topic picked in the dialog; classId selects which report.
class TopicSendHandler(
    private val model: UserProfileScreenModel,
    private val context: Context,
    private val classId: Int,
) : (String) -> Unit {

    override operator fun invoke(topic: String) {
        // classId 0 calls sendFileByEmail and any other value calls sendFileByMax; both get the
        // topic unchanged.
        when (classId) {
            0 -> {
                model.screenModelScope.launchIO {
                    model.sendFileByEmail(context, topic)
                }
            }

            else -> {
                model.screenModelScope.launchIO {
                    model.sendFileByMax(context, topic)
                }
            }
        }

    }
}
