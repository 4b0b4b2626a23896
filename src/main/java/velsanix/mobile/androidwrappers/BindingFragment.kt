/*
 * Base fragment that holds a view binding, sets the main activity's bottom bar and current tab,
 * and passes typed arguments between fragments. navigate stores data in the shared
 * FragmentArgsState under the target's navigationId, which the target reads back via argData.
 */
package velsanix.mobile.androidwrappers

import android.os.Bundle
import android.view.View
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.navigation.navOptions
import androidx.transition.TransitionInflater
import androidx.viewbinding.ViewBinding
import org.koin.android.ext.android.inject
import velsanix.mobile.MainActivity
import velsanix.mobile.R
import velsanix.mobile.model.FragmentArgsState
import velsanix.mobile.model.HomeState
import velsanix.mobile.model.NavigateToFragment
import velsanix.mobile.states.PatronState
import velsanix.mobile.ui.home.HomeFragment

abstract class BindingFragment<T : ViewBinding, V> : Fragment(), FragmentBottomBarDelegate {
    private var _binding: T? = null
    /**
     * Throws NullPointerException until inflate has run and again after onDestroy; use withBinding
     * where the binding may be absent.
     */
    protected val binding: T
        get() = _binding!!

    val argsState: FragmentArgsState by inject()
    val patronState: PatronState by inject()

    /**
     * Reads the value a navigate call stored under this fragment's navigationId and casts it to V.
     */
    val argData: V?
        get() =
            argsState.popArgsFor(navigationId()) as? V

    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as? MainActivity)?.let { main ->
            main.showBottomBar(showBottomBar())
        }
        // Marks this fragment's tab as current; fragments without a tab set it to null.
        argsState.currentTab.value = navigationTab()

        // A stale session sends the user back to home, clearing the back stack
        patronState.staleSession.observe(viewLifecycleOwner) { isStale ->
            if (isStale) {
                val homeState = HomeState(false, true)
                val options = navOptions {
                    popUpTo(R.id.navigation_home) {
                        inclusive = true
                    }
                }
                navigate<HomeFragment, HomeState>(homeState, options)
                // Reset the flag, since LiveData replays its latest value to new observers and the
                // home screen would otherwise redirect again.
                patronState.staleSession.postValue(false)
            }
        }
    }

    override fun onBackPressed() {
        (activity as? MainActivity)?.run {
            navController?.popBackStack()
        }
    }

    override fun showBottomBar(): Boolean =
        false

    fun withBinding(delegate: T.() -> Unit) {
        _binding?.let(delegate)
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    fun inflate(getBinding: () -> T) {
        _binding = getBinding()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val inflater = TransitionInflater.from(requireContext())
        // Arguments carrying cancelEnterAnimationBundle skip the slide-in
        arguments?.also { args ->
            if (
                cancelEnterAnimationBundle
                    .keySet()
                    .first()
                    .let { firstKey ->
                        !args
                            .getBoolean(firstKey)
                    }
            )
                // Slide in unless the arguments hold cancelEnterAnimation as true; getBoolean
                // gives false for a missing key, so ordinary arguments still slide, while navigate
                // with enterAnim 0 suppresses it.
                enterTransition = inflater
                    .inflateTransition(R.transition.slide_right)
        } ?: run {
            enterTransition = inflater.inflateTransition(R.transition.slide_right)
        }
        exitTransition = inflater.inflateTransition(R.transition.fade)
    }

    fun changeWindowStatusBarColor(color: Color) {
        (activity as? MainActivity)
            ?.window?.run {
                // Has no effect when the host activity is not MainActivity.
                statusBarColor = color.toArgb()
            }
    }

    inline fun <reified F : BindingFragment<*, VAL>, reified VAL> navigate(
        data: VAL,
        navOptions: NavOptions? = null,
    ) {
        // Instantiated only to ask its navigationId, so F needs a no-argument constructor.
        val fragment = (F::class.java).getDeclaredConstructor().newInstance()
        // Stored before navigating so the destination's argData can read it once created.
        argsState.pushArgFor(fragment.navigationId(), data)

        findNavController().navigate(
            fragment.navigationId(),
            when {
                // Null navOptions compare as null, not 0, so they keep the default enter slide.
                navOptions?.enterAnim == NO_ENTER_ANIMATION -> {
                    cancelEnterAnimationBundle
                }
                else -> null
            },
            navOptions,
        )
    }

    fun <F : BindingFragment<*, VAL>, VAL> navigate(
        nav: NavigateToFragment<F, VAL>,
    ) {
        // Same flow as the inline navigate, with the destination class and options taken from nav.
        val fragment = nav.dest.java.getDeclaredConstructor().newInstance()
        argsState.pushArgFor(fragment.navigationId(), nav.data)

        findNavController().navigate(
            fragment.navigationId(),
            when {
                nav.navOptions?.enterAnim == NO_ENTER_ANIMATION -> {
                    cancelEnterAnimationBundle
                }
                else -> null
            },
            nav.navOptions,
        )
    }

    companion object {
        /**
         * onCreate reads only its first key, so this bundle must keep a single entry.
         */
        val cancelEnterAnimationBundle: Bundle =
            bundleOf("cancelEnterAnimation" to true)

        /**
         * enterAnim value that tells navigate to suppress the destination's slide-in.
         */
        const val NO_ENTER_ANIMATION = 0
    }
}
