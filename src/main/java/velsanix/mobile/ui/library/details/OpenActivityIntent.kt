/*
 * Starts the given intent from the given context, matching the (Context, Intent) -> Unit openApp
 * parameter of this package's link actions.
 */
package velsanix.mobile.ui.library.details

import android.content.Context
import android.content.Intent

internal object OpenActivityIntent : (Context, Intent) -> Unit {
    override fun invoke(
        context: Context,
        intent: Intent,
    ) {
        context.startActivity(intent)
    }
}
