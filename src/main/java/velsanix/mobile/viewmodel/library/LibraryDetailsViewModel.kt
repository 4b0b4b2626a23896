/*
 * Holds one library's details for a details screen and turns user taps into one-shot events. The
 * screen passes a LibraryResult to onStartup, which publishes it through libraryResult. The click
 * handlers then read that stored value to build dial, map, website or email intents on
 * onUserIntent, or WebViewData on openWebView. Every event is posted asynchronously, so the
 * handlers see the result only after that post has reached the main thread.
 */
package velsanix.mobile.viewmodel.library

import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LiveData
import com.hadilq.liveevent.LiveEvent
import velsanix.mobile.R
import velsanix.mobile.androidwrappers.toFormattedString
import velsanix.mobile.model.WebViewData
import velsanix.mobile.model.config.AppConfig
import velsanix.mobile.model.library.LibraryResult
import velsanix.mobile.states.InstitutionState
import velsanix.mobile.viewmodel.BaseViewModel

open class LibraryDetailsViewModel(
    private val application: Application,
    institutionState: InstitutionState
) : BaseViewModel(application) {

    /**
     * LiveEvent hands each value to an observer once. The click handlers below also read its
     * current value as the library's data.
     */
    private val _libraryResult = LiveEvent<LibraryResult>()
    val libraryResult: LiveData<LibraryResult> = _libraryResult

    private val _onBackPressed = LiveEvent<Unit>()
    val onBackPressed: LiveData<Unit> = _onBackPressed

    private val _onUserIntent = LiveEvent<Intent>()
    val onUserIntent: LiveData<Intent> = _onUserIntent

    private val _openWebView = LiveEvent<WebViewData>()
    val openWebView: LiveData<WebViewData> = _openWebView

    /**
     * Assigns the same MutableState object held by InstitutionState, so config changes made there
     * are visible here.
     */
    val appConfig: MutableState<AppConfig> = institutionState.appConfig

    open fun onStartup(libraryResult: LibraryResult?) {
        // Publishes only the first non-null result. A null argument leaves nothing set, and a
        // later call is ignored once a value has been set.
        if (!_libraryResult.isInitialized && libraryResult != null) {
            _libraryResult.postValue(libraryResult)
        }
    }

    /**
     * Differs from onReserveRoomsUrl only in the string resource used as the web view title.
     */
    open fun onEventsUrl(url: String) {
        _openWebView.postValue(
            WebViewData(
                url,
                application.getString(R.string.library_detail_form_events)
            )
        )
    }

    open fun onReserveRoomsUrl(url: String) {
        _openWebView.postValue(
            WebViewData(
                url,
                application.getString(R.string.library_detail_form_reserve)
            )
        )
    }

    open fun onDismiss() {
        _onBackPressed.postValue(Unit)
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call.
     */
    open fun onCallClick() {
        _onUserIntent.postValue(
            Intent(Intent.ACTION_DIAL)
                .apply { data = Uri.parse("tel:${libraryResult.value?.phone}") }
        )
    }

    open fun onMapClick() {
        val lat = _libraryResult.value?.latitude
        val lng = _libraryResult.value?.longitude
        val address = _libraryResult.value?.address
        _onUserIntent.postValue(
            Intent(Intent.ACTION_VIEW).apply {
                // When address is null, the q parameter falls back to the same lat,lng text used
                // as the path.
                data = Uri.Builder()
                    .scheme("geo")
                    .path("$lat,$lng")
                    .appendQueryParameter(
                        "q",
                        address?.toFormattedString(false) ?: "$lat,$lng"
                    )
                    .build()
            }
        )
    }

    open fun onWebsiteClick() {
        _onUserIntent.postValue(
            Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse(_libraryResult.value?.libraryUrl)
            }
        )
    }

    open fun onEmailClick() {
        // ACTION_SENDTO with a mailto URI is answered by email apps.
        _onUserIntent.postValue(Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("mailto:${_libraryResult.value?.email}")
        })
    }
}
