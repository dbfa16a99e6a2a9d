// Stand-in for FileKit's dialogs module (io.github.vinceglb:filekit-dialogs, not served): the
// activity initialisation that the app calls at start. The app opens no FileKit picker, so this
// only sets up filekit-core (which is served) with the application context.
package io.github.vinceglb.filekit.dialogs

import androidx.activity.ComponentActivity
import io.github.vinceglb.filekit.FileKit
import io.github.vinceglb.filekit.manualFileKitCoreInitialization

fun FileKit.init(activity: ComponentActivity) {
    manualFileKitCoreInitialization(activity.applicationContext)
}
