/*
 * Contract for fetching libraries near a point, wrapped in Result.
 */
package velsanix.mobile.network.library.repository

import velsanix.mobile.model.library.LibraryResult

interface LibraryRepository {
    /**
     * All parameters are optional, and filterByValidLocation defaults to false.
     */
    suspend fun getLibrariesByProximity(
        latitude: String? = null,
        longitude: String? = null,
        perPage: Int? = null,
        page: Int? = null,
        filterByValidLocation: Boolean = false
    ): Result<List<LibraryResult>>
}
