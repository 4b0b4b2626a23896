/*
 * Holds the arguments and institution config for a web view sheet and decides which URLs leave the
 * app. An initial URL that is not https is opened through an external view intent and stops the
 * sheet. mailto, tel and http links followed later are posted as view intents. Close requests and
 * intents go out as one-shot LiveEvents.
 */
package velsanix.mobile.viewmodel.webView

import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import com.hadilq.liveevent.LiveEvent
import velsanix.mobile.model.WebViewData
import velsanix.mobile.model.config.AppConfig
import velsanix.mobile.states.InstitutionState
import velsanix.mobile.viewmodel.BaseViewModel

open class WebViewViewModel(
    application: Application,
    institutionState: InstitutionState
) : BaseViewModel(application) {
    val webViewData: MutableState<WebViewData?> = mutableStateOf(null)

    private val _closeSheet = LiveEvent<Unit>()
    val closeSheet: LiveData<Unit> = _closeSheet

    private val _onUserIntent = LiveEvent<Intent>()
    val onUserIntent: LiveData<Intent> = _onUserIntent

    /**
     * Uses the institution's own state object, so config changes there also show here.
     */
    val appConfig: MutableState<AppConfig> = institutionState.appConfig

    open fun shouldStopLoadingSheet(args: WebViewData? = null, startActivity: (Intent) -> Unit) = if (args == null) true else {
        val uri = Uri.parse(args.url)
        if (uri.scheme?.lowercase() != "https") {
            startActivity(Intent(Intent.ACTION_VIEW, uri))
            true
        } else false
    }

    open fun onStartup(args: WebViewData? = null) {
        webViewData.value = args
    }

    open fun closeWebView() = _closeSheet.postValue(Unit)

    open fun shouldOverrideUrlLoading(uri: Uri?, overrideUrl: Boolean): Boolean {
        // A null uri or any other scheme, https included, returns the caller's overrideUrl without
        // change.
        return if (listOf("mailto", "tel", "http").contains(uri?.scheme?.lowercase())) {
            _onUserIntent.postValue(Intent(Intent.ACTION_VIEW, uri))
            true
        } else overrideUrl
    }
}
