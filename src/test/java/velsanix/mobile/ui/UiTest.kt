/*
 * Base class for the UI tests: each test launches the main activity against the test server,
 * drives it through Compose semantics, and checks the screen's texts and the paths the server
 * received. startServer restarts the server and writes the onboarding pref before any test code,
 * and stopServer stops the server and clears the camera scene, so every test starts from the same
 * state. All waiting is done by polling: waitUntil idles the main looper until a condition holds,
 * and the text, tag and click helpers build on it.
 */
package velsanix.mobile.ui

import android.Manifest
import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import velsanix.mobile.MainActivity
import velsanix.mobile.R
import velsanix.mobile.TestServer
import velsanix.mobile.local.AppPrefs

/** A job run from the app's start, against the stand-in server, as the user does it. */
abstract class UiTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Reads the request paths of the running server; the !! throws if the server is null.
     */
    val requests get() = TestServer.server!!.requests

    /** Whether the app starts past onboarding, as on every run after the first. */
    open val onboardingShown = true

    @Before
    fun startServer() {
        TestServer.restart()
        // Written before launch, so the app reads it at start; a subclass that overrides
        // onboardingShown changes where the app opens.
        GlobalContext.get().get<AppPrefs>().onboardingShown = onboardingShown
        // A finger on the screen puts a phone in touch mode, where a field that loses focus doesn't take it back.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true)
    }

    @After
    fun stopServer() {
        TestServer.stop()
        // Clearing the scene keeps one test's barcode out of the next test's camera.
        ProcessCameraProvider.scene = null
    }

    /** Puts a printed barcode of [value] in front of the camera, inside the scanners' window. */
    fun showTheCamera(value: String, format: BarcodeFormat) {
        shadowOf(context as Application).grantPermissions(Manifest.permission.CAMERA)
        // The code is drawn 330 by 100 pixels and then copied onto a 411 by 891 white frame at x
        // 40 to 369 and y 250 to 349.
        val bars = MultiFormatWriter().encode(value, format, 330, 100)
        ProcessCameraProvider.scene = Bitmap.createBitmap(411, 891, Bitmap.Config.ARGB_8888).apply {
            eraseColor(Color.WHITE)
            for (x in 0 until bars.width) for (y in 0 until bars.height) if (bars[x, y]) setPixel(40 + x, 250 + y, Color.BLACK)
        }
    }

    /** Grants the location and puts the phone at the Main Library's door. */
    fun standAtTheMainLibrary() {
        shadowOf(context as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // simulateLocation sets where the phone is, and distances on screen are measured from this
        // point.
        shadowOf(context.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 40.7128
            longitude = -74.006
        })
    }

    fun string(id: Int, vararg args: Any): String = context.getString(id, *args)

    fun texts() = compose.texts()

    /** Runs the main looper until [done] holds, letting the app's background calls finish. */
    fun waitUntil(what: String, done: () -> Boolean) {
        // The deadline is ten seconds; each round idles the main looper and sleeps 20 ms so
        // background threads can post their results, which allows about 500 rounds.
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // done is checked once more after the loop, and the message names the wait and lists the
        // texts on screen.
        assert(done()) { "$what; screen: ${texts()}" }
    }

    /**
     * Only whole texts match; a text that merely contains this one does not count.
     */
    fun waitForText(text: String) = waitUntil(text) { texts().any { it == text } }

    /**
     * fetchSemanticsNode throws while no single node has the tag, so runCatching turns that into
     * false and the wait polls again.
     */
    fun waitForTag(tag: String) = waitUntil(tag) { runCatching { compose.onNodeWithTag(tag).fetchSemanticsNode() }.isSuccess }

    /** Clicks the node with [text] once it shows, scrolling it into view first where it sits in a scrolled list. */
    fun click(text: String) {
        // The wait accepts any number of matches, but onNode then needs exactly one node with the
        // text, so a text shown twice makes the click throw.
        waitUntil(text) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }
        click(compose.onNode(hasText(text)))
    }

    fun clickTag(tag: String) = click(compose.onNodeWithTag(tag))

    private fun click(node: SemanticsNodeInteraction) {
        // Nodes outside a scrollable container make performScrollTo throw; runCatching lets them
        // be clicked where they are.
        runCatching { node.performScrollTo() }
        // A node with an OnClick action has it invoked directly; otherwise performClick injects a
        // touch at the node.
        if (SemanticsActions.OnClick in node.fetchSemanticsNode().config) node.performSemanticsAction(SemanticsActions.OnClick)
        else node.performClick()
    }

    fun launch(): ActivityScenario<MainActivity> = ActivityScenario.launch(MainActivity::class.java)

    /** What [get] reads off the running activity, on its thread. */
    fun <T> ActivityScenario<MainActivity>.read(get: (MainActivity) -> T): T {
        var value: Result<T>? = null
        // onActivity runs get on the activity's thread and returns only after it, so value is set
        // by the time it is read.
        onActivity { value = Result.success(get(it)) }
        return value!!.getOrThrow()
    }

    /** The addresses of the activities that the app started since the last call, such as a dialler's or a browser's. */
    fun ActivityScenario<MainActivity>.newlyStarted(): List<String?> =
        read { activity -> generateSequence { shadowOf(activity).nextStartedActivity }.map { it.data?.toString() }.toList() }

    /** Types the barcode and PIN into the login sheet that home opens, and taps its Log in. */
    fun submitLogin(barcode: String, pin: String) {
        waitForText(string(R.string.login_field_pin_prompt))
        // The fields are tagged "input" followed by their prompt text, so the tags follow the
        // string resources.
        compose.onNodeWithTag("input ${string(R.string.login_field_borrow_number_prompt)}").performTextInput(barcode)
        compose.onNodeWithTag("input ${string(R.string.login_field_pin_prompt)}").performTextInput(pin)
        // Matching only inside the login form tag keeps other nodes with the same text out of the
        // lookup.
        compose.onNode(hasText(string(R.string.common_button_login)) and hasAnyAncestor(hasTestTag("login form"))).performClick()
    }

    /** Logs in through the login sheet that home opens, and declines the biometrics offer. */
    fun logIn(barcode: String = "21000000001", pin: String = "1234") {
        submitLogin(barcode, pin)
        // The biometrics offer follows a successful login, and its negative button is tapped so
        // the test goes on to home.
        click(string(R.string.biometric_confirmation_alert_button_negative))
    }

    /** Closes the login sheet that home opens, to go on as a guest. */
    fun closeLoginSheet() {
        waitForText(string(R.string.login_field_pin_prompt))
        compose.onNodeWithTag("button login sheet close").performClick()
    }

    /** Opens the Discover tab and waits for its staff lists. */
    fun openDiscover() {
        click(string(R.string.discover_screen_label))
        waitForText("Staff picks")
    }

    /** Searches the catalogue from the Discover tab. */
    fun search(query: String) {
        openDiscover()
        // The search field is found as the node with a text-setting action; onNode throws if more
        // than one such node shows.
        compose.onNode(hasSetTextAction()).performTextInput(query)
        compose.onNode(hasSetTextAction()).performImeAction()
    }
}

/** The views of [type] at or under this one, such as a sheet's web view or a screen's map. */
fun <T> View.viewsOf(type: Class<T>): List<T> =
    if (type.isInstance(this)) listOf(type.cast(this)) else (this as? ViewGroup)?.children?.flatMap { it.viewsOf(type) }?.toList().orEmpty()

/** The texts on screen, in every window. */
fun ComposeTestRule.texts() = onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().filter { it.size.height > 0 }
    .flatMap { root ->
        generateSequence(listOf(root)) { level -> level.flatMap { it.children }.takeIf { it.isNotEmpty() } }.flatten()
            .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { text -> text.text } }
    }
