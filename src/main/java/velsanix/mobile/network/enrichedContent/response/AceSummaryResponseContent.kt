/*
 * Parcelable, serializable wrapper that carries a single content string as one response value.
 */
package velsanix.mobile.network.enrichedContent.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Serializable
@Parcelize
data class AceSummaryResponseContent(
    val content: String
) : Parcelable
