/*
 * Holds one key string, serialized under the name "@key" instead of the property name, and
 * Parcelable so it can be passed between Android components.
 */
package velsanix.mobile.network.profile.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@Parcelize
data class AccountCheckoutRecordItem(
    @SerialName("@key")
    val key: String
) : Parcelable
