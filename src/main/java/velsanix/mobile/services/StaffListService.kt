/*
 * Loads staff lists through a CachedState over the staff list repository and exposes that cache's
 * state flow. The secondary step given to the cache passes every item of every list to
 * fetchStaffListImage, which fetches each cover image in its own coroutine and writes it into that
 * item's coverArt state.
 */
package velsanix.mobile.services

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import velsanix.mobile.di.dispatcherName
import velsanix.mobile.model.discover.StaffList
import velsanix.mobile.model.discover.StaffListItem
import velsanix.mobile.network.image.repository.ImageRepository
import velsanix.mobile.network.staffLists.repository.StaffListRepository

open class StaffListService(
    private val staffListRepository: StaffListRepository,
    private val imageRepository: ImageRepository
) : KoinComponent {
    /**
     * Koin resolves this lazily with the dispatcherName qualifier, so the lookup happens on first
     * use.
     */
    private val dispatchIO: CoroutineDispatcher by inject(dispatcherName)
    private val staffLists = CachedState(
        fetchCall = { staffListRepository.getStaffLists() },
        secondaryTransformation = { lists ->
            lists.flatMap { list ->
                list.items
            }.forEach { searchFieldItem ->
                fetchStaffListImage(searchFieldItem)
            }
        }
    )
    val staffListsState: MutableStateFlow<Result<List<StaffList>>?> = staffLists.state

    open fun fetchDataIfNecessary(forceFetch: Boolean = false) {
        staffLists.getIfNecessary(forceFetch)
    }

    /**
     * Each call launches its own GlobalScope coroutine that is bound to no lifecycle, so nothing
     * cancels it if the caller goes away.
     */
    open fun fetchStaffListImage(searchFieldItem: StaffListItem) {
        @Suppress("OPT_IN_USAGE")
        GlobalScope.launch(dispatchIO) {
            //Fetch Image
            val prevValue = searchFieldItem.coverArt
            val coverArtResult = imageRepository.getImage(searchFieldItem.coverImageUrl)
            // A failed fetch clears the cover art to null, and a successful one stores the fetched
            // image.
            if (coverArtResult.isFailure) {
                prevValue.value = null
            } else {
                prevValue.value = coverArtResult.getOrNull()
            }
        }
    }

}
