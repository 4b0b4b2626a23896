/*
 * Holds the decoded linked-account summary, made up of a total count, a total owed and the member
 * groups. It is parcelled by hand in a fixed order, and the CREATOR reads that order back.
 */
package velsanix.mobile.network.linkedAccount.response

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class LinkedAccountResponse(
    val totalCount: Int,
    val totalOwed: LinkedAccountTotalOwed,
    val groups: List<LinkedAccountGroup>
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LinkedAccountResponse> = object : Parcelable.Creator<LinkedAccountResponse> {
            override fun createFromParcel(parcel: Parcel) = LinkedAccountResponse(
                parcel.readInt(),
                parcelableCreator<LinkedAccountTotalOwed>().createFromParcel(parcel),
                List(parcel.readInt()) { LinkedAccountGroup.CREATOR.createFromParcel(parcel) }
            )

            override fun newArray(size: Int): Array<LinkedAccountResponse?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(totalCount)
        totalOwed.writeToParcel(parcel, flags)
        // The size goes first so that createFromParcel can build a list of exactly that length.
        // For example, a 3 here is followed by three groups, which are read back in sequence.
        parcel.writeInt(groups.size)
        groups.forEach { it.writeToParcel(parcel, flags) }
    }
}
