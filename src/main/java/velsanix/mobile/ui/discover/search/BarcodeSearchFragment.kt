/*
 * Fragment that shows a full-screen Compose barcode scanner for search. onCreateView inflates a
 * generic Compose layout. onViewCreated then fills its compose view with the scanner, which gets
 * an activity-scoped scanner view model, a prompt string and two integer lists. The remaining
 * overrides give the screen its navigation id, no bottom tab and a hidden bottom bar.
 */
package velsanix.mobile.ui.discover.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.res.stringResource
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import velsanix.mobile.R
import velsanix.mobile.androidwrappers.BindingFragment
import velsanix.mobile.androidwrappers.compose
import velsanix.mobile.databinding.GenericComposeFragmentBinding
import velsanix.mobile.ui.bottomMenu.NavigationItem
import velsanix.mobile.ui.composables.BarcodeScanner
import velsanix.mobile.viewmodel.barcodeScanner.BarcodeScannerViewModel

class BarcodeSearchFragment : BindingFragment<GenericComposeFragmentBinding, Unit>() {

    /**
     * Koin resolves this view model from the activity, so its state outlives this fragment's view
     * and is shared with anything else in that activity that requests it.
     */
    private val viewModel: BarcodeScannerViewModel by activityViewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        inflate { GenericComposeFragmentBinding.inflate(inflater, container, false) }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        withBinding {
            composeView.compose {
                // The scanner's trailing callback leads back through onBackPressed.
                BarcodeScanner(viewModel,stringResource(R.string.discover_search_barcode_scanner_prompt), listOf(512, 1024, 64, 32), listOf(3, 5)) { onBackPressed() }
            }
        }
    }

    override fun navigationId(): Int {
        return R.id.navigation_search_barcode
    }

    /**
     * Returns null because this screen belongs to no bottom navigation tab, which fits with the
     * bottom bar being hidden below.
     */
    override fun navigationTab(): NavigationItem? = null
    override fun showBottomBar(): Boolean {
        return false
    }
}
