package velsanix.mobile.ui

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velsanix.mobile.R

@RunWith(RobolectricTestRunner::class)
class WebViewTest : UiTest() {
    @Test
    fun thePrivacyPolicyOpensInTheWebViewSheet() {
        launch().use {
            logIn()
            waitForText("Alex Reader")
            click(string(R.string.profile_screen_label))
            waitForText(string(R.string.profile_item_privacy_policy))
            click(string(R.string.profile_item_privacy_policy))
            waitUntil("the web view sheet") { compose.onAllNodes(androidx.compose.ui.test.hasTestTag("web view sheet")).fetchSemanticsNodes().isNotEmpty() }
        }
    }
}
