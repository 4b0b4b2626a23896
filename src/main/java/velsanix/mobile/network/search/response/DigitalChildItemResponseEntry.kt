/*
 * Carries a digital child item's id, name, formats and optional cover image URL, which is null
 * when missing during decoding; both serializable and parcelable.
 */
package velsanix.mobile.network.search.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Parcelize
@Serializable
data class DigitalChildItemResponseEntry(
    val id: String,
    val name: String,
    val coverImageUrl: String? = null,
    val formats: List<DigitalResourceFormat>
): Parcelable
