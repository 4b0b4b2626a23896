/*
 * Describes one hold entry as a value and a name with an optional code. kotlinx.serialization can
 * decode it, and it travels through Android Parcels with matching write and read order.
 */
package velsanix.mobile.network.profile.response

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class HoldResponseItem(
    val value: String,
    val name: String,
    val code: String? = null
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(value)
        parcel.writeString(name)
        // A null code is written as a null string, and readString returns it as null.
        parcel.writeString(code)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<HoldResponseItem> {
            override fun createFromParcel(parcel: Parcel): HoldResponseItem {
                // The order must match writeToParcel, and value and name use !!, so a null in
                // either slot throws.
                return HoldResponseItem(
                    value = parcel.readString()!!,
                    name = parcel.readString()!!,
                    code = parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<HoldResponseItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
