package ru.dravitix.sisdn

import org.junit.Test
import stubs.server.StandInServer
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command: Robolectric starts the manifest's Application class, then the
 * launcher activity; the texts on the screen are printed and a PNG of it is saved.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        StandInServer.start()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val shown = Screen.waitFor(activity, 5_000) { false }
        println("SCREEN TEXTS:")
        shown.forEach { println("  $it") }
        val png = File(System.getProperty("screenshot", "target/screen.png"))
        Screen.saveScreenshot(activity, png)
        println("SCREENSHOT: ${png.absolutePath}")
    }
}
