/*
 * Holds two hold counts that kotlinx.serialization can decode and that Android components can pass
 * to each other as a Parcelable.
 */
package velsanix.mobile.network.profile.response

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class HoldSummary(
    val availableCount: Int,
    val totalCount: Int
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HoldSummary> = object : Parcelable.Creator<HoldSummary> {
            override fun createFromParcel(parcel: Parcel): HoldSummary {
                // Reads the ints in the order writeToParcel writes them, availableCount then
                // totalCount; reordering either side swaps the two values.
                return HoldSummary(parcel.readInt(), parcel.readInt())
            }

            override fun newArray(size: Int): Array<HoldSummary?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        // Zero means no file descriptors are written.
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(availableCount)
        parcel.writeInt(totalCount)
    }
}
