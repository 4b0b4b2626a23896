/*
 * Parcelable facet navigator with a value, a hit count and an optional code, written and read back
 * in the same order: value, hits, code.
 */
package velsanix.mobile.model.search

import android.os.Parcel
import android.os.Parcelable

data class SearchFacetNavigator(
    val value: String,
    val hits: Int,
    val code: String?
) : Parcelable {
    /**
     * Field reads must follow the order of writeToParcel; value must be non-null or !! throws,
     * while code may come back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(value)
        parcel.writeInt(hits)
        parcel.writeString(code)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SearchFacetNavigator> {
        override fun createFromParcel(parcel: Parcel): SearchFacetNavigator {
            return SearchFacetNavigator(parcel)
        }

        override fun newArray(size: Int): Array<SearchFacetNavigator?> {
            return arrayOfNulls(size)
        }
    }
}
