/*
 * Loads a remote image through the given OkHttpClient in a coroutine and exposes it as a Compose
 * Painter, which updates once the bytes are decoded.
 */
package velsanix.mobile.ui.composables

import android.content.Context
import android.graphics.BitmapFactory
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.graphics.painter.Painter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * A painter of the image at [imageUrl], fetched with the app's HTTP client; blank until the image
 * has loaded, and blank for an empty URL or a failed fetch.
 */
@Composable
fun rememberHttpServiceImagePainter(
    httpServiceHelper: OkHttpClient,
    context: Context,
    imageUrl: String,
): Painter {
    // Keyed on imageUrl, so a new URL starts again from the transparent painter.
    val painter = remember(imageUrl) { mutableStateOf<Painter>(ColorPainter(Color.Transparent)) }
    LaunchedEffect(imageUrl) {
        if (imageUrl.isEmpty()) return@LaunchedEffect
        withContext(Dispatchers.IO) {
            // An invalid URL, a network error, a missing body or data BitmapFactory cannot decode
            // all end as null, which leaves the painter blank.
            runCatching {
                httpServiceHelper.newCall(Request.Builder().url(imageUrl).build()).execute().use { response ->
                    response.body?.byteStream()?.let(BitmapFactory::decodeStream)
                }
            }.getOrNull()
        }?.let { painter.value = BitmapPainter(it.asImageBitmap()) }
    }
    // Reading the state here makes the caller recompose when the bitmap arrives.
    return painter.value
}
