/*
 * Holds the physical checkout records decoded from the JSON field circRecordList and parcels them
 * by hand. writeToParcel writes a record count followed by each record, and CREATOR reads them
 * back in that same order.
 */
package velsanix.mobile.network.profile.response

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AccountPhysicalCheckoutsResponse(
    @SerialName("circRecordList")
    val checkouts: List<AccountPhysicalCheckoutsRecord>,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The count must come first because createFromParcel reads it to know how many records
        // follow. An empty list writes only a zero and reads back as an empty list.
        parcel.writeInt(checkouts.size)
        checkouts.forEach { checkout -> checkout.writeToParcel(parcel, flags) }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AccountPhysicalCheckoutsResponse> = object : Parcelable.Creator<AccountPhysicalCheckoutsResponse> {
            override fun createFromParcel(parcel: Parcel): AccountPhysicalCheckoutsResponse {
                val size = parcel.readInt()
                val checkouts = mutableListOf<AccountPhysicalCheckoutsRecord>()
                repeat(size) { checkouts.add(parcelableCreator<AccountPhysicalCheckoutsRecord>().createFromParcel(parcel)) }
                return AccountPhysicalCheckoutsResponse(checkouts)
            }

            override fun newArray(size: Int): Array<AccountPhysicalCheckoutsResponse?> = arrayOfNulls(size)
        }
    }
}
