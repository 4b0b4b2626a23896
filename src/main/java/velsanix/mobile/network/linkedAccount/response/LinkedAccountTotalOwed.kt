/*
 * Carries a total owed as currency code plus amount text, serializable and parcelable.
 */
package velsanix.mobile.network.linkedAccount.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Serializable
@Parcelize
data class LinkedAccountTotalOwed(
  val currencyCode: String,
  val amount: String,
) : Parcelable
