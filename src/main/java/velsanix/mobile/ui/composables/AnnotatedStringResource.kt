package velsanix.mobile.ui.composables

import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle

/**
 * Returns a formatted [AnnotatedString] from a string resource with specified styles applied to
 * the arguments.
 *
 * @param id the resource identifier of the string resource.
 * @param baseStyle a base span style.
 * @param formattedStyle an annotation style span style.
 * @param formatArgs the format arguments to be substituted in.
 * @return a formatted [AnnotatedString].
 */
@Composable
fun annotatedStringResource(
    @StringRes id: Int,
    baseStyle: SpanStyle,
    formattedStyle: SpanStyle,
    vararg formatArgs: Any,
): AnnotatedString {
    // The arguments are substituted before styling so that the style ranges refer to the final
    // text.
    val fullText = stringResource(id, *formatArgs)
    return buildAnnotatedString {
        // The base style spans the whole string, and argument styles are layered over it.
        withStyle(baseStyle) {
            append(fullText)
        }
        for (arg in formatArgs) {
            // This finds only the first match. With "Total: %1$s of %1$s" and 5, only the first
            // "5" (range 7 to 8) is styled. It would also land on an earlier identical substring
            // in the fixed text.
            val indexOfFormatArg = fullText.indexOf(arg.toString())
            // The formatted text may not contain the argument's plain text (e.g. "%.2f")
            if (indexOfFormatArg >= 0) {
                addStyle(
                    formattedStyle, indexOfFormatArg, indexOfFormatArg + arg.toString().length
                )
            }
        }
    }
}
