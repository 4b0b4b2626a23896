/*
 * Models one group of linked accounts, with its owed total and members, for kotlinx.serialization
 * and for writing to an Android Parcel. writeToParcel writes the fields in a fixed order: the owed
 * total's own parcel output, then a member count, then each member. Creator.createFromParcel reads
 * them back in that same order, so adding or reordering a field on only one side shifts every
 * later read.
 */
package velsanix.mobile.network.linkedAccount.response

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class LinkedAccountGroup(
    val groupId: String,
    val groupKey: Int,
    val name: String,
    val totalCount: Int,
    val totalOwed: LinkedAccountTotalOwed,
    val members: List<LinkedAccountMember>
): Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LinkedAccountGroup> = Creator()
    }

    class Creator: Parcelable.Creator<LinkedAccountGroup> {
        /**
         * A null string read from the parcel throws at its !! instead of producing a group.
         */
        override fun createFromParcel(parcel: Parcel): LinkedAccountGroup {
            return LinkedAccountGroup(
                groupId = parcel.readString()!!,
                groupKey = parcel.readInt()!!,
                name = parcel.readString()!!,
                totalCount = parcel.readInt()!!,
                totalOwed = parcelableCreator<LinkedAccountTotalOwed>().createFromParcel(parcel),
                // Members are written as a count followed by each member
                members = List(parcel.readInt()) { LinkedAccountMember.CREATOR.createFromParcel(parcel) }
            )
        }

        override fun newArray(size: Int): Array<LinkedAccountGroup?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0
    /**
     * flags are passed unchanged to the nested owed total and to each member.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(groupId)
        parcel.writeInt(groupKey)
        parcel.writeString(name)
        parcel.writeInt(totalCount)
        totalOwed.writeToParcel(parcel, flags)
        val size = members.size
        parcel.writeInt(size)
        for (i in 0 until size ) {
            members[i].writeToParcel(parcel, flags)
        }
    }
}
