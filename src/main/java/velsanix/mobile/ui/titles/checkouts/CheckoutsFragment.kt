/*
 * Hosts a Compose checkouts screen inside a view-binding fragment and turns view-model events into
 * navigation. In onCreateView the binding is inflated and the view model is started with the
 * fragment's argument data. onViewCreated then sets the composable content and subscribes to
 * back-press and navigation events for the view's lifetime. The remaining overrides tell the base
 * fragment to show the bottom bar, select the Titles tab and use the checkouts destination id.
 */
package velsanix.mobile.ui.titles.checkouts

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
import velsanix.mobile.viewmodel.titles.CheckoutsViewModel

class CheckoutsFragment: BindingFragment<GenericComposeFragmentBinding, Boolean>() {

    private val checkoutsViewModel by viewModel<CheckoutsViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        inflate { GenericComposeFragmentBinding.inflate(inflater, container, false) }
        // Startup runs here, before onViewCreated composes the content, so the view model has its
        // arguments before the view reads from it.
        checkoutsViewModel.onStartup(argData)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        withBinding {
            composeView.compose {
                CheckoutsView(
                    checkoutsViewModel = checkoutsViewModel
                )
            }

            checkoutsViewModel.onBackPress.observe(viewLifecycleOwner) {
                findNavController().popBackStack()
            }

            checkoutsViewModel.navigateToFragment.observe(viewLifecycleOwner) { event ->
                navigate(event)
            }
        }
    }

    override fun showBottomBar(): Boolean {
        return true
    }

    override fun navigationTab(): NavigationItem {
        return NavigationItem.Titles
    }

    override fun navigationId(): Int {
        return R.id.navigation_checkouts
    }
}
