/*
 * Shows the onboarding screen as Compose content inside a binding-based fragment and turns
 * OnboardingViewModel events into app actions. onCreateView inflates the binding and starts the
 * view model before any content is set, and onViewCreated then attaches the Compose view and
 * registers observers tied to the view lifecycle. The observers open a login sheet, recolor the
 * status bar, refresh search fields, store the app logo through activity-scoped view models shared
 * with other screens, and finally navigate home.
 */
package velsanix.mobile.ui.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import androidx.navigation.navOptions
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import velsanix.mobile.R
import velsanix.mobile.androidwrappers.BindingFragment
import velsanix.mobile.androidwrappers.compose
import velsanix.mobile.databinding.GenericComposeFragmentBinding
import velsanix.mobile.ui.bottomMenu.NavigationItem
import velsanix.mobile.ui.home.HomeFragment
import velsanix.mobile.ui.login.LoginSheetFragment
import velsanix.mobile.viewmodel.discover.SearchFieldsViewModel
import velsanix.mobile.viewmodel.onboarding.OnboardingViewModel
import velsanix.mobile.viewmodel.profile.ProfileViewModel

class OnboardingFragment : BindingFragment<GenericComposeFragmentBinding, Unit>() {

    /**
     * Scoped to this fragment, so it survives view recreation while the two activity-scoped models
     * below are shared with other fragments of the same activity.
     */
    internal val onboardingViewModel by viewModel<OnboardingViewModel>()
    private val searchFieldsViewModel by activityViewModel<SearchFieldsViewModel>()
    private val profileViewModel by activityViewModel<ProfileViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        inflate {
            GenericComposeFragmentBinding.inflate(inflater, container, false)
        }
        // Runs on every view creation, so a view model kept across a view rebuild receives
        // onStartup again.
        onboardingViewModel.onStartup()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // set up view ==========================================
        withBinding {
            composeView.compose {
                OnboardingView(onboardingViewModel)
            }
        }

        // wire up view model =======================================
        onboardingViewModel.showLoginSheet.observe(viewLifecycleOwner) {
            // Shown through the activity's fragment manager rather than a child manager, with the
            // emitted value passed as the sheet's argData.
            LoginSheetFragment().apply { argData = it }.show(requireActivity().supportFragmentManager, null)
        }
        onboardingViewModel.updateStatusBarColor.observe(viewLifecycleOwner) {
            changeWindowStatusBarColor(it)
        }
        onboardingViewModel.updateSearchFields.observe(viewLifecycleOwner) {
            searchFieldsViewModel.getSearchFields()
        }
        onboardingViewModel.updateAppLogo.observe(viewLifecycleOwner) {
            profileViewModel.saveApplicationLogo(it)
        }
        onboardingViewModel.goHome.observe(viewLifecycleOwner) {
            val options = navOptions {
                // Removing the onboarding destination itself means pressing back from home leaves
                // the app instead of reopening onboarding.
                popUpTo(navigationId()) { inclusive = true }
            }
            val homeFragment = HomeFragment()
            argsState.pushArgFor(homeFragment.navigationId(), null)
            // cancel the default enter animation when the options define none
            findNavController().navigate(
                homeFragment.navigationId(),
                if (options.enterAnim == 0) BindingFragment.cancelEnterAnimationBundle else null,
                options
            )
        }
    }

    /**
     * Also serves as the popUpTo target when navigating home.
     */
    override fun navigationId(): Int = R.id.navigation_onboarding

    override fun navigationTab(): NavigationItem? = null

    override fun showBottomBar(): Boolean = false
}
