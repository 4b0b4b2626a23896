/*
 * Parcelable search facet holding a value, a label and its navigators, which writeToParcel writes
 * and the parcel constructor reads back in the same field order.
 */
package velsanix.mobile.model.search

import android.os.Parcel
import android.os.Parcelable

data class SearchFacet(
    val value: String,
    val label: String,
    val navigators: List<SearchFacetNavigator>
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        mutableListOf<SearchFacetNavigator>().apply {
            // Reads the count that writeToParcel stored before the navigators, then parses that
            // many navigators; a null string for value or label makes the !! above throw.
            val size = parcel.readInt()
            repeat(size) { add(SearchFacetNavigator.CREATOR.createFromParcel(parcel)) }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(value)
        parcel.writeString(label)
        // With 2 navigators, the int 2 is written first and then two navigator records, so the
        // reader knows where the list ends.
        parcel.writeInt(navigators.size)
        for (navigator in navigators) {
            navigator.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SearchFacet> {
        override fun createFromParcel(parcel: Parcel): SearchFacet = SearchFacet(parcel)
        override fun newArray(size: Int): Array<SearchFacet?> = arrayOfNulls(size)
    }
}
