/*
 * Fetches the latest app config on the IO dispatcher, saves it into the shared InstitutionState
 * and emits it through config. On failure it emits the stored config instead, so observers always
 * get a value. appConfig is the same MutableState object held by InstitutionState, so Compose
 * readers see it.
 */
package velsanix.mobile.viewmodel.config

import android.app.Application
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.hadilq.liveevent.LiveEvent
import kotlinx.coroutines.launch
import velsanix.mobile.model.config.AppConfig
import velsanix.mobile.network.config.repository.PatronConfigRepository
import velsanix.mobile.states.InstitutionState
import velsanix.mobile.viewmodel.BaseViewModel

open class PatronConfigViewModel(
    application: Application,
    internal val patronConfigRepository: PatronConfigRepository,
    internal val institutionState: InstitutionState,
) : BaseViewModel(application) {

    /**
     * LiveEvent does not replay a value to observers that subscribe after it was posted.
     */
    internal val _config = LiveEvent<AppConfig>()
    val config: LiveData<AppConfig> = _config

    val appConfig: MutableState<AppConfig> = institutionState.appConfig

    fun fetchAppConfig() {
        // postValue is used in the callbacks because this coroutine runs off the main thread.
        viewModelScope.launch(dispatchIO) {
            apiCall(
                call = { patronConfigRepository.getLatestConfig() },
                onSuccess = { response ->
                    institutionState.saveAppConfig(response)
                    _config.postValue(response)
                },
                // Fall back to the stored config when the fetch fails
                onFail = { _config.postValue(institutionState.appConfig.value) }
            )
        }
    }
}
