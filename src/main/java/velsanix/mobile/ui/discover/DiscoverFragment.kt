/*
 * Hosts the Discover screen, a Compose UI inside a view binding that is driven by four view
 * models. onCreateView starts the search and discover view models with the fragment's argument and
 * the current search limits, and onViewCreated then renders the composable and subscribes to
 * view-model events. Those events become navigation to barcode search or item details, a web-view
 * bottom sheet, bottom-bar toggling, back-stack pops or a generic navigate call. A destination's
 * argument is pushed into argsState under its navigation id before navigating.
 */
package velsanix.mobile.ui.discover

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import velsanix.mobile.MainActivity
import velsanix.mobile.R
import velsanix.mobile.androidwrappers.BaseBottomSheetFragment
import velsanix.mobile.androidwrappers.BindingFragment
import velsanix.mobile.androidwrappers.compose
import velsanix.mobile.databinding.GenericComposeFragmentBinding
import velsanix.mobile.model.WebViewData
import velsanix.mobile.model.discover.SearchForField
import velsanix.mobile.ui.bottomMenu.NavigationItem
import velsanix.mobile.ui.discover.itemDetails.ItemDetailsFragment
import velsanix.mobile.ui.discover.search.BarcodeSearchFragment
import velsanix.mobile.ui.webView.WebViewSheetFragment
import velsanix.mobile.viewmodel.barcodeScanner.BarcodeScannerViewModel
import velsanix.mobile.viewmodel.discover.DiscoverViewModel
import velsanix.mobile.viewmodel.discover.SearchFieldsViewModel
import velsanix.mobile.viewmodel.discover.SearchViewModel

class DiscoverFragment : BindingFragment<GenericComposeFragmentBinding, SearchForField>() {

    /**
     * Activity-scoped, so this instance is shared with other fragments of the same activity, while
     * the search and discover view models are scoped to this fragment.
     */
    private val barcodeScannerViewModel: BarcodeScannerViewModel by activityViewModel()
    private val searchViewModel: SearchViewModel by viewModel()
    private val searchFieldsViewModel: SearchFieldsViewModel by activityViewModel()
    private val discoverViewModel: DiscoverViewModel by viewModel()

    override fun navigationId() = R.id.navigation_discover

    override fun showBottomBar() = true

    override fun navigationTab() = NavigationItem.Discover

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        inflate { GenericComposeFragmentBinding.inflate(inflater, container, false) }
        // Runs on each view creation and passes the fragment's argument and the shared search
        // limits' current value into the search view model.
        searchViewModel.onStartup(argData, searchFieldsViewModel.searchLimits.value)
        discoverViewModel.onStartup()
        return binding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        withBinding {
            (composeView)
                .compose {
                    Discover(
                        searchViewModel, searchFieldsViewModel, barcodeScannerViewModel,
                        discoverViewModel = discoverViewModel
                    )
                }

            // Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed
            // and are added again on the next onViewCreated.
            searchViewModel.onScanBarcode.observe(viewLifecycleOwner) {
                // Push the argument for the target screen, then navigate to it
                val target = BarcodeSearchFragment::class.java.getDeclaredConstructor().newInstance()
                // The instance made through the no-argument constructor serves only to read the
                // destination id, and Unit is pushed because barcode search receives no data.
                argsState.pushArgFor(target.navigationId(), Unit)
                findNavController().navigate(target.navigationId(), null, null)
            }
            searchViewModel.onShowItemDetail.observe(viewLifecycleOwner) { itemDetailState ->
                val target = ItemDetailsFragment::class.java.getDeclaredConstructor().newInstance()
                // The item detail state is handed over under the same id that navigate uses, so
                // the destination can look it up.
                argsState.pushArgFor(target.navigationId(), itemDetailState)
                findNavController().navigate(target.navigationId(), null, null)
            }
            searchViewModel.openWebView.observe(viewLifecycleOwner) { webViewData ->
                BaseBottomSheetFragment.show<WebViewSheetFragment, WebViewData>(
                    requireActivity(),
                    webViewData
                )
            }
            // Forwards the flag to the host activity to show or hide the bottom bar.
            searchViewModel.onShowBottomBar.observe(viewLifecycleOwner) { show ->
                (activity as MainActivity).showBottomBar(show)
            }
            // The emitted value is ignored, and each emission pops one back-stack entry.
            searchViewModel.onSuccessiveSearchBack.observe(viewLifecycleOwner) { _ ->
                findNavController().popBackStack()
            }

            // Any other navigation goes to the base class's navigate helper with the event
            // unchanged.
            discoverViewModel.navigateToFragment.observe(viewLifecycleOwner) { navEvent ->
                navigate(navEvent)
            }
        }
    }
}
