/*
 * Carries a serializable list of digital resource entries through an Android Parcel by hand.
 * writeToParcel writes the element count and then each element in list order. CREATOR reads the
 * count and rebuilds that many elements in the same order.
 */
package velsanix.mobile.network.search.response

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

/**
 * Container for a list of digital resources.
 */
@Serializable
data class DigitalTitleDetailResponse(
    val eResourceList: List<DigitalResourceList>,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The count has to come before the elements because createFromParcel reads it first to
        // know how many elements follow. An empty list writes only 0.
        eResourceList.let { list ->
            dest.writeInt(list.size)
            list.forEach { item ->
                item.writeToParcel(dest, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DigitalTitleDetailResponse> = object : Parcelable.Creator<DigitalTitleDetailResponse> {
            override fun createFromParcel(source: Parcel): DigitalTitleDetailResponse {
                val size = source.readInt()
                val list = List(size) {
                    // Each element is read through its own generated creator, so its format must
                    // match what item.writeToParcel wrote.
                    parcelableCreator<DigitalResourceList>().createFromParcel(source)
                }
                return DigitalTitleDetailResponse(
                    eResourceList = list,
                )
            }

            override fun newArray(size: Int): Array<DigitalTitleDetailResponse?> = arrayOfNulls(size)
        }
    }
}
