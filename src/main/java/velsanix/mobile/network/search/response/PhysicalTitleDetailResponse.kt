/*
 * Holds the copy counts, hold totals, optional volume names, hold flags and library list for a
 * physical title, and lets it move between Android components as a Parcelable. writeToParcel emits
 * the fields in a fixed sequence and Creator.createFromParcel reads them back in that same
 * sequence.
 */
package velsanix.mobile.network.search.response

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class PhysicalTitleDetailResponse (
   val libraries : List<PhysicalTitleLibrary>,
   val availableCopies :Int,
   val totalCopies:  Int,
   val totalHolds:  Int,
   val volumes :  List<String>? = null,
   val holdable : Boolean,
   val displayHoldsQueue:  Boolean,
): Parcelable {

   companion object {
      @JvmField
      val CREATOR: Parcelable.Creator<PhysicalTitleDetailResponse> = Creator()
   }

   class Creator : Parcelable.Creator<PhysicalTitleDetailResponse> {
      override fun createFromParcel(parcel: Parcel): PhysicalTitleDetailResponse {
         // The library count is written before the libraries, so a count of zero yields an empty
         // list and no library reads.
         val librariesSize = parcel.readInt()
         val librariesRawDetailsList = ArrayList<PhysicalTitleLibrary>(librariesSize)
         repeat(librariesSize) {
            librariesRawDetailsList.add(parcelableCreator<PhysicalTitleLibrary>().createFromParcel(parcel))
         }
         return PhysicalTitleDetailResponse(
            libraries = librariesRawDetailsList,
            availableCopies = parcel.readInt(),
            totalCopies = parcel.readInt(),
            totalHolds = parcel.readInt(),
            volumes = parcel.createStringArrayList(),
            holdable = parcel.readInt() != 0,
            displayHoldsQueue = parcel.readInt() != 0,
         )
      }

      override fun newArray(size: Int): Array<PhysicalTitleDetailResponse?> {
         return arrayOfNulls(size)
      }
   }


   override fun describeContents(): Int {
      return 0
   }

   /**
    * Fields are written in the exact order createFromParcel reads them, and reordering either side
    * misaligns every later read.
    */
   override fun writeToParcel(parcel: Parcel, flags: Int) {
      parcel.apply {
        libraries.let {
           writeInt(it.size)
           it.forEach { raw ->
              raw.writeToParcel(parcel,flags)
           }
        }
         writeInt(availableCopies)
         writeInt(totalCopies)
         writeInt(totalHolds)
         writeStringList(volumes)
         // Booleans travel as 1 or 0, and the reader treats any non-zero value as true.
         writeInt(if (holdable) 1 else 0)
         writeInt(if (displayHoldsQueue) 1 else 0)
      }
   }

}
