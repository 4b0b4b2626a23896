/*
 * Holds one search hit for kotlinx.serialization: two required identifiers, optional bibliographic
 * fields that fall back to null, and four nested objects that custom serializers decode and that
 * fall back to empty instances.
 */
package velsanix.mobile.model.search

import kotlinx.serialization.Serializable
import velsanix.mobile.utils.serializers.AdditionalDetailsSerializer
import velsanix.mobile.utils.serializers.CoverArtSerializer
import velsanix.mobile.utils.serializers.SummarySerializer

/**
 * Only documentId and catalogingKey have no default, so decoding fails when either is missing. The
 * four var fields can be replaced after decoding.
 */
@Serializable
data class SearchResult(
    val documentId: String,
    val catalogingKey: String,
    val ercId: String? = null,
    val title: String? = null,
    val author: String? = null,
    val pubDate: List<String>? = null,
    val format: String? = null,
    val edition: String? = null,
    val isbn: String? = null,
    val upc: String? = null,
    val oclc: String? = null,
    val ercCoverImageUrl: String? = null,
    @Serializable(CoverArtSerializer::class)
    var coverArt: SerializableCoverArt = SerializableCoverArt(),
    @Serializable(CoverArtSerializer::class)
    var largeCoverArt: SerializableCoverArt = SerializableCoverArt(),
    @Serializable(SummarySerializer::class)
    var summary: SearchSummary = SearchSummary(),
    @Serializable(AdditionalDetailsSerializer::class)
    var additionalDetails: SearchAdditionalDetails = SearchAdditionalDetails(),
)
