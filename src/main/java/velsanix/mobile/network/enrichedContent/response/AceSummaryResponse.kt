/*
 * Wraps the summary endpoint's reply for JSON decoding and Parcel transfer, and summary may be
 * null.
 */
package velsanix.mobile.network.enrichedContent.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Serializable
@Parcelize
data class AceSummaryResponse(
    val summary: AceSummaryResponseContent?
) : Parcelable
