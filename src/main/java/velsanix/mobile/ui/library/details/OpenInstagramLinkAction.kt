/*
 * On click, takes the Instagram link from the current library result and hands it to
 * SocialMediaPlatform.INSTAGRAM.openUrl together with openApp. The state is read at each click,
 * not when the action is built.
 */
package velsanix.mobile.ui.library.details

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.State
import velsanix.mobile.model.library.LibraryResult
import velsanix.mobile.utils.SocialMediaPlatform

class OpenInstagramLinkAction(
    private val openApp: (Context, Intent) -> Unit,
    private val libraryResultState: State<LibraryResult?>,
) : () -> Unit {
    override fun invoke() {
        SocialMediaPlatform.INSTAGRAM.openUrl(libraryResultState.value?.instagramLink!!, openApp)
    }
}
