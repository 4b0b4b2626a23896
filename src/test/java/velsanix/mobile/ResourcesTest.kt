/*
 * Checks resource ids by name: pinned ids of the app and of a library must map back to their
 * expected entry names. The API base URL must point at the loopback address, where the tests'
 * server listens. Koin is stopped after each test because creating the application starts it.
 */
package velsanix.mobile

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.koin.core.context.stopKoin
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The packaged resources answer to the hand-kept R.java's numbers (res/values/public.xml). */
@RunWith(RobolectricTestRunner::class)
class ResourcesTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @After
    fun tearDown() = stopKoin()

    @Test
    fun pinnedIdsResolveToThePackagedResources() {
        assertEquals("apiBaseUrl", context.resources.getResourceEntryName(R.string.apiBaseUrl))
        // Only the scheme and loopback host are fixed; the port after the colon is left to the
        // string resource.
        assertTrue(context.getString(R.string.apiBaseUrl).startsWith("http://127.0.0.1:"))
        assertEquals("Theme.BCMobile", context.resources.getResourceEntryName(R.style.Theme_BCMobile))
        // a library's resource reaches the app through its generated R class
        assertEquals(
            "design_bottom_sheet",
            context.resources.getResourceEntryName(com.google.android.material.R.id.design_bottom_sheet)
        )
    }
}
