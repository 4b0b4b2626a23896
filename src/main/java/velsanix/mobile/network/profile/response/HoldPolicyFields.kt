/*
 * Carries one hold's permission and display flags plus its status label. kotlinx.serialization can
 * decode it, and it can be passed between Android components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel must handle the same six fields in the same order.
 */
package velsanix.mobile.network.profile.response

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class HoldPolicyFields(
    val canCancel: Boolean,
    val canSuspend: Boolean,
    val canChangePickup: Boolean,
    val statusLabel: String,
    val displayQueue: Boolean,
    val displayExpiration: Boolean
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Booleans are written as Ints, 1 for true and 0 for false, and the reader treats any
        // nonzero value as true.
        parcel.writeInt(if (canCancel) 1 else 0)
        parcel.writeInt(if (canSuspend) 1 else 0)
        parcel.writeInt(if (canChangePickup) 1 else 0)
        parcel.writeString(statusLabel)
        parcel.writeInt(if (displayQueue) 1 else 0)
        parcel.writeInt(if (displayExpiration) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<HoldPolicyFields> {
            // Fields are read back in the exact order they were written, and statusLabel's !!
            // throws if a null string sits in that slot.
            override fun createFromParcel(parcel: Parcel): HoldPolicyFields {
                return HoldPolicyFields(
                    canCancel = parcel.readInt() != 0,
                    canSuspend = parcel.readInt() != 0,
                    canChangePickup = parcel.readInt() != 0,
                    statusLabel = parcel.readString()!!,
                    displayQueue = parcel.readInt() != 0,
                    displayExpiration = parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<HoldPolicyFields?> {
                return arrayOfNulls(size)
            }
        }
    }
}
