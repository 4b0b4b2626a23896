/*
 * Runs the app's login, profile and search repositories, taken from its Koin graph, against
 * TestServer under Robolectric. Each test gets a freshly restarted server. After each test the
 * server is stopped and the global Koin context is cleared, so sessions and holds do not carry
 * over. The first test follows one patron through Result values from a rejected PIN to a cancelled
 * hold. The second passes a JSON body straight to Retrofit's SearchResult converter.
 */
package velsanix.mobile.network

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import okhttp3.Cookie
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import retrofit2.Retrofit
import velsanix.mobile.R
import velsanix.mobile.TestServer
import velsanix.mobile.model.search.SearchResult
import velsanix.mobile.network.login.repository.LoginRepository
import velsanix.mobile.network.profile.repository.ProfileRepository
import velsanix.mobile.network.search.repository.SearchRepository

/** The app's own repositories, from its Koin graph, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class RepositoriesAgainstServerTest {
    /**
     * A getter, not a stored value, so the global Koin context is looked up at each use rather
     * than when the test object is built.
     */
    private val koin get() = GlobalContext.get()

    @Before
    fun setUp() = TestServer.restart()

    @After
    fun tearDown() {
        TestServer.stop()
        // The Koin context is cleared after the server stops, leaving no global graph behind for
        // the next test.
        stopKoin()
    }

    @Test
    fun logInSearchPlaceAndCancelAHold() = runBlocking {
        val login = koin.get<LoginRepository>()
        val profile = koin.get<ProfileRepository>()
        assertTrue(login.login("21000000001", "9999").isFailure)
        // With only the failed login behind it, the holds call must also fail, which shows the
        // wrong PIN opened no session.
        assertTrue(profile.getPhysicalHolds().isFailure)
        assertTrue(login.login("21000000001", "1234").isSuccess)
        assertEquals("Alex Reader", login.getPatronInfo().getOrThrow().displayName)
        // A later response that sets another cookie for the server keeps the session cookie.
        val server = ApplicationProvider.getApplicationContext<Context>().getString(R.string.apiBaseUrl).toHttpUrl()
        // OkHttp's Cookie.parse returns null for text it cannot read, and the !! makes the test
        // fail at once in that case.
        koin.get<CookieJarWrapper>().saveFromResponse(server, listOf(Cookie.parse(server, "lang=en")!!))

        val found = koin.get<SearchRepository>().search(query = "bridges").getOrThrow()
        assertEquals(listOf("Bridges of the North"), found.searchResults.map { it.title })

        // The count is read first rather than assumed to be zero, so the checks hold whatever
        // holds the patron starts with.
        val before = profile.getPhysicalHolds().getOrThrow().size
        assertTrue(profile.placeTitleHold(found.searchResults[0].catalogingKey, "EAST", null).isSuccess)
        val placed = profile.getPhysicalHolds().getOrThrow()
        assertEquals(before + 1, placed.size)
        // The new hold is found by title, not by position, because the test does not rely on the
        // list's order.
        val hold = placed.first { it.title == "Bridges of the North" }
        assertTrue(profile.cancelPhysicalHold(hold.titleId).isSuccess)
        // After the cancel, the count must be back to the value from before the hold was placed.
        assertEquals(before, profile.getPhysicalHolds().getOrThrow().size)
    }

    /**
     * Robolectric's native graphics mode makes bitmap decoding run a real decoder.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aCoverArtThatIsNoImageIsReadAsNone() {
        // "not an image" in Base64
        val body = """{"documentId":"D1","catalogingKey":"T1","coverArt":"bm90IGFuIGltYWdl"}""".toResponseBody()
        // The converter is called with no annotations and no HTTP call, so only the JSON-to-model
        // step is tested.
        val result = koin.get<Retrofit>().responseBodyConverter<SearchResult>(SearchResult::class.java, arrayOf()).convert(body)!!
        // A cover whose decoded bytes are no image must leave the bitmap null, and the conversion
        // itself must not fail.
        assertNull(result.coverArt.bitmap.value)
    }
}
