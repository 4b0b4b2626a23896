/*
 * Parcelable, serializable checkout result whose url defaults to null when it is absent, while
 * message and checkoutAccessApps are required.
 */
package velsanix.mobile.network.search.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Serializable
@Parcelize
data class CheckoutDigitalItemResponse(
  val success: Boolean,
  val url: String? = null,
  val message: CheckoutDigitalItemResponseMessage,
  val checkoutAccessApps: CheckoutDigitalItemResponseAccessApps
) : Parcelable
