/*
 * Hosts the fines and fees Compose screen in a generic binding layout, under the Profile tab with
 * the bottom bar shown. Its view model is started with the fragment's argument data when the view
 * is created, and the view model's onBackPress event then pops the screen.
 */
package velsanix.mobile.ui.account.finesAndFees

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
import velsanix.mobile.model.account.AccountSummaryFees
import velsanix.mobile.ui.bottomMenu.NavigationItem
import velsanix.mobile.viewmodel.account.FinesAndFeesViewModel

class FinesAndFeesFragment : BindingFragment<GenericComposeFragmentBinding, AccountSummaryFees>() {

    private val finesAndFeesViewModel: FinesAndFeesViewModel by viewModel()

    override fun navigationId(): Int {
        return R.id.navigation_fines_and_fees
    }

    override fun navigationTab(): NavigationItem {
        return NavigationItem.Profile
    }

    override fun showBottomBar(): Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding has to be inflated here before binding.root is returned below.
        inflate { GenericComposeFragmentBinding.inflate(inflater, container, false) }
        // This runs each time the view is created, so a recreated view calls onStartup again with
        // the same argData.
        finesAndFeesViewModel.onStartup(argData)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        withBinding {
            composeView.compose {
                FinesAndFeesView(finesAndFeesViewModel = finesAndFeesViewModel)
            }
            // Observing with viewLifecycleOwner removes the observer when the view is destroyed,
            // so an emission after that cannot navigate.
            finesAndFeesViewModel.onBackPress.observe(viewLifecycleOwner) {
                findNavController().popBackStack()
            }
        }
    }

}
