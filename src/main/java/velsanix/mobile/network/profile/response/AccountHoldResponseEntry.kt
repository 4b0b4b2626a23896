/*
 * Holds one hold on an account, built by kotlinx.serialization and passed between Android
 * components as a hand-written Parcelable. writeToParcel writes the fields in a fixed order and
 * Creator reads them back in that same order, so the two must change together. Nullable Int, Long
 * and suspension values get a 0/1 presence flag before the value.
 */
package velsanix.mobile.network.profile.response

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class AccountHoldResponseEntry(
    val titleId: String,
    val holdListPosition: Int?,
    val holdPlacedDate: Long?,
    val title: String,
    val author: String? = null,
    val isbn: String? = null,
    val coverImageUrl: String,
    val cancellable: Boolean,
    val available: Boolean,
    val autoCheckout: Boolean,
    val autoCheckoutSupported: Boolean,
    val suspendable: Boolean,
    val suspension: AccountHoldResponseSuspension?
): Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(titleId)
        // A 0 alone marks null; otherwise 1 precedes the value, so position 3 is written as 1 then
        // 3.
        if(holdListPosition == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(holdListPosition)
        }
        if(holdPlacedDate == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(holdPlacedDate)
        }
        out.writeString(title)
        // writeString takes null directly, so author and isbn need no presence flag.
        out.writeString(author)
        out.writeString(isbn)
        out.writeString(coverImageUrl)
        // Booleans go out as 1 or 0, and the reader treats any nonzero as true.
        out.writeInt(if(cancellable) 1 else 0)
        out.writeInt(if(available) 1 else 0)
        out.writeInt(if(autoCheckout) 1 else 0)
        out.writeInt(if(autoCheckoutSupported) 1 else 0)
        out.writeInt(if(suspendable) 1 else 0)
        if(suspension == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The suspension's fields are written inline after its flag and read back through its
            // own creator.
            suspension.writeToParcel(out, flags)
        }
    }

    class Creator: Parcelable.Creator<AccountHoldResponseEntry> {
        override fun createFromParcel(parcel: Parcel): AccountHoldResponseEntry {
            return AccountHoldResponseEntry(
                parcel.readString()!!,
                if(parcel.readInt() == 0) null else parcel.readInt(),
                if(parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                if(parcel.readInt() != 0) parcelableCreator<AccountHoldResponseSuspension>().createFromParcel(parcel) else null
            )
        }

        override fun newArray(size: Int): Array<AccountHoldResponseEntry?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }
}
