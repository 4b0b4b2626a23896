/*
 * Checks a text layout result and calls onTextWrapped only when the text spans two or more lines.
 * A one-line layout does nothing.
 */
package velsanix.mobile.ui.library.details

import androidx.compose.ui.text.TextLayoutResult

class OnTextWrappedLayout(private val onTextWrapped: () -> Unit) : (TextLayoutResult) -> Unit {
    override fun invoke(it: TextLayoutResult) {
        if (it.lineCount > 1) {
            onTextWrapped()
        }
    }
}
