/*
 * Shows the details of a Checkout received as the fragment's argData, drawn by a Compose view that
 * reads from a view model. onCreateView inflates the binding and passes argData to onStartup
 * before any content is attached. onViewCreated then sets the Compose content and listens for view
 * model events that pop the back stack or start an intent. The last three overrides put the screen
 * in the Titles tab with the bottom bar shown.
 */
package velsanix.mobile.ui.titles.checkouts.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import org.koin.androidx.viewmodel.ext.android.viewModel
import velsanix.mobile.R
import velsanix.mobile.androidwrappers.BindingFragment
import velsanix.mobile.androidwrappers.compose
import velsanix.mobile.databinding.GenericComposeFragmentBinding
import velsanix.mobile.model.account.Checkout
import velsanix.mobile.ui.bottomMenu.NavigationItem
import velsanix.mobile.viewmodel.titles.CheckoutDetailViewModel

class CheckoutDetailsFragment : BindingFragment<GenericComposeFragmentBinding, Checkout>() {
    private val checkoutDetailViewModel: CheckoutDetailViewModel by viewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
    {
        inflate { GenericComposeFragmentBinding.inflate(inflater, container, false) }

        // This runs on every onCreateView call, including when the view is rebuilt after returning
        // from the back stack.
        checkoutDetailViewModel.onStartup(argData)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        withBinding {
            composeView.compose {
                CheckoutDetailsView(checkoutDetailViewModel)
            }
            // Tying these observers to viewLifecycleOwner drops them when the view is destroyed,
            // so a rebuilt view does not stack duplicate handlers.
            checkoutDetailViewModel.onBackPress.observe(viewLifecycleOwner) {
                findNavController().popBackStack()
            }

            checkoutDetailViewModel.onUserIntent.observe(viewLifecycleOwner) { intent ->
                startActivity(intent)
            }
        }
    }

    override fun navigationId(): Int = R.id.navigation_checkout_detail

    override fun navigationTab(): NavigationItem = NavigationItem.Titles

    override fun showBottomBar(): Boolean = true
}
