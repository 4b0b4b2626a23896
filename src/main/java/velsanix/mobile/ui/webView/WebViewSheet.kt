/*
 * Shows a sheet whose header text, height and page all come from the view model's webViewData: a
 * header row with a close button above a WebView that fills the rest. Closing and link handling
 * both go back to the view model. The composable keeps no state of its own.
 */
package velsanix.mobile.ui.webView

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import velsanix.mobile.R
import velsanix.mobile.ui.composables.CloseButton
import velsanix.mobile.viewmodel.webView.WebViewViewModel

/**
 * The web page of the view model's data under its header and a close button, taking its share of
 * the screen's height; links that must leave the app go through the view model.
 */
@Composable
fun WebViewSheet(viewModel: WebViewViewModel) {
    // Returning here skips the whole Column, so no header, close button or WebView exists until
    // data is present.
    val data = viewModel.webViewData.value ?: return
    // The share is applied as a plain multiplier. An 800dp-tall screen with a screenPercentage of
    // 0.75 gives 600dp, and a value above 1 makes the sheet taller than the screen.
    val height = LocalConfiguration.current.screenHeightDp * data.screenPercentage
    Column(Modifier.fillMaxWidth().height(height.dp).testTag("web view sheet")) {
        Row(Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = data.headerText,
                color = colorResource(R.color.textPrimary),
                fontSize = 20.sp,
                fontWeight = FontWeight.SemiBold
            )
            // The weighted spacer takes the row's leftover width, pushing the close button to the
            // far end however long the header is.
            Spacer(Modifier.weight(1f))
            CloseButton(Modifier.testTag("web view sheet close")) { viewModel.closeWebView() }
        }
        // weight(1f) gives the WebView whatever height remains after the header row, so the header
        // stays in place while the page scrolls.
        AndroidView(
            modifier = Modifier.fillMaxWidth().weight(1f),
            factory = { context ->
                WebView(context).apply {
                    // Returning true from shouldOverrideUrlLoading stops the WebView from loading
                    // the link itself, and false lets it load in place. A null request reaches the
                    // view model as a null URL.
                    webViewClient = object : WebViewClient() {
                        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?) =
                            viewModel.shouldOverrideUrlLoading(request?.url, false)
                    }
                    // The factory runs only when the view is first created and there is no update
                    // block, so the page loaded here stays even if webViewData later changes its
                    // url.
                    loadUrl(data.url)
                }
            }
        )
    }
}
