/*
 * Represents an account hold decoded from JSON and lets it cross Android process boundaries as a
 * Parcel. writeToParcel writes the fields in a fixed order, and the nested Creator must read them
 * back in exactly that order. Each nullable part is preceded by a 0/1 presence flag, and the list
 * is also preceded by its size.
 */
package velsanix.mobile.network.profile.response

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AccountHoldRecord(
    @SerialName("@key")
    val key: String,
    val status: String,
    val isAvailableForPickup: Boolean,
    @SerialName("bib")
    val bibInfo: BibInfoResponse?,
    val bcssFields: List<HoldResponseItem>?,
    val holdPolicyFields: HoldPolicyFields,
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(key)
            writeString(status)
            writeInt(if (isAvailableForPickup) 1 else 0)
            // The reader checks this flag before deciding whether to build a BibInfoResponse, so
            // writes and reads must stay in step.
            if (bibInfo == null) {
                writeInt(0)
            } else {
                writeInt(1)
                bibInfo.writeToParcel(dest, flags)
            }
            if (bcssFields != null) {
                writeInt(1)
                // The size follows the presence flag. For example, the mock writes 1, then 4, then
                // its four items.
                writeInt(bcssFields.size)
                bcssFields.forEach {
                    it.writeToParcel(dest, flags)
                }
            } else {
                writeInt(0)
            }
            // This field is non-null, so it is written last with no flag.
            holdPolicyFields.writeToParcel(dest, flags)
        }
    }

    class Creator : Parcelable.Creator<AccountHoldRecord> {
        override fun createFromParcel(parcel: Parcel) = with(parcel) {
            AccountHoldRecord(
                readString()!!,
                readString()!!,
                readInt() != 0,
                if (readInt() == 0) null else parcelableCreator<BibInfoResponse>().createFromParcel(parcel),
                if (readInt() == 0) null else {
                    // This reads the count and then that many items. A count of 0 gives the range
                    // 1..0, which is empty, so the result is an empty list rather than null.
                    mutableListOf<HoldResponseItem>().also { result ->
                        (1..readInt()).forEach { result.add(HoldResponseItem.CREATOR.createFromParcel(parcel)) }
                    }
                },
                HoldPolicyFields.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<AccountHoldRecord>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AccountHoldRecord> = Creator()

        val mock = AccountHoldRecord(
            key = "1",
            status = "PENDING",
            isAvailableForPickup = false,
            bibInfo = BibInfoResponse("bibtitle", "bibauthor"),
            bcssFields = listOf(
                HoldResponseItem("Title", "TITLE", null),
                HoldResponseItem("Isbn", "ISBN", null),
                HoldResponseItem("Author", "AUTHOR", null),
                HoldResponseItem("Book", "FORMAT", null)
            ),
            holdPolicyFields = HoldPolicyFields(true, true, true, "Pending", true, true)
        )
    }
}
