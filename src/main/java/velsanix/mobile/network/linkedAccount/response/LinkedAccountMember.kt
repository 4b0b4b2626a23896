/*
 * Holds one member entry that kotlinx.serialization decodes from JSON, filling memberId from the
 * groupMemberId key, and lets Android pass it between components as a Parcelable. writeToParcel
 * and the CREATOR must handle the fields in the same order, with the nested total owed written
 * inline after the count.
 */
package velsanix.mobile.network.linkedAccount.response

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LinkedAccountMember(
    @SerialName("groupMemberId") val memberId: String,
    val name: String,
    val isOwner: Boolean,
    val totalCount: Int,
    val totalOwed: LinkedAccountTotalOwed
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LinkedAccountMember> = object : Parcelable.Creator<LinkedAccountMember> {
            override fun createFromParcel(parcel: Parcel) = LinkedAccountMember(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt(),
                parcelableCreator<LinkedAccountTotalOwed>().createFromParcel(parcel)
            )

            override fun newArray(size: Int): Array<LinkedAccountMember?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(memberId)
        parcel.writeString(name)
        // The flag is written as an Int, 1 or 0. createFromParcel treats any nonzero value as
        // true.
        parcel.writeInt(if (isOwner) 1 else 0)
        parcel.writeInt(totalCount)
        totalOwed.writeToParcel(parcel, flags)
    }
}
