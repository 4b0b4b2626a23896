/*
 * Turns a patron configuration response into the flat, serializable settings object the app reads,
 * and can build one from a JSON profile bundled as a raw resource. Both entry points lead to one
 * private builder that copies fields out of the response's general, brand and patron sections.
 * Only the brand colour's fallback differs between them: the bundled path uses a colour resource,
 * while the refresh path reuses the previous config's colour.
 */
package velsanix.mobile.model.config

import android.content.Context
import androidx.compose.ui.graphics.Color
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import velsanix.mobile.R
import velsanix.mobile.androidwrappers.parseColorSafe
import velsanix.mobile.network.config.response.PatronConfigResponse
import velsanix.mobile.utils.serializers.ColorSerializer

/**
 * Serializable as a whole; brandColor needs ColorSerializer because Compose Color has no built-in
 * serializer. linkedAccountsEnabled is the only var, so it is the one field that can change after
 * construction.
 */
@Serializable
data class AppConfig(
    val key: Int?,
    val searchPolicyId: String,
    val contentPolicyId: String,
    val selfCheckOutEnabled: Boolean,
    val selfCheckOutPolicyId: String,
    val libraryName: String,
    val defaultSearchLimit: Int?,
    val owningInstitutionId: String,
    val staffListPolicyKey: Int?,
    val applicationLogo: String,
    val applicationIcon: String,
    @Serializable(with = ColorSerializer::class)
    val brandColor: Color,
    val allowGuestUsers: Boolean,
    val requirePin: Boolean,
    val holdPolicyKey: Int?,
    val locationPolicyKey: Int,
    val allowResetPin: Boolean,
    var linkedAccountsEnabled: Boolean,
    val resetPinUrl: String?,
    val twitterUrl: String?,
    val instagramUrl: String?,
    val facebookUrl: String?,
    val linkedinUrl: String?,
    val youtubeUrl: String?,
    val allowCreateAccount: Boolean,
    val createAccountUrl: String?,
    val deleteAccountUrl: String?,
    val privacyPolicyUrl: String?,
    val allowDigitalLibraryCard: Boolean,
    val patronBarcodeSymbology: String?,
    val barcodeStartCharacter: String?,
    val barcodeStopCharacter: String?,
    val barcodeLogin: Boolean,
    val additionalSearchSource: String,
) {
    /**
     * Both public factories end in the private buildFromResponse, so a new field only needs
     * mapping once, there.
     */
    companion object {
        /**
         * Reads and decodes on the calling thread, and a malformed or mismatched profile makes
         * decoding throw rather than return a partial config.
         */
        fun defaultAppConfig(context: Context): AppConfig {
            // Unknown keys in the bundled profile are skipped instead of failing the decode, but
            // missing required fields or wrong types still throw.
            val json = Json { ignoreUnknownKeys = true }
            val inputStream = context.resources.openRawResource(R.raw.profile)
            // use closes the reader, and with it the raw resource stream, after the whole file has
            // been read into one string.
            val jsonString = inputStream.bufferedReader().use { it.readText() }
            val decodedProfileConfigModel = json.decodeFromString<PatronConfigResponse>(jsonString)

            // The colour resource is resolved here with context.getColor and passed as the
            // defaultColor for parsing the profile's brand colour string.
            return buildFromResponse(
                decodedProfileConfigModel,
                brandColorFallback =
                Color(
                    context.getColor(R.color.brandFallback),
                ),
            )
        }

        /**
         * For refreshes: the previous config's brandColor becomes the defaultColor for parsing, so
         * the bundled colour resource is not used on this path. No other field of previousConfig
         * is read.
         */
        fun buildFromResponse(
            response: PatronConfigResponse,
            previousConfig: AppConfig,
        ): AppConfig = buildFromResponse(
            response,
            previousConfig.brandColor,
        )

        /**
         * Copies each field directly except two. locationPolicyKey maps null to 0, while
         * defaultSearchLimit, staffListPolicyKey and holdPolicyKey keep null. For example, a null
         * location policy key gives 0 and a null search limit stays null. Names also differ:
         * allowGuestUser becomes allowGuestUsers, and allowBarcodeLogin becomes barcodeLogin.
         */
        private fun buildFromResponse(
            response: PatronConfigResponse,
            brandColorFallback: Color,
        ): AppConfig = AppConfig(
            key = response.key,
            searchPolicyId = response.profileGeneralSettings.searchPolicyId,
            contentPolicyId = response.profileGeneralSettings.contentPolicyId,
            selfCheckOutEnabled = response.profileGeneralSettings.selfCheckOutEnabled,
            selfCheckOutPolicyId = response.profileGeneralSettings.selfCheckOutPolicyId,
            locationPolicyKey = response.profileGeneralSettings.locationPolicyKey ?: 0,
            defaultSearchLimit = response.profileGeneralSettings.defaultSearchLimit,
            owningInstitutionId = response.profileGeneralSettings.owningInstitutionId,
            staffListPolicyKey = response.profileGeneralSettings.staffListPolicyKey,
            libraryName = response.profileGeneralSettings.libraryName,
            applicationLogo = response.profileBrandSettings.applicationLogo,
            applicationIcon = response.profileBrandSettings.applicationIcon,
            brandColor =
            Color.parseColorSafe(
                response.profileBrandSettings.brandColor,
                defaultColor = brandColorFallback,
            ),
            allowGuestUsers = response.profilePatronSettings.allowGuestUser,
            requirePin = response.profilePatronSettings.requirePin,
            twitterUrl = response.profileBrandSettings.twitterUrl,
            instagramUrl = response.profileBrandSettings.instagramUrl,
            facebookUrl = response.profileBrandSettings.facebookUrl,
            linkedinUrl = response.profileBrandSettings.linkedinUrl,
            youtubeUrl = response.profileBrandSettings.youtubeUrl,
            allowResetPin = response.profilePatronSettings.allowResetPin,
            holdPolicyKey = response.profilePatronSettings.holdPolicyKey,
            resetPinUrl = response.profilePatronSettings.resetPinUrl,
            allowCreateAccount = response.profilePatronSettings.allowCreateAccount,
            linkedAccountsEnabled = response.profileGeneralSettings.linkedAccountsEnabled,
            createAccountUrl = response.profilePatronSettings.createAccountUrl,
            deleteAccountUrl = response.profilePatronSettings.deleteAccountUrl,
            privacyPolicyUrl = response.profilePatronSettings.privacyPolicyUrl,
            allowDigitalLibraryCard = response.profilePatronSettings.allowDigitalLibraryCard,
            patronBarcodeSymbology = response.profilePatronSettings.patronBarcodeSymbology,
            barcodeStartCharacter = response.profilePatronSettings.barcodeStartCharacter,
            barcodeStopCharacter = response.profilePatronSettings.barcodeStopCharacter,
            barcodeLogin = response.profilePatronSettings.allowBarcodeLogin,
            additionalSearchSource = response.profileGeneralSettings.additionalSearchSource,
        )
    }
}
