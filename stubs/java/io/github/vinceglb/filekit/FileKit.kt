// Stand-in for filekit-core's start-up (io.github.vinceglb:filekit-core-android): the one served
// version is compiled for Java 21 and this build runs on Java 17. The app only initialises it with
// the application context, which is kept here for the file operations that would use it.
package io.github.vinceglb.filekit

import android.content.Context

object FileKit {
    var context: Context? = null
        internal set
}

fun manualFileKitCoreInitialization(context: Context) {
    FileKit.context = context
}
