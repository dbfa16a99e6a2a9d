/*
 * A callable launcher that shows a dialog when invoked. The dialog's content is a
 * ReportTopicDialogContent built from the same model and context and invoked inside the showDialog
 * lambda.
 */
package ru.dravitix.sisdn.ui.profile

import android.content.Context
import ru.dravitix.sdk_core.services.message.showDialog

// Opens the topic selection dialog; classId is passed on to the dialog content.
class ReportDialogLauncher(
    private val model: UserProfileScreenModel,
    private val context: Context,
    private val classId: Int,
) : () -> Unit {

    override operator fun invoke() {
        // Only 0 is passed through as is; every other classId is passed on as 1, so 1 and 7 open
        // the same dialog.
        when (classId) {
            0 -> {
                showDialog {
                    ReportTopicDialogContent(
                        model = model,
                        context = context,
                        classId = 0
                    )()
                }

            }

            else -> {
                showDialog {
                    ReportTopicDialogContent(
                        model = model,
                        context = context,
                        classId = 1
                    )()
                }
            }
        }
    }
}
