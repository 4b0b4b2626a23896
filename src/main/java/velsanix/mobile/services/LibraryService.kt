/*
 * Serves libraries fetched by proximity to the user through a CachedState, exposing its flow as
 * libraryState and passing refresh requests to it.
 */
package velsanix.mobile.services

import android.content.Context
import org.koin.core.component.KoinComponent
import velsanix.mobile.model.library.LibraryResult
import velsanix.mobile.network.library.repository.LibraryRepository
import velsanix.mobile.utils.location.getUserLocation

open class LibraryService(
    private val context: Context,
    private val libraryRepository: LibraryRepository,
) : KoinComponent {

    /**
     * Each fetch reads the user location again; if it is null, both coordinates reach the
     * repository as null.
     */
    private val libraries = CachedState<List<LibraryResult>>(
        fetchCall = {
            val userLocation = getUserLocation(context)
            libraryRepository.getLibrariesByProximity(
                userLocation?.latitude?.toString(),
                userLocation?.longitude?.toString()
            )
        },
    )

    val libraryState = libraries.state

    open fun fetchDataIfNecessary(
        forceFetch: Boolean = false
    ) {
        libraries.getIfNecessary(forceFetch)
    }
}
