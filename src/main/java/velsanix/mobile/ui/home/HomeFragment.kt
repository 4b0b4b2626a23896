/*
 * Shows the home screen as Compose content inside a view-binding fragment, and turns events from
 * its view model into UI actions. onCreateView inflates the binding and passes argData to the home
 * view model before any observer exists. onViewCreated then sets the Compose content and observes
 * four LiveData streams: login sheet, navigation, web view sheet and external intents. Each
 * observer is tied to viewLifecycleOwner, so it stops when the view is destroyed.
 */
package velsanix.mobile.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import velsanix.mobile.R
import velsanix.mobile.androidwrappers.BindingFragment
import velsanix.mobile.androidwrappers.compose
import velsanix.mobile.databinding.GenericComposeFragmentBinding
import velsanix.mobile.model.HomeState
import velsanix.mobile.ui.bottomMenu.NavigationItem
import velsanix.mobile.ui.login.LoginSheetFragment
import velsanix.mobile.ui.webView.WebViewSheetFragment
import velsanix.mobile.viewmodel.home.HomeViewModel
import velsanix.mobile.viewmodel.profile.ProfileViewModel

class HomeFragment : BindingFragment<GenericComposeFragmentBinding, HomeState>() {
    /**
     * Scoped to the activity, so other fragments in the same activity get the same instance;
     * homeViewModel below is scoped to this fragment only.
     */
    private val profileViewModel: ProfileViewModel by activityViewModel()
    private val homeViewModel by viewModel<HomeViewModel>()

    override fun navigationId(): Int {
        return R.id.navigation_home
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        inflate { GenericComposeFragmentBinding.inflate(inflater, container, false) }

        // Runs every time the view is created, for example on return from the back stack, while
        // the view model may outlive the view.
        homeViewModel.onStartup(argData)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        withBinding {
            composeView.compose {
                HomeView(profileViewModel, homeViewModel)
            }

            homeViewModel.openLoginSheet.observe(viewLifecycleOwner) {
                // Sheets use the activity's fragment manager, not childFragmentManager, so they
                // are not children of this fragment; the emitted value becomes the sheet's
                // argData.
                val fragmentManager = requireActivity().supportFragmentManager
                val sheet = LoginSheetFragment()
                sheet.argData = it
                sheet.show(fragmentManager, null)
            }

            homeViewModel.navigateToFragment.observe(viewLifecycleOwner) { extra ->
                navigate(extra)
            }

            homeViewModel.openWebView.observe(viewLifecycleOwner) {
                val fragmentManager = requireActivity().supportFragmentManager
                val sheet = WebViewSheetFragment()
                sheet.argData = it
                sheet.show(fragmentManager, null)
            }

            homeViewModel.onUserIntent.observe(viewLifecycleOwner) { intent ->
                startActivity(intent)
            }
        }
    }

    /**
     * Tells the base fragment to keep the bottom bar visible on this screen.
     */
    override fun showBottomBar(): Boolean {
        return true
    }

    override fun navigationTab(): NavigationItem {
        return NavigationItem.Home
    }


}
