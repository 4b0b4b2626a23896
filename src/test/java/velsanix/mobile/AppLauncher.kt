/*
 * Runs the whole app under Robolectric with native graphics. A fresh server is started, the
 * package's launch intent is read from the package manager, and MainActivity is launched with it.
 * The test waits for the start screen's greeting before drawing the window into a PNG. The server
 * is stopped in finally, so it stops even when launch or an assertion fails.
 */
package velsanix.mobile

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.File
import velsanix.mobile.ui.texts
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README): starts the stand-in server, launches the manifest's launcher
 * activity, prints the texts of each screen it reaches and saves target/screenshot.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {
    @get:Rule
    val compose = createEmptyComposeRule()

    private fun texts() = compose.texts()

    @Test
    fun start() {
        TestServer.restart()
        try {
            // getLaunchIntentForPackage returns null when the manifest declares no launcher
            // activity for the package, and the !! then fails the test at once.
            val intent = ApplicationProvider.getApplicationContext<android.content.Context>().packageManager
                .getLaunchIntentForPackage("velsanix.mobile")!!
            ActivityScenario.launch<MainActivity>(intent).use {
                println("Screen: ${texts()}")
                // Running the main looper's queued work first lets the launch go ahead before the
                // Compose wait starts.
                shadowOf(Looper.getMainLooper()).idle()
                // Polls for up to ten seconds and throws if no text begins with the greeting by
                // then.
                compose.waitUntil(10_000) { texts().any { it.startsWith("Welcome to Riverside") } }
                println("Screen: ${texts()}")
                val shot = File("target/screenshot.png")
                it.onActivity { activity ->
                    val view = activity.window.decorView
                    // The bitmap takes the decor view's laid-out size; NATIVE graphics mode makes
                    // draw paint real pixels into it.
                    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                    view.draw(Canvas(bitmap))
                    // PNG is lossless, so the quality of 100 has no effect.
                    shot.outputStream().use { out -> bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) }
                }
                println("Screenshot: ${shot.absolutePath}")
                // The wait matched only a prefix; this requires the full greeting as one text.
                assertTrue(texts().contains("Welcome to Riverside Public Library"))
            }
        } finally {
            TestServer.stop()
        }
    }
}
