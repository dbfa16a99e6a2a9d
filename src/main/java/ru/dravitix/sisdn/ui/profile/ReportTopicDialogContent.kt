/*
 * Composable body of the report topic dialog: it shows ReportSelectTopicDialog with a
 * TopicSendHandler as onSelect, so picking a topic starts a send.
 */
package ru.dravitix.sisdn.ui.profile

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

class ReportTopicDialogContent(
    private val model: UserProfileScreenModel,
    private val context: Context,
    private val classId: Int,
) {

    @Composable
    operator fun invoke() {
        when (classId) {
            // The handler is remembered while model and context stay the same; classId 0 gives it
            // 0, any other value 1.
            0 -> ReportSelectTopicDialog(
                model = model,
                onSelect = remember(model, context) { TopicSendHandler(model, context, 0) }
            )

            else -> ReportSelectTopicDialog(
                model = model,
                onSelect = remember(model, context) { TopicSendHandler(model, context, 1) }
            )
        }

    }
}
