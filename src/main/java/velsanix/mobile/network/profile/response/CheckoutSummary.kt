/*
 * Holds overdue and total checkout counts, decodable from JSON and parcelable.
 */
package velsanix.mobile.network.profile.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/**
 * Neither count has a default, so decoding fails when the JSON omits either one.
 */
@Parcelize
@Serializable
data class CheckoutSummary(
    val overdueCount: Int,
    val totalCount: Int
) : Parcelable
