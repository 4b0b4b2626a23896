/*
 * Serializable, Parcelable holder for a list of app entries.
 */
package velsanix.mobile.network.search.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Serializable
@Parcelize
data class CheckoutDigitalItemResponseAccessApps (
    val appList: List<CheckoutDigitalItemResponseAccessAppsEntry> = emptyList()

) : Parcelable
