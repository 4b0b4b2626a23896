/*
 * The wire and parcel shape of one account block: its kind, the amount owed, when it was created
 * and an optional title.
 */
package velsanix.mobile.network.profile.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/**
 * One block (fine or fee) on the patron's account; createDate is an ISO date.
 */
@Serializable
@Parcelize
data class BlockListEntry(
    val block: Block,
    val owed: AmountOwed,
    val createDate: String,
    val title: String? = null
) : Parcelable {

    /**
     * Only the block's display name is kept.
     */
    @Serializable
    @Parcelize
    data class Block(val displayName: String) : Parcelable
}
