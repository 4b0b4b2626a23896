/*
 * Holds institution-wide state for Compose, seeding the app config and logo from AppPrefs at
 * construction. Each save method writes to prefs first and then updates the observable value.
 */
package velsanix.mobile.states

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import velsanix.mobile.local.AppPrefs
import velsanix.mobile.model.account.PickupLocation
import velsanix.mobile.model.config.AppConfig

class InstitutionState(private val appPrefs: AppPrefs) {
    /**
     * This is a plain list, not Compose state, so reassigning it triggers no recomposition.
     */
    var pickupLocations = listOf<PickupLocation>()
    val appConfig: MutableState<AppConfig> = mutableStateOf(appPrefs.appConfig)
    val applicationLogo: MutableState<Bitmap?> = mutableStateOf(appPrefs.applicationLogo)

    fun saveAppConfig(appConfig: AppConfig) {
        appPrefs.appConfig = appConfig
        this.appConfig.value = appConfig
    }

    fun saveApplicationLogo(appLogo: Bitmap) {
        appPrefs.applicationLogo = appLogo
        this.applicationLogo.value = appLogo
    }
}
