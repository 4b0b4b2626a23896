package velsanix.mobile.network.staffLists.response

import kotlinx.serialization.Serializable

/**
 * One staff list: its display name and the titles on it.
 */
@Serializable
data class StaffListResponse(
    val displayName: String,
    val items: List<StaffListResponseListItem>
)
