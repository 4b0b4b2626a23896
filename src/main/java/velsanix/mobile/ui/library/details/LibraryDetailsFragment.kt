/*
 * Shows a library item's details as Compose content inside a view-binding layout, handing argData
 * to the view model when the view is created. The view model then drives three observed events:
 * going back pops the navigation stack, an intent starts an activity, and web view data opens a
 * bottom sheet.
 */
package velsanix.mobile.ui.library.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import org.koin.androidx.viewmodel.ext.android.viewModel
import velsanix.mobile.R
import velsanix.mobile.model.WebViewData
import velsanix.mobile.androidwrappers.BaseBottomSheetFragment
import velsanix.mobile.androidwrappers.BindingFragment
import velsanix.mobile.androidwrappers.compose
import velsanix.mobile.databinding.GenericComposeFragmentBinding
import velsanix.mobile.model.library.LibraryResult
import velsanix.mobile.ui.bottomMenu.NavigationItem
import velsanix.mobile.ui.webView.WebViewSheetFragment
import velsanix.mobile.viewmodel.library.LibraryDetailsViewModel

class LibraryDetailsFragment : BindingFragment<GenericComposeFragmentBinding, LibraryResult>() {

  private val libraryDetailsViewModel by viewModel<LibraryDetailsViewModel>()

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    inflate { GenericComposeFragmentBinding.inflate(inflater, container, false) }
    // This runs in onCreateView, before the Compose content is set in onViewCreated, so the view
    // model has its startup data before the UI first reads it.
    libraryDetailsViewModel.onStartup(argData)
    return binding.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    withBinding {
      composeView.compose {
        LibraryDetails(libraryDetailsViewModel)
      }
      // Observers are tied to viewLifecycleOwner, so they end with the view rather than with the
      // fragment.
      libraryDetailsViewModel.onBackPressed.observe(viewLifecycleOwner) {
        findNavController().popBackStack()
      }
      libraryDetailsViewModel.onUserIntent.observe(viewLifecycleOwner) {
        startActivity(it)
      }
      libraryDetailsViewModel.openWebView.observe(viewLifecycleOwner) {
        BaseBottomSheetFragment.show<WebViewSheetFragment, WebViewData>(requireActivity(), it)
      }
    }
  }

  override fun navigationTab(): NavigationItem = NavigationItem.Library

  override fun navigationId(): Int = R.id.navigation_library_detail

  override fun showBottomBar(): Boolean = true
}
