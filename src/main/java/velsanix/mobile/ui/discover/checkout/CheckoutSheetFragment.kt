/*
 * Hosts a Compose checkout bottom sheet and turns its view model's events into dismissal,
 * navigation or activity launches.
 */
package velsanix.mobile.ui.discover.checkout

import androidx.compose.runtime.Composable
import org.koin.androidx.viewmodel.ext.android.viewModel
import velsanix.mobile.androidwrappers.BaseBottomSheetFragment
import velsanix.mobile.model.discover.SearchResultItemAvailability
import velsanix.mobile.viewmodel.discover.checkout.CheckoutViewModel

class CheckoutSheetFragment : BaseBottomSheetFragment<SearchResultItemAvailability>() {
    private val checkoutViewModel: CheckoutViewModel by viewModel()

    override fun setupViewModels(args: SearchResultItemAvailability?) {
        // The argument may be null and is passed through unchecked, before any observer is
        // attached.
        checkoutViewModel.onStartup(args)
        // Observers are bound to the view lifecycle, so they stop when the sheet's view is
        // destroyed.
        checkoutViewModel.closeCheckoutSheet.observe(viewLifecycleOwner) {
            dismiss()
        }

        checkoutViewModel.navigateToFragment.observe(viewLifecycleOwner) { navInfo ->
            navigate(navInfo)
        }

        checkoutViewModel.onUserIntent.observe(viewLifecycleOwner) { intent ->
            startActivity(intent)
        }
    }

    @Composable
    override fun SheetContent() {
        // The sheet UI shares this fragment's view model instance, so its actions reach the
        // observers above.
        DigitalCheckoutSheet(checkoutViewModel = checkoutViewModel)
    }
}
