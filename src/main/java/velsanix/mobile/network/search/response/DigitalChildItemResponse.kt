/*
 * Carries a count plus a list of child item entries, serializable with kotlinx.serialization and
 * parcelable by hand. writeToParcel writes totalCount, then the list size, then each entry in
 * order. createFromParcel must read them back in that same order.
 */
package velsanix.mobile.network.search.response

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class DigitalChildItemResponse(
    val totalCount: Int,
    val childItems: List<DigitalChildItemResponseEntry>
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(totalCount)
        // totalCount is stored on its own and is not derived from the list, so the size goes in
        // separately. For example, totalCount 10 with two entries writes 10, 2, then two entries.
        parcel.writeInt(childItems.size)
        // Entries are written inline with no type marker, so reading must use the entry type's own
        // creator.
        childItems.forEach { item ->
            item.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DigitalChildItemResponse> = object : Parcelable.Creator<DigitalChildItemResponse> {
            override fun createFromParcel(parcel: Parcel): DigitalChildItemResponse = DigitalChildItemResponse(
                parcel.readInt(),
                parcel.readInt().let { count ->
                    ArrayList<DigitalChildItemResponseEntry>(count).apply {
                        repeat(count) {
                            // parcelableCreator looks up the entry's CREATOR, which reads one
                            // entry per pass so the parcel position advances past it.
                            add(parcelableCreator<DigitalChildItemResponseEntry>().createFromParcel(parcel))
                        }
                    }
                }
            )

            override fun newArray(size: Int): Array<DigitalChildItemResponse?> = arrayOfNulls(size)
        }
    }
}
