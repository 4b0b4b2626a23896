/*
 * Hosts the navigation graph and a Compose bottom bar, and routes app-wide events to whichever
 * fragment is on screen. On create it shows the cached brand colour, starts a config fetch and, on
 * each config emission, leaves the splash destination for home or onboarding and reloads search
 * and staff data. Connectivity and locale receivers are registered in onResume and unregistered in
 * onPause. Network changes reach the current fragment if it implements NetworkStateChangeListener,
 * and locale changes reload search fields and limits. Back presses go to the current
 * FragmentBottomBarDelegate unless its navigation id is in ignoreBackPressedDestinations.
 */
package velsanix.mobile

import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.navOptions
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.transition.TransitionInflater
import androidx.transition.TransitionManager
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import velsanix.mobile.R.id.navigation_home
import velsanix.mobile.R.id.navigation_onboarding
import velsanix.mobile.R.id.navigation_splash
import velsanix.mobile.androidwrappers.BindingActivity
import velsanix.mobile.androidwrappers.FragmentBottomBarDelegate
import velsanix.mobile.androidwrappers.getCurrentNavigationFragment
import velsanix.mobile.databinding.ActivityMainBinding
import velsanix.mobile.listeners.LocaleChangeListener
import velsanix.mobile.listeners.NetworkStateChangeListener
import velsanix.mobile.model.FragmentArgsState
import velsanix.mobile.model.HomeState
import velsanix.mobile.services.StaffListService
import velsanix.mobile.ui.bottomMenu.BottomNavigationBar
import velsanix.mobile.utils.NetworkChangeReceiver
import velsanix.mobile.viewmodel.config.PatronConfigViewModel
import velsanix.mobile.viewmodel.discover.SearchFieldsViewModel
import velsanix.mobile.viewmodel.profile.ProfileViewModel

class MainActivity : BindingActivity<ActivityMainBinding>() {
    private lateinit var navHostFragment: NavHostFragment
    private lateinit var networkReceiver: NetworkChangeReceiver
    private lateinit var networkIntentFilter: IntentFilter
    private lateinit var localeChangeListener: LocaleChangeListener
    private lateinit var localIntentFilter: IntentFilter
    private val profileViewModel: ProfileViewModel by viewModel()
    private val searchFieldsViewModel: SearchFieldsViewModel by viewModel()
    private val patronViewModel: PatronConfigViewModel by viewModel()
    internal val argsState: FragmentArgsState by inject()
    private val staffListService: StaffListService by inject()

    /**
     * Reads the lateinit navHostFragment, so calling this before navHostFragment is assigned in
     * onCreate throws UninitializedPropertyAccessException.
     */
    val navController: NavController get() = navHostFragment.navController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The cached config is read straight away so the status bar has a brand colour before the
        // fetch below finishes.
        setStatusBarColor(patronViewModel.appConfig.value.brandColor)

        patronViewModel.fetchAppConfig()
        // Each config emission, including later ones, re-saves the logo, recolours the bar and
        // reloads search data, so this block must tolerate running more than once; it navigates
        // only while the splash destination is still current.
        patronViewModel.config.observe(this) { config ->
            profileViewModel.saveApplicationLogo(config.key)
            setStatusBarColor(config.brandColor)
            // This check keeps later emissions from navigating again: after the first move the
            // current destination is home or onboarding, so only the data reloads below run.
            if (navController.currentDestination?.id == navigation_splash) {
                if (profileViewModel.onboardingShown) {
                    // Home gets its HomeState through argsState, not a Bundle, and the state is
                    // pushed before navigate is called.
                    argsState.pushArgFor(navigation_home, HomeState(true))
                    navigateToFragment(navigation_home)
                } else {
                    navigateToFragment(navigation_onboarding)
                }
            }
            searchFieldsViewModel.getSearchFields()
            searchFieldsViewModel.loadSearchLimits()
            staffListService.fetchDataIfNecessary(true)
        }

        inflate { ActivityMainBinding.inflate(layoutInflater) }

        setContentView()

        withBinding {
            bottomNavView.apply {
                // The composition is disposed when the view tree's lifecycle owner is destroyed,
                // so the bar's composition ends with the activity's views.
                setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
                setContent {
                    BottomNavigationBar(navController = navController, fragmentArgsState = argsState)
                }
            }
        }

        networkIntentFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)

        // The callback looks up the current fragment on every change, so a fragment only hears
        // about connectivity while it is the one shown.
        networkReceiver = NetworkChangeReceiver { isConnected ->
            val currentFragment = supportFragmentManager.getCurrentNavigationFragment()
            if (currentFragment is NetworkStateChangeListener) {
                currentFragment.onNetworkStateChanged(isConnected)
            }
        }

        // Assigned after the config observer is set up, so the observer's use of navController
        // depends on its callback running only after this assignment.
        navHostFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main) as NavHostFragment


        // The callback is created enabled and never disabled, so every back press comes here and
        // the default back handling never runs.
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    withBinding {
                        val currentFragment =
                            supportFragmentManager.getCurrentNavigationFragment()
                        // Fragments that are not FragmentBottomBarDelegate map to 0, which is not
                        // in the ignore set, but the when below has no branch for them, so their
                        // back press does nothing.
                        val currentNavId = when (currentFragment) {
                            is FragmentBottomBarDelegate -> currentFragment.navigationId()
                            else -> 0
                        }

                        // On home, currentNavId equals navigation_home, which is in the set, so
                        // back is swallowed and the delegate's onBackPressed is not called.
                        if (!ignoreBackPressedDestinations.contains(currentNavId)) {
                            when (currentFragment) {
                                is FragmentBottomBarDelegate -> {
                                    currentFragment.onBackPressed()
                                }
                            }
                        }
                    }
                }
            })

        //Receiver for Locale change events, registered in onResume
        localIntentFilter = IntentFilter(Intent.ACTION_LOCALE_CHANGED)
        localeChangeListener = LocaleChangeListener {
            searchFieldsViewModel.getSearchFields()
            searchFieldsViewModel.loadSearchLimits()
        }
    }

    override fun onResume() {
        super.onResume()
        // Receivers are registered here and unregistered in onPause, so each register has one
        // matching unregister; unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        registerReceiver(networkReceiver, networkIntentFilter)

        // From API 33 the overload with the RECEIVER_NOT_EXPORTED flag is used; earlier versions
        // use the two-argument form.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(
                localeChangeListener,
                localIntentFilter, RECEIVER_NOT_EXPORTED
            )
        } else {
            registerReceiver(localeChangeListener, localIntentFilter)
        }
    }

    override fun onPause() {
        super.onPause()
        unregisterReceiver(networkReceiver)
        unregisterReceiver(localeChangeListener)
    }

    fun showBottomBar(show: Boolean) {
        withBinding {
            bottomNavView.apply {
                // The delayed transition must start before visibility changes so that the change
                // is animated with slide_bottom; setting visibility first would skip the
                // animation.
                TransitionInflater.from(this.context)
                    .inflateTransition(R.transition.slide_bottom)
                    .also { transition ->
                        TransitionManager.beginDelayedTransition(
                            this,
                            transition
                        )
                    }
                visibility = if (show) View.VISIBLE else View.GONE
            }
        }
    }

    fun setStatusBarColor(color: Color) {
        // toArgb packs the Compose colour into the int form the window expects.
        window.statusBarColor = color.toArgb()
    }

    override fun onSupportNavigateUp(): Boolean {
        // With home as the only top-level destination, navigateUp returns false on home, so the
        // call falls through to super.onSupportNavigateUp.
        val appBarConfiguration = AppBarConfiguration(
            topLevelDestinationIds = topLevelDestinations,
            fallbackOnNavigateUpListener = { false }
        )
        return findNavController(R.id.nav_host_fragment_activity_main).navigateUp(
            appBarConfiguration
        ) || super.onSupportNavigateUp()
    }

    private fun navigateToFragment(fragmentId: Int) {
        navController.navigate(fragmentId, null,
            navOptions {
                // Removing splash inclusively turns a back stack of [splash] into [home] or
                // [onboarding], so back can never return to splash.
                popUpTo(navigation_splash) {
                    inclusive = true
                }
            })
    }

    companion object {
        private val topLevelDestinations = setOf(navigation_home)
        /**
         * Destinations whose back press is swallowed; it holds only home, which is also the only
         * top-level destination.
         */
        internal val ignoreBackPressedDestinations = setOf(navigation_home)
    }
}
