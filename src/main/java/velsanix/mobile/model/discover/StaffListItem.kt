/*
 * Describes one staff list entry with catalog keys, optional title and author, and a cover URL
 * whose bitmap can later fill a Compose state that starts empty.
 */
package velsanix.mobile.model.discover

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

data class StaffListItem(
    val bcssId: String,
    val catalogingKey: String,
    val title: String?,
    val author: String?,
    val coverImageUrl: String,
    val coverArt: MutableState<Bitmap?> = mutableStateOf(null)
) {
    companion object {
        /**
         * Created once and reused, so every use of this sample shares one coverArt state object.
         */
        val mock = StaffListItem(
            bcssId = "bcssId",
            catalogingKey = "catalogingKey",
            title = "title",
            author = "author",
            coverImageUrl = "coverImageUrl",
        )
    }
}
