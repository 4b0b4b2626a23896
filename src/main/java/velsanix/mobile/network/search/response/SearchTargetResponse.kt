/*
 * Wraps the list of display entries decoded from the "displayList" key and parcels it as a count
 * followed by each entry written in place, so reading must mirror that layout exactly.
 */
package velsanix.mobile.network.search.response

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SearchTargetResponse(
        @SerialName("displayList")
        val searchFields: List<SearchTargetResponseDisplayList>
) : Parcelable {

    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, i: Int) =
            with(parcel) {
                // The count comes first so the reader knows how many entries follow; an empty list
                // writes only 0.
                writeInt(searchFields.size)
                searchFields.forEach { it.writeToParcel(this, i) }
            }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SearchTargetResponse> {
            override fun createFromParcel(parcel: Parcel) =
                    with(parcel) {
                        SearchTargetResponse(ArrayList<SearchTargetResponseDisplayList>().apply {
                            val size = readInt()
                            repeat(size) {
                                // Each entry is rebuilt through its type's CREATOR, reading the
                                // bytes its writeToParcel produced, in list order.
                                add(parcelableCreator<SearchTargetResponseDisplayList>().createFromParcel(parcel))
                            }
                        })
                    }

            override fun newArray(size: Int) = arrayOfNulls<SearchTargetResponse>(size)
        }
    }
}
