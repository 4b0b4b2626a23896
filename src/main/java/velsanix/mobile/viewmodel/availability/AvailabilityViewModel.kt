/*
 * Holds the state behind an item availability screen. onStartup stores the search result and emits
 * the item's availability, and the click handlers turn user actions into one-shot LiveEvent
 * signals for the screen to observe. The stored search result feeds both the login navigation
 * targets and the hold details, so onStartup should run before those clicks. Login status is read
 * straight from the shared PatronState.
 */
package velsanix.mobile.viewmodel.availability

import android.app.Application
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LiveData
import com.hadilq.liveevent.LiveEvent
import velsanix.mobile.model.ItemDetailState
import velsanix.mobile.model.LoginOptions
import velsanix.mobile.model.NavigateToFragment
import velsanix.mobile.model.account.PlacePhysicalHoldDetails
import velsanix.mobile.model.discover.SearchResultItemAvailability
import velsanix.mobile.model.search.AvailabilityCopy
import velsanix.mobile.model.search.ItemAvailability
import velsanix.mobile.model.search.SearchResult
import velsanix.mobile.states.PatronState
import velsanix.mobile.ui.discover.DiscoverFragment
import velsanix.mobile.ui.discover.itemDetails.ItemDetailsFragment
import velsanix.mobile.viewmodel.BaseViewModel

open class AvailabilityViewModel(application: Application, patronState: PatronState) : BaseViewModel(application) {
  /**
   * Set only by onStartup. It stays null when no search result arrives, and that changes what both
   * the login and hold requests carry.
   */
  private var searchResult: SearchResult? = null
  private val _onBackPressed = LiveEvent<Unit>()
  val onBackPressed: LiveData<Unit> get() = _onBackPressed

  private val _openLoginSheet = LiveEvent<LoginOptions>()
  val openLoginSheet: LiveData<LoginOptions> get() = _openLoginSheet

  private val _itemAvailability = LiveEvent<ItemAvailability>()
  val itemAvailability: LiveData<ItemAvailability> get() = _itemAvailability

  private val _onPlaceHold = LiveEvent<PlacePhysicalHoldDetails>()
  val onPlaceHold: LiveData<PlacePhysicalHoldDetails> get() = _onPlaceHold

  val isLoggedIn: MutableState<Boolean> = patronState.isLoggedIn

  fun onStartup(data: SearchResultItemAvailability?) {
    data?.itemAvailability?.apply { _itemAvailability.postValue(this) }
    data?.searchResult?.apply { searchResult = this }
  }

  open fun onBackClick() {
    _onBackPressed.postValue(Unit)
  }

  open fun onLoginClick() {
    // With a stored result, the login sheet gets two navigation targets: discover, then item
    // details reopened with isReloaded set. Without a stored result, null is posted.
    _openLoginSheet.postValue(
      searchResult?.let {
        LoginOptions(
          listOf(
            NavigateToFragment(DiscoverFragment::class, null),
            NavigateToFragment(ItemDetailsFragment::class, ItemDetailState(it, isReloaded = true)),
          )
        )
      }
    )
  }

  open fun onPlaceHoldClick(copy: AvailabilityCopy? = null) {
    _onPlaceHold.postValue(
      PlacePhysicalHoldDetails(
        item = searchResult, availability = _itemAvailability.value, copy = copy
      )
    )
  }
}
