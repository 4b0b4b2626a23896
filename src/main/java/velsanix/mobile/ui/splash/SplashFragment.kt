/*
 * Hosts the Compose splash screen inside a fragment. onCreateView inflates the generic compose
 * layout through BindingFragment, and onViewCreated fills its composeView with Splash, passing the
 * activity-scoped ProfileViewModel.
 */
package velsanix.mobile.ui.splash

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import velsanix.mobile.R
import velsanix.mobile.androidwrappers.BindingFragment
import velsanix.mobile.androidwrappers.compose
import velsanix.mobile.databinding.GenericComposeFragmentBinding
import velsanix.mobile.ui.bottomMenu.NavigationItem
import velsanix.mobile.viewmodel.profile.ProfileViewModel

class SplashFragment : BindingFragment<GenericComposeFragmentBinding, Unit>() {

    /**
     * Koin's activityViewModel returns the instance scoped to the host activity, so this screen
     * shares profile state with other fragments of that activity.
     */
    private val profileViewModel: ProfileViewModel by activityViewModel()

    override fun navigationId(): Int =
        R.id.navigation_splash

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        inflate {
            GenericComposeFragmentBinding.inflate(
                inflater,
                container,
                false
            )
        }
        // Returns the root of the binding that inflate was just given, so inflate has to run
        // first.
        return binding.root
    }
    /**
     * Returns null, so no NavigationItem is tied to this screen.
     */
    override fun navigationTab(): NavigationItem? = null
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The composition is set up after super.onViewCreated, once the view from onCreateView
        // exists.
        withBinding { composeView.compose { Splash(profileViewModel) } }
    }
}
