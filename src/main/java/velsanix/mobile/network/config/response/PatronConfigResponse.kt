/*
 * Holds a patron configuration with general, branding and patron settings profiles, readable from
 * JSON and passable between Android components as a Parcelable.
 */
package velsanix.mobile.network.config.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON field "profileBrandingSettings" fills profileBrandSettings; the nested profile types
 * must also be serializable and parcelable for this to compile.
 */
@Parcelize
@Serializable
data class PatronConfigResponse(
    val key: Int,
    val profileGeneralSettings: GeneralSettingsProfile,
    @SerialName("profileBrandingSettings")
    val profileBrandSettings: BrandSettingsProfile,
    val profilePatronSettings: PatronSettingsProfile
) : Parcelable
