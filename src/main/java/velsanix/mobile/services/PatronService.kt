/*
 * Keeps the patron's account summary, physical and digital holds, and physical and digital
 * checkouts in five CachedState holders, and exposes each holder's state flow for observers.
 * Callers name the data they want with a PatronServiceData value, and callByPatronServiceDataEnum
 * turns that value into calls on one or more holders. The hold and checkout holders also get a
 * second lambda that starts cover-art loading for a list of items. fetchCoverArt runs each image
 * request on GlobalScope with the injected dispatcher and writes the resulting bitmap into the
 * item's own MutableState.
 */
package velsanix.mobile.services

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import velsanix.mobile.di.dispatcherName
import velsanix.mobile.model.account.AccountHold
import velsanix.mobile.model.account.AccountSummary
import velsanix.mobile.model.account.Checkout
import velsanix.mobile.network.enrichedContent.repository.EnrichedContentRepository
import velsanix.mobile.network.image.repository.ImageRepository
import velsanix.mobile.network.profile.repository.ProfileRepository

open class PatronService(
    private val context: Context,
    private val profileRepository: ProfileRepository,
    internal val imageRepository: ImageRepository,
    internal val enrichedContentRepository: EnrichedContentRepository,
) : KoinComponent {
    /**
     * Resolved lazily through Koin using the dispatcherName qualifier, and used only by
     * fetchCoverArt.
     */
    private val dispatchIO: CoroutineDispatcher by inject(dispatcherName)

    private val accountSummary = CachedState({ profileRepository.getSummary() })
    val accountSummaryState: MutableStateFlow<Result<AccountSummary>?> = accountSummary.state

    /**
     * The second lambda passes a hold list to getCoverArtForHolds, so each hold starts its own
     * cover image request.
     */
    private val physicalHolds =
        CachedState({ profileRepository.getPhysicalHolds() }, { getCoverArtForHolds(it) })
    val physicalHoldsState: MutableStateFlow<Result<List<AccountHold>>?> = physicalHolds.state
    private val digitalHolds =
        CachedState({ profileRepository.getDigitalHolds() }, { getCoverArtForHolds(it) })
    val digitalHoldsState: MutableStateFlow<Result<List<AccountHold>>?> = digitalHolds.state

    /**
     * Same pattern as the hold holders, with getCoverArtForCheckouts as the cover-art hook.
     */
    private val physicalCheckouts = CachedState(
        { profileRepository.getPhysicalCheckouts() },
        { getCoverArtForCheckouts(it) }
    )
    val physicalCheckoutsState: MutableStateFlow<Result<List<Checkout>>?> = physicalCheckouts.state
    private val digitalCheckouts = CachedState(
        { profileRepository.getDigitalCheckouts() },
        { getCoverArtForCheckouts(it) }
    )
    val digitalCheckoutsState: MutableStateFlow<Result<List<Checkout>>?> = digitalCheckouts.state

    open fun invalidateCaches(dataToInvalidate: PatronServiceData) {
        callByPatronServiceDataEnum(dataToInvalidate) { it.invalidate() }
    }

    open fun login() {
        // Order matters here: all five holders are invalidated before any fetch is requested for
        // them.
        invalidateCaches(PatronServiceData.ALL)
        fetchDataIfNecessary(PatronServiceData.ALL)
    }

    /**
     * The same forceFetch flag goes unchanged to every holder in the selection, so one call can
     * force a group such as HOLDS as a whole.
     */
    open fun fetchDataIfNecessary(dataToFetch: PatronServiceData, forceFetch: Boolean = false) {
        callByPatronServiceDataEnum(dataToFetch) {
            it.getIfNecessary(forceFetch)
        }
    }

    /**
     * Applies [call] to the CachedState objects that back the given data selection, so callers
     * don't need to know what the underlying objects are or that a CachedState is involved at all.
     */
    open fun callByPatronServiceDataEnum(
        patronServiceData: PatronServiceData,
        call: (CachedState<*>) -> Unit,
    ) {
        // Group values fan out in a fixed order. ALL calls the summary, physical holds, digital
        // holds, physical checkouts, then digital checkouts. HOLDS and CHECKOUTS each call
        // physical before digital. Any value not listed falls to the else branch and calls
        // nothing.
        when (patronServiceData) {
            PatronServiceData.ALL -> {
                call(accountSummary)
                call(physicalHolds)
                call(digitalHolds)
                call(physicalCheckouts)
                call(digitalCheckouts)
            }

            PatronServiceData.ACCOUNT_SUMMARY -> call(accountSummary)

            PatronServiceData.HOLDS -> {
                call(physicalHolds)
                call(digitalHolds)
            }

            PatronServiceData.PHYSICAL_HOLDS -> call(physicalHolds)
            PatronServiceData.DIGITAL_HOLDS -> call(digitalHolds)

            PatronServiceData.CHECKOUTS -> {
                call(physicalCheckouts)
                call(digitalCheckouts)
            }

            PatronServiceData.PHYSICAL_CHECKOUTS -> call(physicalCheckouts)
            PatronServiceData.DIGITAL_CHECKOUTS -> call(digitalCheckouts)

            else -> {
                // do nothing
            }
        }
    }

    /**
     * Launches one independent request per checkout, and an empty list launches none. titleOrBib
     * needs context to build the title it sends.
     */
    open fun getCoverArtForCheckouts(checkouts: List<Checkout>) {
        checkouts.forEach {
            fetchCoverArt(
                coverImageUrl = it.coverImageUrl,
                title = it.titleOrBib(context),
                author = it.authorOrBib,
                isbn = it.isbn,
                upc = it.upc,
                oclc = it.oclc,
                coverArt = it.coverArt.bitmap,
            )
        }
    }

    open fun getCoverArtForHolds(holds: List<AccountHold>) {
        holds.forEach {
            fetchCoverArt(
                coverImageUrl = it.coverImageUrl,
                title = it.titleOrBib(context),
                author = it.authorOrBib,
                isbn = it.isbn,
                upc = it.upc,
                oclc = it.oclc,
                coverArt = it.coverArt.bitmap,
            )
        }
    }

    @OptIn(DelicateCoroutinesApi::class)
    open fun fetchCoverArt(
        coverImageUrl: String?,
        title: String?,
        author: String?,
        isbn: String?,
        upc: String?,
        oclc: String?,
        coverArt: MutableState<Bitmap?>,
    ) {
        // GlobalScope ties the coroutine to no screen or lifecycle, so it keeps running after the
        // caller is gone. Separate calls for the same item may finish in any order.
        GlobalScope.launch(dispatchIO) {
            // A direct cover URL wins. Only when it is null does the code look up cover art from
            // the item's metadata, always with the fixed "M" argument.
            val result = if (coverImageUrl != null) {
                imageRepository.getImage(coverImageUrl)
            } else {
                enrichedContentRepository.getCoverArt(title, author, isbn, "M", upc, oclc)
            }
            // A failed Result becomes null, which replaces any bitmap the item already showed.
            coverArt.value = result.getOrNull()
        }
    }
}
