/*
 * Hosts the account screen as a Compose view inside a binding-based fragment and turns the view
 * model's events into navigation and bottom sheets. onCreateView inflates the binding and passes
 * argData to the view model. onViewCreated then sets the Compose content and registers observers
 * tied to the view's lifecycle. Each observer sends one event either to navigate or to a bottom
 * sheet shown on the host activity. On logout, the screen navigates back to itself with the whole
 * navigation graph popped.
 */
package velsanix.mobile.ui.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import org.koin.androidx.viewmodel.ext.android.viewModel
import velsanix.mobile.R
import velsanix.mobile.androidwrappers.BaseBottomSheetFragment
import velsanix.mobile.androidwrappers.BindingFragment
import velsanix.mobile.androidwrappers.compose
import velsanix.mobile.databinding.GenericComposeFragmentBinding
import velsanix.mobile.model.LoginOptions
import velsanix.mobile.model.WebViewData
import velsanix.mobile.ui.bottomMenu.NavigationItem
import velsanix.mobile.ui.login.LoginSheetFragment
import velsanix.mobile.ui.account.barcode.PatronBarcodeSheetFragment
import velsanix.mobile.ui.webView.WebViewSheetFragment
import velsanix.mobile.viewmodel.account.AccountViewModel
import androidx.compose.ui.graphics.painter.Painter

class AccountFragment : BindingFragment<GenericComposeFragmentBinding, Boolean>() {

    /**
     * AccountFragment screen logic
     */
    private val accountViewModel by viewModel<AccountViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding must be inflated here, before binding.root is read on the return line.
        inflate { GenericComposeFragmentBinding.inflate(inflater, container, false) }
        accountViewModel.onStartup(argData)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        withBinding {
            composeView.compose {
                AccountView(accountViewModel)
            }
            // Observers use viewLifecycleOwner, so they detach when the view is destroyed even if
            // the fragment instance survives.
            accountViewModel.navigateToFragment.observe(viewLifecycleOwner) {
                navigate(it)
            }
            accountViewModel.openLoginSheet.observe(viewLifecycleOwner) { options ->
                BaseBottomSheetFragment.show<LoginSheetFragment, LoginOptions>(requireActivity(), options)
            }
            accountViewModel.openBarcodeSheet.observe(viewLifecycleOwner) { barcodeImage ->
                BaseBottomSheetFragment.show<PatronBarcodeSheetFragment, Painter>(requireActivity(), barcodeImage)
            }
            accountViewModel.openWebView.observe(viewLifecycleOwner) { data ->
                BaseBottomSheetFragment.show<WebViewSheetFragment, WebViewData>(requireActivity(), data)
            }
            accountViewModel.onLogout.observe(viewLifecycleOwner) {
                // Restart the account screen, clearing the navigation back stack
                val options = NavOptions.Builder()
                    .setEnterAnim(0)
                    .setPopUpTo(R.id.mobile_navigation, inclusive = true)
                    .build()
                // The instance is built only to read its navigationId; navigation creates its own
                // fragment from the id.
                val target = AccountFragment::class.java.getDeclaredConstructor().newInstance()
                // The true argument is pushed before navigating so that the new destination can
                // read it as its Boolean arg.
                argsState.pushArgFor(target.navigationId(), true)
                // enterAnim is set to 0 just above, so this condition always holds and the
                // cancel-animation bundle is always passed.
                findNavController().navigate(
                    target.navigationId(),
                    if (options.enterAnim == 0) BindingFragment.cancelEnterAnimationBundle else null,
                    options
                )
            }
        }
    }

    /**
     * This destination id is used both for navigation and as the key for pushing arguments.
     */
    override fun navigationId() = R.id.navigation_account

    override fun navigationTab(): NavigationItem = NavigationItem.Profile

    override fun showBottomBar() = true
}
