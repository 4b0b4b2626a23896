package velsanix.mobile.network.profile.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/**
 * A digital checkout; dueDate is in epoch milliseconds.
 */
@Serializable
@Parcelize
data class AccountCheckoutsResponseEntry(
    val titleId: String,
    val title: String,
    val author: String? = null,
    val isbn: String? = null,
    val format: String? = null,
    val coverImageUrl: String? = null,
    val dueDate: Long? = null,
    val downloadUrl: String? = null,
    val returnable: Boolean
) : Parcelable
