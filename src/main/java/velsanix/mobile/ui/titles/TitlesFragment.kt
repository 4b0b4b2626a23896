/*
 * Hosts the titles screen: a Compose view draws the content, and this fragment turns view-model
 * events into bottom sheets and navigation. The view model is started when the view is created.
 * Its login, group-selection and navigation streams are then observed for as long as the view
 * lives.
 */
package velsanix.mobile.ui.titles

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import org.koin.androidx.viewmodel.ext.android.viewModel
import velsanix.mobile.R
import velsanix.mobile.androidwrappers.openBottomSheetFragment
import velsanix.mobile.androidwrappers.BindingFragment
import velsanix.mobile.androidwrappers.compose
import velsanix.mobile.databinding.GenericComposeFragmentBinding
import velsanix.mobile.model.LoginOptions
import velsanix.mobile.ui.bottomMenu.NavigationItem
import velsanix.mobile.ui.linkedAccount.GroupSelectionSheetFragment
import velsanix.mobile.ui.login.LoginSheetFragment
import velsanix.mobile.viewmodel.titles.TitlesViewModel

class TitlesFragment : BindingFragment<GenericComposeFragmentBinding, Unit>() {

    /**
     * Resolved lazily through Koin and shared by the Compose content and the observers below.
     */
    private val titlesViewModel: TitlesViewModel by viewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Must run before binding.root is read on return.
        inflate { GenericComposeFragmentBinding.inflate(inflater, container, false) }

        // Runs every time the view is recreated, not once per fragment instance.
        titlesViewModel.onStartup()

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        withBinding {
            composeView.compose {
                Titles(titlesViewModel = titlesViewModel)
            }

            // Tied to viewLifecycleOwner so observers are dropped with the view and not stacked on
            // recreation.
            titlesViewModel.openLoginSheet.observe(viewLifecycleOwner) { loginOptions ->
                openBottomSheetFragment<LoginSheetFragment, LoginOptions>(loginOptions)
            }
            titlesViewModel.openGroupSelection.observe(viewLifecycleOwner) {
                // This sheet takes no argument, hence the Unit type and null.
                openBottomSheetFragment<GroupSelectionSheetFragment, Unit>(null)
            }
            titlesViewModel.navigateToFragment.observe(viewLifecycleOwner) { fragment ->
                navigate(fragment)
            }
        }
    }

    override fun navigationId(): Int = R.id.navigation_titles

    override fun navigationTab(): NavigationItem? = NavigationItem.Titles

    override fun showBottomBar(): Boolean = true
}
