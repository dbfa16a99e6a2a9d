package ru.DaldeTec.SDK

import android.os.Trace
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.activity.ComponentActivity.ReportFullyDrawnExecutorImpl
import androidx.activity.ComponentDialog
import androidx.compose.material.ripple.RippleHostView
import androidx.compose.ui.contentcapture.AndroidContentCaptureManager
import androidx.compose.ui.contentcapture.ContentCaptureEvent
import androidx.compose.ui.contentcapture.ContentCaptureEventType
import androidx.compose.ui.platform.AndroidComposeViewAccessibilityDelegateCompat
import androidx.compose.ui.text.input.TextInputServiceAndroid
import androidx.compose.ui.text.input.TextInputServiceAndroid.TextInputCommand
import androidx.core.graphics.TypefaceCompat
import androidx.core.view.insets.SystemBarStateMonitor
import androidx.emoji2.text.FontRequestEmojiCompatConfig.FontRequestMetadataLoader
import androidx.fragment.app.FragmentManagerImpl
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.startup.StartupException
import coil3.util.DebugLogger
import com.norlenex.kable.logs.Logger
import java.util.Calendar
import kotlin.jvm.internal.`Intrinsics$$ExternalSyntheticCheckNotZero0`
import okhttp3.Dispatcher
import ru.DaldeTec.SDK.devicesync.bluetooth.ClockOperation

/**
 * Runnable that branches on `$r8$classId`. `f$0` holds the single captured value, and each branch
 * casts it to its own type.
 */
