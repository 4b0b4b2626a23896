/*
 * Wraps a list of BlockListEntry values; kotlinx.serialization can encode or decode it, and as a
 * Parcelable it can be passed between Android components.
 */
package velsanix.mobile.network.profile.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Serializable
@Parcelize
data class AccountBlockResponse(
        val blockList: List<BlockListEntry>
) : Parcelable
