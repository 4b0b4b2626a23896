/*
 * Models one hold on a title as serializable data, with helpers for display text and ordering. The
 * title and author helpers fall back to the nested bib info when the top-level value is missing,
 * and the title helper also falls back to a localized string, which is why it needs a Context. The
 * companion's sorter uses that title helper as its second key, and two getters build sample holds.
 */
package velsanix.mobile.model.account

import android.content.Context
import java.time.Instant
import kotlinx.serialization.Serializable
import velsanix.mobile.R
import velsanix.mobile.model.search.SerializableCoverArt
import velsanix.mobile.ui.composables.BookStatus
import velsanix.mobile.utils.ifNullOrBlank
import velsanix.mobile.utils.serializers.CoverArtSerializer
import velsanix.mobile.utils.serializers.InstantSerializer
import velsanix.mobile.utils.toInstant

/**
 * Most properties have defaults, so a hold can be built from only physical, titleId, title,
 * author, isbn, upc and status. placedDate and coverArt go through custom serializers, and
 * coverArt is the only property that can be reassigned after construction.
 */
@Serializable
data class AccountHold(
    val physical: Boolean,
    val titleId: String,
    val holdListPosition: Int? = null,
    @Serializable(with = InstantSerializer::class)
    val placedDate: Instant? = null,
    val title: String,
    val bib: BibInfo? = null,
    val author: String?,
    val format: String? = null,
    val isbn: String?,
    val upc: String?,
    val oclc: String? = null,
    val coverImageUrl: String? = null,
    val cancellable: Boolean? = null,
    val available: Boolean? = null,
    val autoCheckout: Boolean? = null,
    val autoCheckoutSupported: Boolean? = null,
    val suspendable: Boolean? = null,
    val suspension: HoldSuspension? = null,
    val status: BookStatus,
    @Serializable(with = CoverArtSerializer::class)
    var coverArt: SerializableCoverArt = SerializableCoverArt(),
    val statusLabel: String? = null
) {

    /**
     * Nests two ifNullOrBlank calls. The hold's title is tried first, then bib?.title, and the
     * string resource comes last, so a null bib also ends in that resource.
     */
    fun titleOrBib(context: Context) =
        ifNullOrBlank(
            title,
            ifNullOrBlank(bib?.title, context.getString(R.string.common_title_fallback))
        )

    /**
     * Unlike the title, this has no localized last resort, so it can yield bib?.author even when
     * that is null.
     */
    val authorOrBib
        get() = ifNullOrBlank(author, bib?.author)

    /**
     * In sorted, a null list gives an empty list. A hold counts as ready when its status is
     * BEING_HELD or when available is true, and a null available counts as not ready.
     */
    companion object {
        // This is a getter, so each access builds a fresh instance. Changing one copy's coverArt
        // never affects later reads.
        val digitalMock
            get() = AccountHold(
                physical = false,
                titleId = "titleId1",
                holdListPosition = 0,
                placedDate = "2024-04-23T21:46:00.000+00:00".toInstant(),
                title = "Title 1",
                bib = BibInfo("bibtitle", "bibauthor"),
                author = "Author 1",
                format = null,
                isbn = "1234",
                upc = "1234",
                coverImageUrl = "url",
                cancellable = true,
                available = false,
                autoCheckout = false,
                autoCheckoutSupported = true,
                suspendable = true,
                suspension = HoldSuspension(HoldSuspensionType.LIMITED, 0),
                status = BookStatus.SUSPENDED
            )

        // Same values as digitalMock except physical = true.
        val physicalMock
            get() = AccountHold(
                physical = true,
                titleId = "titleId1",
                holdListPosition = 0,
                placedDate = "2024-04-23T21:46:00.000+00:00".toInstant(),
                title = "Title 1",
                bib = BibInfo("bibtitle", "bibauthor"),
                author = "Author 1",
                format = null,
                isbn = "1234",
                upc = "1234",
                coverImageUrl = "url",
                cancellable = true,
                available = false,
                autoCheckout = false,
                autoCheckoutSupported = true,
                suspendable = true,
                suspension = HoldSuspension(HoldSuspensionType.LIMITED, 0),
                status = BookStatus.SUSPENDED
            )

        // Holds that are ready for pickup come first, then ordered by title.
        fun sorted(context: Context, holds: List<AccountHold>?) =
            holds?.sortedWith(
                compareByDescending<AccountHold> { it.status == BookStatus.BEING_HELD || it.available == true }
                    .thenBy { it.titleOrBib(context) }
            ) ?: emptyList()
    }
}