class `OneTouchCallback$$ExternalSyntheticLambda0`(
    @JvmField val `$r8$classId`: Int,
    @JvmField val `f$0`: Any?
) : Runnable {

    override fun run() {
        when (`$r8$classId`) {
            0 -> {
                // Sets the meter clock to the phone's current time. The captured runnable then
                // runs whether the operation succeeds or fails.
                val with = `OneTouchCallback$ContinueWith`(`f$0` as `SGConnect$5$$ExternalSyntheticLambda0`)
                val deviceCallBack = OneTouchCallback.localCallback
                val currentTimeMillis = Calendar.getInstance().timeInMillis
                OneTouchCallback.execute(ClockOperation(with, currentTimeMillis))
                return
            }
            1 -> {
                // currentRunnable is cleared after it runs, so a later pass does not run it again.
                val impl = `f$0` as ReportFullyDrawnExecutorImpl
                val currentRunnable = impl.currentRunnable
                if (currentRunnable != null) {
                    currentRunnable.run()
                    impl.currentRunnable = null
                }
                return
            }
            2 -> {
                ComponentDialog.`$r8$lambda$XxpmZzi8FNPM2sJJA30VCt2mBcQ`(`f$0` as ComponentDialog)
                return
            }
            3 -> {
                RippleHostView.`$r8$lambda$kwnYusj11673lL3l__Z3fgj8B_w`(`f$0` as RippleHostView)
                return
            }
            4 -> {
                // Runs only when enabled. For each previous semantics node id missing from the
                // current map, a disappear event is buffered. Appear events and property changes
                // follow, and then the copy is refreshed.
                val manager = `f$0` as AndroidContentCaptureManager
                val enabled = manager.isEnabled
                val view = manager.view
                if (enabled) {
                    Trace.beginSection("ContentCapture:changeChecker")
                    try {
                        view.measureAndLayout(true)
                        val previousSemanticsNodes = manager.previousSemanticsNodes
                        val keys = previousSemanticsNodes.keys
                        val metadata = previousSemanticsNodes.metadata
                        val lastGroupIndex = metadata.size - 2
                        if (lastGroupIndex >= 0) {
                            var groupIndex = 0
                            while (true) {
                                var slots = metadata[groupIndex]
                                // Walks the occupied slots of the hash map's metadata group
                                if (((slots.inv() shl 7) and slots and -9187201950435737472L) != -9187201950435737472L) {
                                    // slotCount is 8 for every group before the last and 7 for the
                                    // last. With lastGroupIndex 2, groups 0 and 1 scan 8 slots and
                                    // group 2 scans 7.
                                    val slotCount = 8 - ((groupIndex - lastGroupIndex).inv() ushr 31)
                                    for (slotIndex in 0 until slotCount) {
                                        // A low byte below 128 marks an occupied slot. Shifting by
                                        // 8 brings the next slot's byte down.
                                        if ((slots and 0xffL) < 128L) {
                                            val id = keys[(groupIndex shl 3) + slotIndex]
                                            if (!manager.currentSemanticsNodes.containsKey(id)) {
                                                val bufferedEvents = manager.bufferedEvents
                                                val timestampMillis = manager.currentSemanticsNodesSnapshotTimestampMillis
                                                val type = ContentCaptureEventType.VIEW_DISAPPEAR
                                                bufferedEvents.add(ContentCaptureEvent(id, timestampMillis, type, null))
                                                manager.boundsUpdateChannel.trySend(Unit)
                                            }
                                        }
                                        slots = slots shr 8
                                    }
                                    // Only the last group has fewer than 8 slots, so the walk ends
                                    // there.
                                    if (slotCount != 8) {
                                        break
                                    }
                                }
                                if (groupIndex == lastGroupIndex) {
                                    break
                                }
                                groupIndex++
                            }
                        }
                        Trace.beginSection("ContentCapture:sendAppearEvents")
                        try {
                            manager.sendContentCaptureAppearEvents(
                                view.semanticsOwner.unmergedRootSemanticsNode,
                                manager.previousSemanticsRoot
                            )
                        } finally {
                            Trace.endSection()
                        }
                        manager.checkForContentCapturePropertyChanges(manager.currentSemanticsNodes)
                        manager.updateSemanticsCopy()
                        manager.checkingForSemanticsChanges = false
                    } finally {
                        Trace.endSection()
                    }
                }
                return
            }
            5 -> {
                val compat = `f$0` as AndroidComposeViewAccessibilityDelegateCompat
                // Layout is measured before semantics are compared, so the check reads nodes after
                // layout.
                Trace.beginSection("measureAndLayout")
                try {
                    compat.view.measureAndLayout(true)
                } finally {
                    Trace.endSection()
                }
                Trace.beginSection("checkForSemanticsChanges")
                try {
                    compat.checkForSemanticsChanges()
                } finally {
                    Trace.endSection()
                }
                compat.checkingForSemanticsChanges = false
                return
            }
            6 -> {
                // Folds the queued commands into at most one input restart and one show or hide.
                // Ordinal 0 sets startInput true and ordinal 1 sets it false, and both copy that
                // value into showKeyboard. Ordinals 2 and 3 change showKeyboard only while
                // startInput is not false. Any other ordinal throws.
                val service = `f$0` as TextInputServiceAndroid
                val inputMethodManager: Logger = service.inputMethodManager
                service.frameCallback = null
                val textInputCommandQueue = service.textInputCommandQueue
                val view = service.view
                // If another view holds focus and is a text editor, the queue is dropped and
                // nothing is done.
                if (!view.isFocused) {
                    val focusedView = view.rootView.findFocus()
                    if (focusedView != null && focusedView.onCheckIsTextEditor()) {
                        textInputCommandQueue.clear()
                        return
                    }
                }
                val content = textInputCommandQueue.content
                val size = textInputCommandQueue.size
                var startInput: Boolean? = null
                var showKeyboard: Boolean? = null
                for (index in 0 until size) {
                    val command = content[index] as TextInputCommand
                    val ordinal = command.ordinal
                    if (ordinal != 0) {
                        if (ordinal != 1) {
                            if (ordinal != 2 && ordinal != 3) {
                                throw StartupException(0)
                            }
                            if (startInput != false) {
                                showKeyboard = command == TextInputCommand.ShowKeyboard
                            }
                            continue
                        }
                        startInput = false
                    } else {
                        startInput = true
                    }
                    showKeyboard = startInput
                }
                textInputCommandQueue.clear()
                // A restart is done before show or hide, and a stop restart after it. The queue
                // [stop, show] leaves showKeyboard false, so the keyboard is hidden and then input
                // restarts.
                if (startInput == true) {
                    ((inputMethodManager.tag as Lazy<*>).value as InputMethodManager)
                        .restartInput(inputMethodManager.logging as View)
                }
                if (showKeyboard != null) {
                    if (showKeyboard) {
                        ((inputMethodManager.identifier as DebugLogger).minLevel as DebugLogger).show()
                    } else {
                        ((inputMethodManager.identifier as DebugLogger).minLevel as DebugLogger).hide()
                    }
                }
                if (startInput == false) {
                    ((inputMethodManager.tag as Lazy<*>).value as InputMethodManager)
                        .restartInput(inputMethodManager.logging as View)
                }
                return
            }
            7 -> {
                val view = `f$0` as View
                (view.context.getSystemService("input_method") as InputMethodManager).showSoftInput(view, 0)
                return
            }
            8 -> {
                // Detaches the detector view, but only when its parent is a ViewGroup.
                val detector = (`f$0` as SystemBarStateMonitor).mDetector
                val parent = detector.parent
                if (parent is ViewGroup) {
                    parent.removeView(detector)
                }
                return
            }
            9 -> {
                // Returns at once if no callback is registered. Any result code other than 0
                // fails, 2 included. Each trace section begun here is ended on both the success
                // and the throw paths.
                val loader = `f$0` as FontRequestMetadataLoader
                synchronized(loader.mLock) {
                    if (loader.mCallback == null) {
                        return
                    }
                }
                try {
                    val info = loader.retrieveFontInfo()
                    val resultCode = info.mResultCode
                    if (resultCode == 2) {
                        synchronized(loader.mLock) {}
                    }
                    if (resultCode != 0) {
                        throw RuntimeException("fetchFonts result is not OK. (" + resultCode + ")")
                    }
                    val metadataRepo = try {
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                        val context = loader.mContext
                        val infos = arrayOf(info)
                        androidx.tracing.Trace.beginSection("TypefaceCompat.createFromFontInfo")
                        val typeface = try {
                            TypefaceCompat.sTypefaceCompatImpl.createFromFontInfo(context, infos, 0)
                        } catch (e: Throwable) {
                            Trace.endSection()
                            throw e
                        }
                        Trace.endSection()
                        val buffer = androidx.tracing.Trace.mmap(loader.mContext, info.mUri)
                        if (buffer == null || typeface == null) {
                            throw RuntimeException("Unable to open file.")
                        }
                        val dispatcher = try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create")
                            val list = androidx.tracing.Trace.read(buffer)
                            Dispatcher(typeface, list)
                        } catch (e: Throwable) {
                            Trace.endSection()
                            throw e
                        }
                        Trace.endSection()
                        dispatcher
                    } catch (e: Throwable) {
                        Trace.endSection()
                        throw e
                    }
                    Trace.endSection()
                    // The callback is invoked under mLock. cleanUp runs after both onLoaded and
                    // onFailed.
                    synchronized(loader.mLock) {
                        loader.mCallback?.onLoaded(metadataRepo)
                    }
                    loader.cleanUp()
                } catch (e: Throwable) {
                    synchronized(loader.mLock) {
                        loader.mCallback?.onFailed(e)
                    }
                    loader.cleanUp()
                }
                return
            }
            10 -> {
                // Throws as soon as any back-stack listener is registered. With none registered it
                // does nothing.
                val iterator = (`f$0` as FragmentManagerImpl).mBackStackChangeListeners.iterator()
                if (iterator.hasNext()) {
                    throw `Intrinsics$$ExternalSyntheticCheckNotZero0`.m(iterator)
                }
                return
            }
            else -> {
                // ON_PAUSE is sent only when no activity is resumed. ON_STOP is sent only when
                // none is started and pause was already sent, so stop never comes before pause.
                val owner = `f$0` as ProcessLifecycleOwner
                val registry = owner.registry
                if (owner.resumedCounter == 0) {
                    owner.pauseSent = true
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                }
                if (owner.startedCounter == 0 && owner.pauseSent) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
                    owner.stopSent = true
                }
                return
            }
        }
    }
}
