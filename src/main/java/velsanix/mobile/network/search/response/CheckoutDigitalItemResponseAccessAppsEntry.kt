/*
 * One app entry pairing an id with a link; neither field has a default, so decoding requires both.
 */
package velsanix.mobile.network.search.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Serializable
@Parcelize
data class CheckoutDigitalItemResponseAccessAppsEntry (

    val id: String,
    val appLink: String

): Parcelable
