/*
 * One staff list entry decoded from a network response, parcelable so it can pass between Android
 * components.
 */
package velsanix.mobile.network.staffLists.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/**
 * Title and author accept null, while the other three fields must be non-null strings.
 */
@Serializable
@Parcelize
data class StaffListResponseListItem(
    val catalogingKey: String,
    val bcssId: String,
    val title: String?,
    val author: String?,
    val coverImageUrl: String,
) : Parcelable
