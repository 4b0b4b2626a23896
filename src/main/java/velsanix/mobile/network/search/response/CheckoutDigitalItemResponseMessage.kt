/*
 * Holds one string that can be serialized with kotlinx.serialization or sent through an Android
 * Parcel, where writeToParcel and CREATOR move that single string.
 */
package velsanix.mobile.network.search.response

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class CheckoutDigitalItemResponseMessage(
    val value: String
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(value)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CheckoutDigitalItemResponseMessage> = object : Parcelable.Creator<CheckoutDigitalItemResponseMessage> {
            // The non-null assertion throws NullPointerException if the parcel holds a null string
            // at this position, because value cannot be null.
            override fun createFromParcel(parcel: Parcel) = CheckoutDigitalItemResponseMessage(parcel.readString()!!)

            override fun newArray(size: Int): Array<CheckoutDigitalItemResponseMessage?> = arrayOfNulls(size)
        }
    }
}
