/*
 * Registers the app's view model classes with Koin so that screens can get them by type. Each
 * entry is a factory that calls the class constructor, and Koin fills each argument from its other
 * loaded modules, so this module works only alongside the modules that declare those dependencies.
 */
package velsanix.mobile.di

import org.koin.core.module.dsl.new
import org.koin.dsl.module
import velsanix.mobile.viewmodel.account.AccountViewModel
import velsanix.mobile.viewmodel.account.FinesAndFeesViewModel
import velsanix.mobile.viewmodel.account.PatronBarcodeViewModel
import velsanix.mobile.viewmodel.account.PlacePhysicalHoldsViewModel
import velsanix.mobile.viewmodel.availability.AvailabilityViewModel
import velsanix.mobile.viewmodel.barcodeScanner.BarcodeScannerViewModel
import velsanix.mobile.viewmodel.biometrics.BiometricsViewModel
import velsanix.mobile.viewmodel.config.PatronConfigViewModel
import velsanix.mobile.viewmodel.discover.DiscoverViewModel
import velsanix.mobile.viewmodel.discover.SearchFieldsViewModel
import velsanix.mobile.viewmodel.discover.SearchViewModel
import velsanix.mobile.viewmodel.discover.checkout.CheckoutViewModel
import velsanix.mobile.viewmodel.discover.hold.PlaceDigitalHoldViewModel
import velsanix.mobile.viewmodel.home.HomeViewModel
import velsanix.mobile.viewmodel.itemDetails.ItemDetailsViewModel
import velsanix.mobile.viewmodel.library.LibraryDetailsViewModel
import velsanix.mobile.viewmodel.library.LibraryViewModel
import velsanix.mobile.viewmodel.linkedAccount.GroupSelectionViewModel
import velsanix.mobile.viewmodel.login.LoginViewModel
import velsanix.mobile.viewmodel.onboarding.OnboardingViewModel
import velsanix.mobile.viewmodel.profile.ProfileViewModel
import velsanix.mobile.viewmodel.titles.CheckoutDetailViewModel
import velsanix.mobile.viewmodel.titles.CheckoutsViewModel
import velsanix.mobile.viewmodel.titles.HoldDetailViewModel
import velsanix.mobile.viewmodel.titles.HoldsViewModel
import velsanix.mobile.viewmodel.titles.TitlesViewModel
import velsanix.mobile.viewmodel.webView.WebViewViewModel

/**
 * Being internal, this value is visible only within its own Kotlin module. It must be passed to
 * Koin at startup before any of these view models is requested.
 */
internal val viewModelModule = module {

    // The reference given to new fills each constructor parameter with get(), so a new parameter
    // needs no edit here. Its type must be declared in a loaded module, or resolution fails when
    // the view model is requested rather than at startup. A factory builds a fresh instance on
    // every request and never shares one between callers.
    factory { new(::BarcodeScannerViewModel) }
    factory { new(::SearchViewModel) }
    factory { new(::ProfileViewModel) }
    factory { new(::LoginViewModel) }
    factory { new(::BiometricsViewModel) }
    factory { new(::WebViewViewModel) }
    factory { new(::ItemDetailsViewModel) }
    factory { new(::SearchFieldsViewModel) }
    factory { new(::PatronConfigViewModel) }
    factory { new(::AccountViewModel) }
    factory { new(::OnboardingViewModel) }
    factory { new(::LibraryViewModel) }
    factory { new(::LibraryDetailsViewModel) }
    factory { new(::HomeViewModel) }
    factory { new(::FinesAndFeesViewModel) }
    factory { new(::HoldsViewModel) }
    factory { new(::HoldDetailViewModel) }
    factory { new(::CheckoutsViewModel) }
    factory { new(::CheckoutDetailViewModel) }
    factory { new(::AvailabilityViewModel) }
    factory { new(::CheckoutViewModel) }
    factory { new(::PlaceDigitalHoldViewModel) }
    factory { new(::PlacePhysicalHoldsViewModel) }
    factory { new(::PatronBarcodeViewModel) }
    factory { new(::TitlesViewModel) }
    factory { new(::GroupSelectionViewModel) }
    // Entries are looked up by class type, so their order has no effect on resolution.
    factory { new(::DiscoverViewModel) }
}
