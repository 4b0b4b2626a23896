/*
 * Holds patron account and login settings, decoded with kotlinx.serialization and passed between
 * Android components as a Parcelable.
 */
package velsanix.mobile.network.config.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/**
 * Properties with defaults may be absent from the decoded input; the others, including the
 * nullable privacyPolicyUrl, must be present or decoding fails.
 */
@Parcelize
@Serializable
data class PatronSettingsProfile(
    val allowGuestUser: Boolean,
    val requirePin: Boolean,
    val allowResetPin: Boolean,
    val holdPolicyKey: Int? = null,
    val resetPinUrl: String? = null,
    val allowCreateAccount: Boolean,
    val createAccountUrl: String? = null,
    val deleteAccountUrl: String? = null,
    val privacyPolicyUrl: String?,
    val allowDigitalLibraryCard: Boolean = true,
    val allowBarcodeLogin: Boolean,
    val patronBarcodeSymbology: String? = null,
    val barcodeStartCharacter: String? = null,
    val barcodeStopCharacter: String? = null,
) : Parcelable
