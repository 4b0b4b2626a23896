/*
 * Shows a Compose availability screen for one search result, which arrives as argData, and turns
 * view model events into navigation. onCreateView inflates the binding and starts the view model
 * with that argument before any UI exists. onViewCreated then sets the Compose content and
 * subscribes to the back, place-hold and login events, each of which pops the back stack or opens
 * a bottom sheet. The overrides tell the base class which destination, tab and bottom bar state to
 * use.
 */
package velsanix.mobile.ui.discover.availability

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import org.koin.androidx.viewmodel.ext.android.viewModel
import velsanix.mobile.R
import velsanix.mobile.androidwrappers.BindingFragment
import velsanix.mobile.androidwrappers.compose
import velsanix.mobile.model.discover.SearchResultItemAvailability
import velsanix.mobile.databinding.GenericComposeFragmentBinding
import velsanix.mobile.ui.account.holds.placehold.PlacePhysicalHoldSheetFragment
import velsanix.mobile.ui.bottomMenu.NavigationItem
import velsanix.mobile.ui.login.LoginSheetFragment
import velsanix.mobile.viewmodel.availability.AvailabilityViewModel

/**
 * Availability screen
 *
 * Purpose: show where a discover result is available
 *
 */
class AvailabilityFragment :
    BindingFragment<GenericComposeFragmentBinding, SearchResultItemAvailability>() {

    private val availabilityViewModel: AvailabilityViewModel by viewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        inflate { GenericComposeFragmentBinding.inflate(inflater, container, false) }

        // This runs on every onCreateView, so a view rebuilt after returning from the back stack
        // calls onStartup again with the same argData.
        availabilityViewModel.onStartup(argData)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        withBinding {
            composeView.compose {
                Availability(availabilityViewModel)
            }

            with(availabilityViewModel) {
                // Observers are tied to viewLifecycleOwner, so they detach when the view is
                // destroyed and are registered afresh when it is recreated.
                onBackPressed.observe(viewLifecycleOwner) {
                    findNavController().popBackStack()
                }
                // The sheet is built through its no-argument constructor and receives the event
                // payload through argData before show is called.
                onPlaceHold.observe(viewLifecycleOwner) { nav ->
                    val sheet = PlacePhysicalHoldSheetFragment::class.java.getDeclaredConstructor().newInstance()
                    sheet.argData = nav
                    sheet.show(requireActivity().supportFragmentManager, null)
                }
                openLoginSheet.observe(viewLifecycleOwner) { options ->
                    val sheet = LoginSheetFragment::class.java.getDeclaredConstructor().newInstance()
                    sheet.argData = options
                    sheet.show(requireActivity().supportFragmentManager, null)
                }
            }
        }
    }

    override fun navigationId(): Int {
        return R.id.navigation_availability
    }

    override fun navigationTab(): NavigationItem {
        return NavigationItem.Discover
    }

    /**
     * Returning true keeps the bottom bar visible while this screen is shown under the Discover
     * tab.
     */
    override fun showBottomBar(): Boolean {
        return true
    }

}
