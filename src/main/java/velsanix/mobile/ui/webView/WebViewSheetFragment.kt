/*
 * Hosts the WebViewSheet composable in a bottom sheet fragment driven by a WebViewViewModel.
 * Startup args go to the view model, and its closeSheet and onUserIntent streams either dismiss
 * the sheet or launch an activity.
 */
package velsanix.mobile.ui.webView

import androidx.compose.runtime.Composable
import org.koin.androidx.viewmodel.ext.android.viewModel
import velsanix.mobile.androidwrappers.BaseBottomSheetFragment
import velsanix.mobile.model.WebViewData
import velsanix.mobile.viewmodel.webView.WebViewViewModel

class WebViewSheetFragment : BaseBottomSheetFragment<WebViewData>() {
    private val webViewViewModel : WebViewViewModel by viewModel()

    /**
     * The view model makes this decision and may call back with an Intent, which is passed
     * straight to startActivity.
     */
    override fun shouldStopLoadingSheet(args: WebViewData?) = webViewViewModel.shouldStopLoadingSheet(args) { args ->
        startActivity(args)
    }

    override fun setupViewModels(args: WebViewData?) {
        webViewViewModel.onStartup(args)
        // Both observers are bound to viewLifecycleOwner, so they stop once the fragment's view is
        // destroyed.
        webViewViewModel.closeSheet.observe(viewLifecycleOwner) {
            dismiss()
        }
        webViewViewModel.onUserIntent.observe(viewLifecycleOwner) {
            startActivity(it)
        }
    }

    @Composable
    override fun SheetContent() {
        WebViewSheet(viewModel = webViewViewModel)
    }
}
