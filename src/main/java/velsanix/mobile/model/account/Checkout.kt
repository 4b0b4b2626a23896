/*
 * Holds one borrowed item as a serializable data class, with helpers that fill in a missing title
 * or author from the bib record, plus two sample instances. Due date and cover art go through
 * custom serializers; the rest use the default kotlinx.serialization handling.
 */
package velsanix.mobile.model.account

import android.content.Context
import java.time.Instant
import kotlinx.serialization.Serializable
import velsanix.mobile.R
import velsanix.mobile.model.search.SerializableCoverArt
import velsanix.mobile.utils.ifNullOrBlank
import velsanix.mobile.utils.serializers.CoverArtSerializer
import velsanix.mobile.utils.serializers.InstantSerializer

/**
 * Fields with default values (physicalItemKey, bib, oclc, renewalCount, coverArt) may be left out
 * of serialized input, and the defaults are used instead. coverArt then becomes an empty
 * SerializableCoverArt rather than null.
 */
@Serializable
data class Checkout(
    val isPhysical: Boolean,
    val physicalItemKey: String? = null,
    val titleId: String,
    val author: String?,
    val title: String,
    val isbn: String?,
    val upc: String?,
    val format: String?,
    val bib: BibInfo? = null,
    val oclc: String? = null,
    val coverImageUrl: String?,
    val renewalCount: Int? = null,
    val overdue: Boolean?,
    val usesRemainingRenewals: Boolean,
    @Serializable(with = InstantSerializer::class)
    val dueDate: Instant?,
    @Serializable(with = CoverArtSerializer::class)
    val coverArt: SerializableCoverArt = SerializableCoverArt(),
    val downloadUrl: String?,
    val returnable: Boolean,
) {
    /**
     * @return title or bib title, finally falls back to placeholder
     *  including null check
     */
    fun titleOrBib(context: Context): String =
        ifNullOrBlank(title, ifNullOrBlank(bib?.title, context.getString(R.string.common_title_fallback)))

    /**
     * @return author or bib author, including null check
     */
    val authorOrBib: String?
        get() = ifNullOrBlank(author, bib?.author)

    /**
     * Ready-made sample checkouts, one physical and one digital.
     */
    companion object {
        // The getter builds a new Checkout on each access. This physical sample has no cover URL
        // or download URL, one renewal and is not returnable.
        val physicalMock: Checkout
            get() = Checkout(
                isPhysical = true,
                titleId = "titleId",
                author = "author",
                title = "title",
                isbn = "isbn",
                upc = null,
                format = "format",
                bib = BibInfo("bibtitle", "bibauthor"),
                coverImageUrl = null,
                renewalCount = 1,
                overdue = false,
                usesRemainingRenewals = true,
                dueDate = Instant.ofEpochMilli(1716928283000),
                downloadUrl = null,
                returnable = false
            )
        // Uses the same bib, identifiers and due date as physicalMock, so the two differ only in
        // isPhysical, cover and download URLs, renewalCount and returnable.
        val digitalMock: Checkout
            get() = Checkout(
                isPhysical = false,
                titleId = "titleId",
                author = "author",
                title = "title",
                isbn = "isbn",
                upc = null,
                format = "format",
                bib = BibInfo("bibtitle", "bibauthor"),
                coverImageUrl = "coverImageUrl",
                renewalCount = 0,
                overdue = false,
                usesRemainingRenewals = true,
                dueDate = Instant.ofEpochMilli(1716928283000),
                downloadUrl = "downloadUrl",
                returnable = true
            )
    }
}
