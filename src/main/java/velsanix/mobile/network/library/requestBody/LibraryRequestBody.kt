/*
 * Defines a serializable library request payload carrying coordinates, paging values and two
 * flags.
 */
package velsanix.mobile.network.library.requestBody

import kotlinx.serialization.Serializable

/**
 * The two flags must always be set; coordinates and paging values may be null.
 */
@Serializable
data class LibraryRequestBody(
    val latitude: String?,
    val longitude: String?,
    val perPage: Int?,
    val page: Int?,
    val fullInfo: Boolean,
    val filterByValidLocation: Boolean,
)
