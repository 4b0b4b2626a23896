package velsanix.mobile.network.profile.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/**
 * The patron's fees in the account summary: what is owed in all and how many blocks make it up.
 */
@Serializable
@Parcelize
data class BlockSummary(
    val totalOwed: AmountOwed? = null,
    val totalCount: Int? = null
) : Parcelable
