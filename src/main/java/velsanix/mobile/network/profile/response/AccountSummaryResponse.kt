/*
 * Bundles block, hold and checkout summaries into one serializable, parcelable account summary.
 */
package velsanix.mobile.network.profile.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/**
 * Only blockSummary may be null; hold and checkout summaries must always be present.
 */
@Parcelize
@Serializable
data class AccountSummaryResponse(
    val blockSummary: BlockSummary?,
    val holdSummary: HoldSummary,
    val checkoutSummary: CheckoutSummary
) : Parcelable
