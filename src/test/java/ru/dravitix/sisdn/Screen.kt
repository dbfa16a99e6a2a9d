package ru.dravitix.sisdn

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import cafe.adriel.voyager.core.model.ScreenModelStore
import com.gun0912.tedpermission.TedPermissionUtil
import org.koin.core.context.stopKoin
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import ru.dravitix.core.di.CoreKoin
import ru.dravitix.sdk_core.di.SdkCoreKoin
import ru.dravitix.sdk_core.services.message.onBottomSheet
import ru.dravitix.sdk_core.services.message.onDialog
import ru.dravitix.sdk_core.services.message.onHideBottomSheet
import ru.dravitix.sdk_core.services.message.onToast
import android.provider.Settings
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.time.Duration

/** Reads what a Compose screen shows (from its semantics tree) and draws it, for tests and the start command. */
object Screen {
    private fun findRoot(v: View): RootForTest? {
        if (v is RootForTest) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) findRoot(v.getChildAt(i))?.let { return it }
        return null
    }

    private fun texts(n: SemanticsNode): List<String> =
        (n.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) +
            (n.config.getOrNull(SemanticsProperties.EditableText)?.let { listOf(it.text) } ?: emptyList()) +
            n.children.flatMap { texts(it) }

    /** The shown dialog's window (a dialog is modal: what it shows is what can be read and tapped), else the activity's. */
    private fun window(activity: Activity): View =
        ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.context.activity() == activity }?.window?.decorView
            ?: activity.window.decorView

    /** The activity a (dialog's) context wraps: a dialog left by an earlier test belongs to another. */
    private fun Context.activity(): Activity? = this as? Activity ?: (this as? ContextWrapper)?.baseContext?.activity()

    fun texts(activity: Activity): List<String> {
        shadowOf(Looper.getMainLooper()).idle()
        val root = findRoot(window(activity)) ?: return emptyList()
        // Compose lays out changed content when the view draws, and nothing draws here: lay it out
        // as compose-ui-test does before it reads the tree.
        root.measureAndLayoutForTest()
        return texts(root.semanticsOwner.unmergedRootSemanticsNode)
    }

    /** Lets the main looper and the app's background work run until [done] holds (or the time is up). */
    fun waitFor(activity: Activity, millis: Long = 10_000, done: (List<String>) -> Boolean): List<String> {
        val end = System.currentTimeMillis() + millis
        var shown = texts(activity)
        while (!done(shown) && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            // frames and animations run on the main looper's clock
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(32))
            shown = texts(activity)
        }
        return shown
    }

    private var running: ActivityController<MainActivity>? = null

    /** Closes the running activity, as a user leaving the app does: its screens and their models are disposed. */
    private fun close() {
        // The screens leave composition before the activity (and Voyager's navigator) goes.
        (running?.get()?.findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0) as? AbstractComposeView)?.disposeComposition()
        running?.pause()?.stop()?.destroy()
        running = null
    }

    /**
     * Starts the launcher activity (closing one that runs) on a device that has an ANDROID_ID, as
     * every Android device does.
     */
    fun start(): Activity {
        close()
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "robolectric")
        // and whose network reaches the internet
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(connectivity).setNetworkCapabilities(
            connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also {
                shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            }
        )
        // Android starts the manifest's content providers with the app; Robolectric leaves them to the
        // test: androidx.startup's, which starts Kable (the app's Bluetooth scans and connections)
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider::class.java, "${app.packageName}.androidx-startup")
        return Robolectric.buildActivity(MainActivity::class.java).setup().also { running = it }.get()
    }

    /** Lets [millis] of the main looper's clock pass: frames and animations (a pager's page change) run. */
    fun frames(millis: Long = 1_000) {
        repeat((millis / 100).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(30)
        }
    }

    private fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }

    /** The merged nodes on the screen (a button's label merges into the button). */
    private fun merged(activity: Activity): List<SemanticsNode> {
        shadowOf(Looper.getMainLooper()).idle()
        val root = findRoot(window(activity)) ?: return emptyList()
        root.measureAndLayoutForTest()
        return all(root.semanticsOwner.rootSemanticsNode)
    }

    private fun clickable(activity: Activity, text: String) = merged(activity).first { n ->
        n.config.getOrNull(SemanticsActions.OnClick) != null &&
            (n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true ||
                n.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(text) == true)
    }

    /** Whether the clickable element that shows [text] (a button) can be tapped now. */
    fun enabled(activity: Activity, text: String) =
        SemanticsProperties.Disabled !in clickable(activity, text).config

    /** Whether the clickable element that shows [text] (a chip) shows as chosen. */
    fun selected(activity: Activity, text: String) =
        clickable(activity, text).config.getOrNull(SemanticsProperties.Selected) == true

    /** Moves the [nth] slider (counted from the last when below 0) to [value], as a finger does. */
    fun slide(activity: Activity, nth: Int, value: Float) {
        val sliders = merged(activity).filter { it.config.getOrNull(SemanticsActions.SetProgress) != null }
        sliders[if (nth < 0) sliders.size + nth else nth].config[SemanticsActions.SetProgress].action!!.invoke(value)
        frames(500)
    }

    /** Taps the first (or [nth]) clickable element after the one showing [text] (an icon without a label beside that text). */
    fun clickAfter(activity: Activity, text: String, nth: Int = 0) {
        val nodes = merged(activity)
        val node = nodes.drop(nodes.indexOfFirst { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true })
            .filter { it.config.getOrNull(SemanticsActions.OnClick) != null }[nth]
        node.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Taps the first clickable element after the text field holding [text] (an overlay that opens a picker). */
    fun clickOver(activity: Activity, text: String) {
        val nodes = merged(activity)
        val node = nodes.drop(nodes.indexOfFirst { it.config.getOrNull(SemanticsProperties.EditableText)?.text == text } + 1)
            .first { it.config.getOrNull(SemanticsActions.OnClick) != null }
        node.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Turns the [nth] wheel (a scrollable list showing 3 rows) by [rows] rows as a finger does: the list moves over
     * frames, so the wheel sees its scroll start and end.
     */
    fun turn(activity: Activity, rows: Int, nth: Int = 0) {
        val wheels = merged(activity).filter { it.config.getOrNull(SemanticsActions.ScrollBy) != null }
        val node = wheels[if (nth < 0) wheels.size + nth else nth] // nth < 0 counts from the last
        node.config[SemanticsActions.ScrollBy].action!!.invoke(0f, node.size.height / 3f * rows)
        frames(1500)
    }

    /** Taps the clickable element that shows [text] (or is described by it). */
    fun click(activity: Activity, text: String) {
        val node = clickable(activity, text)
        node.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Types [text] into the [index]-th text field on the screen. */
    fun type(activity: Activity, text: String, index: Int = 0) {
        val node = merged(activity).filter { it.config.getOrNull(SemanticsActions.SetText) != null }[index]
        node.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Drops what one test's app leaves in process-wide state (the Koin containers, the screen
     * models, the message handlers), so the next test's Application starts as in a new process.
     */
    fun endProcess() {
        // Its screens leave composition, and what that posts runs: Robolectric drops the main
        // looper's messages between tests, and a Compose dispatch left there stalls the next screens.
        close()
        shadowOf(Looper.getMainLooper()).idle()
        // Voyager keeps screen models in one store for the process: a model of this test's app
        // (with its preferences) would be handed to the next one.
        ScreenModelStore.screenModels.values.forEach { it.onDispose() }
        ScreenModelStore.screenModels.clear()
        ScreenModelStore.dependencies.clear()
        stopKoin()
        ru.DaldeTec.SDK.DeviceService.initialize = false // the next app starts the SDK's device side with its callback
        for (holder in listOf(CoreKoin::class.java, SdkCoreKoin::class.java))
            holder.getDeclaredField("_di").apply { isAccessible = true }.set(null, null)
        onToast = null
        onDialog = null
        onBottomSheet = null
        onHideBottomSheet = null
        TedPermissionUtil.context = null // it keeps the application that it first asked
    }

    fun saveScreenshot(activity: Activity, file: File) {
        val v = activity.window.decorView
        val bmp = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        v.draw(Canvas(bmp))
        file.parentFile?.mkdirs()
        file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
