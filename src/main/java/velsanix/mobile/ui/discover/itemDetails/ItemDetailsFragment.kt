/*
 * Shows one catalogue item's details in a Compose view hosted inside a binding-based fragment, and
 * turns the view model's events into navigation and bottom sheets. onCreateView inflates the
 * binding and starts ItemDetailsViewModel with the fragment's argument data plus the current
 * search fields and translations from the activity-scoped SearchFieldsViewModel. onViewCreated
 * then sets the Compose content and subscribes to the back, navigate, login, hold and checkout
 * events. The Compose screen and these observers use the same view model instance.
 */
package velsanix.mobile.ui.discover.itemDetails

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import velsanix.mobile.R
import velsanix.mobile.androidwrappers.BaseBottomSheetFragment
import velsanix.mobile.androidwrappers.BindingFragment
import velsanix.mobile.androidwrappers.compose
import velsanix.mobile.databinding.GenericComposeFragmentBinding
import velsanix.mobile.model.ItemDetailState
import velsanix.mobile.model.LoginOptions
import velsanix.mobile.model.account.PlacePhysicalHoldDetails
import velsanix.mobile.model.discover.SearchResultItemAvailability
import velsanix.mobile.ui.bottomMenu.NavigationItem
import velsanix.mobile.ui.account.holds.placehold.PlacePhysicalHoldSheetFragment
import velsanix.mobile.ui.discover.checkout.CheckoutSheetFragment
import velsanix.mobile.ui.discover.hold.PlaceDigitalHoldSheetFragment
import velsanix.mobile.ui.login.LoginSheetFragment
import velsanix.mobile.viewmodel.discover.SearchFieldsViewModel
import velsanix.mobile.viewmodel.itemDetails.ItemDetailsViewModel

class ItemDetailsFragment : BindingFragment<GenericComposeFragmentBinding, ItemDetailState>() {

    /**
     * Scoped to the activity, so search fields already loaded by other screens of the same
     * activity are available here without reloading.
     */
    private val searchFieldsViewModel: SearchFieldsViewModel by activityViewModel()
    internal val itemDetailsViewModel: ItemDetailsViewModel by viewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        inflate {
            GenericComposeFragmentBinding.inflate(inflater, container, false)
        }
        // Reads each field's current value once, so this call does not pass on search fields or
        // translations that change later. It runs again whenever the view is recreated.
        itemDetailsViewModel.onStartup(
            itemDetailState = argData,
            searchableFields = searchFieldsViewModel.searchFields.value,
            fieldTranslations = searchFieldsViewModel.searchFieldTranslationList.value,
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        withBinding {
            // The composable is given the view model itself, so its user actions feed the events
            // observed below.
            composeView.compose {
                ItemDetails(
                    itemDetailsViewModel
                )
            }

            // Observing with viewLifecycleOwner drops these observers when the view is destroyed,
            // so a recreated view does not stack duplicate handlers.
            itemDetailsViewModel.onBackPressed.observe(viewLifecycleOwner) {
                findNavController().popBackStack()
            }

            itemDetailsViewModel.navigateToFragment.observe(viewLifecycleOwner) {
                navigate(it)
            }

            // Each bottom sheet is shown on the activity and receives the event's payload as its
            // argument.
            itemDetailsViewModel.openLoginSheet.observe(
                viewLifecycleOwner
            ) { options ->
                BaseBottomSheetFragment.show<LoginSheetFragment, LoginOptions>(
                    requireActivity(), options
                )
            }

            itemDetailsViewModel.onPlacePhysicalHold.observe(
                viewLifecycleOwner
            ) { data ->
                BaseBottomSheetFragment.show<PlacePhysicalHoldSheetFragment, PlacePhysicalHoldDetails>(
                    requireActivity(), data
                )
            }

            itemDetailsViewModel.openCheckoutSheet.observe(
                viewLifecycleOwner
            ) { data ->
                BaseBottomSheetFragment.show<CheckoutSheetFragment, SearchResultItemAvailability>(
                    requireActivity(), data
                )
            }

            itemDetailsViewModel.onPlaceDigitalHold.observe(
                viewLifecycleOwner
            ) { data ->
                BaseBottomSheetFragment.show<PlaceDigitalHoldSheetFragment, SearchResultItemAvailability>(
                    requireActivity(), data
                )
            }
        }
    }

    /**
     * Returns the navigation id R.id.navigation_item_detail.
     */
    override fun navigationId(): Int {
        return R.id.navigation_item_detail
    }

    /**
     * Reports this screen under the Discover tab with the bottom bar kept visible.
     */
    override fun navigationTab(): NavigationItem {
        return NavigationItem.Discover
    }

    override fun showBottomBar(): Boolean {
        return true
    }
}
