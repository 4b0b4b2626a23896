/*
 * Hosts the library screen. A Compose view draws Library from a LibraryViewModel, and the fragment
 * turns the view model's events into work only it can do: toggling the activity's bottom bar,
 * navigating to the details screen and starting activities. onCreateView inflates the binding and
 * calls onStartup, then onViewCreated attaches the content and observers, all tied to
 * viewLifecycleOwner.
 */
package velsanix.mobile.ui.library

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import org.koin.androidx.viewmodel.ext.android.viewModel
import velsanix.mobile.MainActivity
import velsanix.mobile.R
import velsanix.mobile.androidwrappers.BindingFragment
import velsanix.mobile.androidwrappers.compose
import velsanix.mobile.databinding.GenericComposeFragmentBinding
import velsanix.mobile.ui.bottomMenu.NavigationItem
import velsanix.mobile.ui.library.details.LibraryDetailsFragment
import velsanix.mobile.viewmodel.library.LibraryViewModel

class LibraryFragment : BindingFragment<GenericComposeFragmentBinding, Unit>() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        inflate { GenericComposeFragmentBinding.inflate(inflater, container, false) }
        // onStartup runs every time onCreateView runs, not only once per fragment instance.
        libraryViewModel.onStartup()
        return binding.root
    }

    /**
     * Koin resolves this lazily on first access, so onCreateView can use it even though it is
     * declared further down.
     */
    private val libraryViewModel by viewModel<LibraryViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        withBinding {
            composeView.compose {
                Library(libraryViewModel = libraryViewModel)
            }
        }

        // The cast assumes MainActivity hosts this fragment; any other host throws
        // ClassCastException.
        libraryViewModel.onShowBottomBar.observe(viewLifecycleOwner) {
            (activity as MainActivity).showBottomBar(it)
        }

        libraryViewModel.onShowLibraryDetails.observe(viewLifecycleOwner) {
            val detailsFragment = LibraryDetailsFragment()
            // The selected result is handed to the details screen through the shared args state
            argsState.pushArgFor(detailsFragment.navigationId(), it)
            // The args are stored under the same id before navigation starts.
            findNavController().navigate(detailsFragment.navigationId())
        }

        libraryViewModel.onUserIntent.observe(viewLifecycleOwner) {
            // Each emitted Intent is launched as-is from this fragment.
            startActivity(it)
        }
    }

    /**
     * Ties this fragment to the library destination and the Library tab, with the bottom bar
     * shown.
     */
    override fun navigationId(): Int = R.id.navigation_library

    override fun navigationTab(): NavigationItem = NavigationItem.Library

    override fun showBottomBar(): Boolean = true
}
