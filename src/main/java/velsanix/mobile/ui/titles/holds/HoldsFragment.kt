/*
 * Shows the holds screen: it inflates a layout holding a Compose view, starts the view model with
 * argData, draws HoldsView there, and turns the view model's back-press and navigation events into
 * navigation calls. The view model is started in onCreateView, before onViewCreated attaches the
 * content and observers.
 */
package velsanix.mobile.ui.titles.holds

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
import velsanix.mobile.ui.bottomMenu.NavigationItem
import velsanix.mobile.viewmodel.titles.HoldsViewModel

/**
 * Holds Menu Screen
 */
class HoldsFragment : BindingFragment<GenericComposeFragmentBinding, Boolean>() {

    /**
     * Koin's viewModel delegate resolves the view model lazily on first access.
     */
    private val holdsViewModel: HoldsViewModel by viewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        inflate { GenericComposeFragmentBinding.inflate(inflater, container, false) }

        // Runs on every onCreateView, so startup repeats each time the view is recreated.
        holdsViewModel.onStartup(argData)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        withBinding {
            composeView.compose {
                HoldsView(holdsViewModel)
            }

            // Observing with viewLifecycleOwner stops delivery when the view is destroyed and
            // avoids stacked observers after recreation.
            holdsViewModel.onBackPress.observe(viewLifecycleOwner) {
                findNavController().popBackStack()
            }

            holdsViewModel.navigateToFragment.observe(viewLifecycleOwner) {
                navigate(it)
            }

        }

    }

    override fun navigationId() = R.id.navigation_holds
    override fun navigationTab() = NavigationItem.Titles
    override fun showBottomBar() = true
}
