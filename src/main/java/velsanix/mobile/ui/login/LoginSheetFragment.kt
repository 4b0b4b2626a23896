/*
 * Hosts the login Compose UI in a bottom sheet and turns the login view model's events into
 * fragment actions: dismissing, opening barcode-scanner and web-view sheets, biometric prompts,
 * status bar colour, search-field refreshes and navigation. The login and biometrics view models
 * belong to this fragment, while the scanner and search-field ones are shared at activity scope.
 */
package velsanix.mobile.ui.login

import androidx.compose.runtime.Composable
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.context.GlobalContext
import velsanix.mobile.androidwrappers.BaseBottomSheetFragment
import velsanix.mobile.model.LoginOptions
import velsanix.mobile.states.InstitutionState
import velsanix.mobile.ui.webView.WebViewSheetFragment
import velsanix.mobile.viewmodel.barcodeScanner.BarcodeScannerViewModel
import velsanix.mobile.viewmodel.biometrics.BiometricsViewModel
import velsanix.mobile.viewmodel.discover.SearchFieldsViewModel
import velsanix.mobile.viewmodel.login.LoginViewModel

/**
 * Whether the sheet can be dragged is read from the Koin-held app config once, when the fragment
 * is constructed.
 */
class LoginSheetFragment : BaseBottomSheetFragment<LoginOptions>(
	isDraggable = GlobalContext.get().get<InstitutionState>().appConfig.value.allowGuestUsers
) {

	private val loginViewModel: LoginViewModel by viewModel()
	/**
	 * Activity-scoped, so these instances are shared with other fragments of the same activity.
	 */
	private val barcodeScannerViewModel: BarcodeScannerViewModel by activityViewModel()
	private val searchFieldsViewModel: SearchFieldsViewModel by activityViewModel()
	private val biometricsViewModel: BiometricsViewModel by viewModel()

	override fun setupViewModels(args: LoginOptions?) {
		// Startup runs before the observers below are attached.
		loginViewModel.onStartup(args)
		// Observers use the view lifecycle, so they stop when the sheet's view is destroyed.
		loginViewModel.closeSheet.observe(viewLifecycleOwner) { dismiss() }
		loginViewModel.onScanBarcode.observe(viewLifecycleOwner) {
			// Shown on the activity's fragment manager, not this sheet's child manager.
			val sheet = LoginBarcodeScannerFragment::class.java.getDeclaredConstructor().newInstance()
			sheet.argData = null
			sheet.show(requireActivity().supportFragmentManager, null)
		}
		loginViewModel.openWebView.observe(viewLifecycleOwner) {
			val sheet = WebViewSheetFragment::class.java.getDeclaredConstructor().newInstance()
			sheet.argData = it
			sheet.show(requireActivity().supportFragmentManager, null)
		}
		loginViewModel.requestFingerprintSignIn.observe(viewLifecycleOwner) {
			biometricsViewModel.requestFingerprintSignIn(this)
		}
		loginViewModel.requestBiometricRegistration.observe(viewLifecycleOwner) {
			biometricsViewModel.onUserLogin()
		}
		// Closing after biometrics is routed through the login view model rather than calling
		// dismiss here.
		biometricsViewModel.closeLoginSheet.observe(viewLifecycleOwner) {
			loginViewModel.closeLoginSheet()
		}
		loginViewModel.updateStatusBarColor.observe(viewLifecycleOwner) { setStatusBarColor(it) }
		loginViewModel.updateSearchFields.observe(viewLifecycleOwner) {
			searchFieldsViewModel.getSearchFields()
			searchFieldsViewModel.loadSearchLimits()
		}
		// Each event carries a list of destinations, navigated in list order.
		loginViewModel.navigateToFragment.observe(viewLifecycleOwner) { navigations ->
			navigations.forEach { navigation -> navigate(navigation) }
		}
	}

	@Composable
	override fun SheetContent() {
		LoginSheet(barcodeScannerViewModel, loginViewModel, biometricsViewModel)
	}
}
