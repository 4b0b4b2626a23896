/*
 * Exposes profile-screen data: the institution logo shared through InstitutionState, plus
 * onboarding and library-name values read from AppPrefs again on each access. saveApplicationLogo
 * fetches the logo on dispatchIO and stores it in that shared state.
 */
package velsanix.mobile.viewmodel.profile

import android.app.Application
import android.graphics.Bitmap

import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.launch

import velsanix.mobile.local.AppPrefs
import velsanix.mobile.network.profile.repository.ProfileRepository
import velsanix.mobile.states.InstitutionState
import velsanix.mobile.viewmodel.BaseViewModel

class ProfileViewModel(
    application: Application,
    private val profileRepository: ProfileRepository,
    private val appPrefs: AppPrefs,
    private val institutionState: InstitutionState,
) : BaseViewModel(application) {

    /*
     * Observable Objects
     */
    val applicationLogo: MutableState<Bitmap?> = institutionState.applicationLogo

    val onboardingShown: Boolean
        get() = appPrefs.onboardingShown

    val libraryName: String
        get() = appPrefs.appConfig.libraryName

    /**
     * A failed fetch is ignored, so this code leaves the current logo unchanged.
     */
    fun saveApplicationLogo(appConfigKey: Int?) {
        viewModelScope.launch(dispatchIO) {
            apiCall(
                call = { profileRepository.getApplicationLogo(appConfigKey) },
                onSuccess = { bitmap -> institutionState.saveApplicationLogo(bitmap) },
                onFail = {})
        }
    }
}
