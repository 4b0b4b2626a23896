package velsanix.mobile.ui

import android.content.Context
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velsanix.mobile.MainActivity
import velsanix.mobile.R
import velsanix.mobile.TestServer
import velsanix.mobile.local.AppPrefs
import org.koin.core.context.GlobalContext

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Before
    fun setUp() {
        TestServer.restart()
        GlobalContext.get().get<AppPrefs>().onboardingShown = true
    }

    @After
    fun tearDown() = TestServer.stop()

    private fun texts() = compose.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().filter { it.size.height > 0 }
        .flatMap { root ->
            generateSequence(listOf(root)) { level -> level.flatMap { it.children }.takeIf { it.isNotEmpty() } }.flatten()
                .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { text -> text.text } }
        }

    private fun waitForText(text: String) {
        val end = System.currentTimeMillis() + 10_000
        while (text !in texts() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assert(text in texts()) { "$text not in ${texts()}" }
    }

    private fun openLoginSheet() {
        waitForText(context.getString(R.string.login_field_pin_prompt))
    }

    @Test
    fun logIn() {
        ActivityScenario.launch(MainActivity::class.java).use {
            val login = context.getString(R.string.common_button_login)
            openLoginSheet()
            compose.onNodeWithTag("input ${context.getString(R.string.login_field_borrow_number_prompt)}").performTextInput("21000000001")
            compose.onNodeWithTag("input ${context.getString(R.string.login_field_pin_prompt)}").performTextInput("1234")
            compose.onNode(hasText(login) and hasAnyAncestor(hasTestTag("login form"))).performClick()
            waitForText(context.getString(R.string.biometric_confirmation_alert_button_negative))
            compose.onNode(hasText(context.getString(R.string.biometric_confirmation_alert_button_negative))).performClick()
            waitForText("Alex Reader")
        }
    }

    @Test
    fun aWrongPinOrAnEmptyFieldShowsItsError() {
        ActivityScenario.launch(MainActivity::class.java).use {
            openLoginSheet()
            val loginButton = hasText(context.getString(R.string.common_button_login)) and hasAnyAncestor(hasTestTag("login form"))
            compose.onNodeWithTag("input ${context.getString(R.string.login_field_borrow_number_prompt)}").performImeAction()
            waitForText(context.getString(R.string.login_error_empty_field))
            compose.onNodeWithTag("input ${context.getString(R.string.login_field_borrow_number_prompt)}").performTextInput("21000000001")
            compose.onNodeWithTag("input ${context.getString(R.string.login_field_pin_prompt)}").performTextInput("9999")
            compose.onNode(loginButton).performClick()
            waitForText(context.getString(R.string.login_error_default_primary))
        }
    }
}
