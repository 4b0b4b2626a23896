/*
 * Shows the details of one account hold on a screen under the Titles tab, with the bottom bar
 * visible. The fragment inflates a generic compose layout and passes its argData to
 * HoldDetailViewModel.onStartup. In onViewCreated it fills the compose view with HoldDetailsView
 * and pops the back stack whenever the view model's onBackPress emits.
 */
package velsanix.mobile.ui.titles.holds.details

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
import velsanix.mobile.model.account.AccountHold
import velsanix.mobile.ui.bottomMenu.NavigationItem
import velsanix.mobile.viewmodel.titles.HoldDetailViewModel

class HoldDetailsFragment : BindingFragment<GenericComposeFragmentBinding, AccountHold>() {
    /**
     * Koin's viewModel delegate scopes this to the fragment, so it outlives view re-creation.
     */
    private val holdDetailViewModel: HoldDetailViewModel by viewModel()
    override fun navigationId(): Int = R.id.navigation_hold_detail
    override fun navigationTab(): NavigationItem = velsanix.mobile.ui.bottomMenu.NavigationItem.Titles
    override fun showBottomBar(): Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        inflate {
            GenericComposeFragmentBinding.inflate(inflater, container, false)
        }

        // This runs on every onCreateView, so the view model has argData before HoldDetailsView is
        // composed in onViewCreated.
        holdDetailViewModel.onStartup(argData)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        withBinding {
            this.composeView.compose {
                HoldDetailsView(holdDetailViewModel)
            }

            // Tying the observer to viewLifecycleOwner drops it when the view is destroyed, so
            // re-created views don't stack duplicate back-navigation observers.
            holdDetailViewModel.onBackPress.observe(viewLifecycleOwner) {
                findNavController().popBackStack()
            }
        }


    }
}
