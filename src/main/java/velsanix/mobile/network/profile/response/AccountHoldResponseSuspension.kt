package velsanix.mobile.network.profile.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/**
 * The suspension of a digital hold: type is "limited" (for days) or "indefinite" (no days, 0).
 */
@Serializable
@Parcelize
data class AccountHoldResponseSuspension(
    val type: String,
    val days: Int = 0
) : Parcelable
