/*
 * Shows an HTML string in a platform TextView hosted inside Compose. The markup is parsed by
 * HtmlCompat in compact mode, and optional text size, weight and color are applied to the view.
 */
package velsanix.mobile.ui.composables

import android.graphics.Typeface
import android.util.TypedValue
import android.widget.TextView
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.text.HtmlCompat

@Composable
fun HtmlTextView(
    html: String,
    txtSize: Int? = null,
    fontWeight: Int? = null,
    txtColor: Color? = null
) {
    // The view is made once; update applies the text and style on first composition and again
    // whenever they change.
    AndroidView(factory = ::TextView, update = { textView ->
        textView.apply {
            // The HTML is parsed again on every update pass, not just when the view is created.
            text = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_COMPACT)

            // The size is applied in sp, and a null argument leaves the view's current value
            // untouched.
            txtSize?.let { textSize -> setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat()) }
            // fontCode is passed as the numeric weight, with the default family and no italic.
            fontWeight?.let { fontCode -> typeface = Typeface.create(null, fontCode, false) }
            txtColor?.let { color -> setTextColor(color.toArgb()) }
        }
    })
}
