/*
 * Keeps app settings in a PreferenceDataSaver by turning each typed value into a basic stored
 * type. The fingerprint status is stored as its enum ordinal, credentials and config as JSON
 * strings, and the logo as a Base64 string of PNG bytes. The Kotlin properties only forward to the
 * matching get and set functions, so both forms read and write the same keys. When a stored value
 * is missing or cannot be decoded, most getters return a default value or null instead.
 */
package velsanix.mobile.local

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import java.io.ByteArrayOutputStream
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import velsanix.mobile.model.LoginCredentials
import velsanix.mobile.model.config.AppConfig
import velsanix.mobile.utils.ExceptionLogger
import velsanix.mobile.viewmodel.biometrics.BiometricsViewModel

/**
 * This class contains convenience functions for data management using a PreferenceDataSaver
 */
open class AppPrefs(private val dataSaver: PreferenceDataSaver, private val context: Context) {

    /**
     * Getters/setters for all basic data types
     */
    open fun getInt(key: String, defVal: Int = 0) = dataSaver.getInt(key, defVal)
    open fun putInt(key: String, value: Int) = dataSaver.putInt(key, value)
    open fun getBool(key: String, defVal: Boolean = false) = dataSaver.getBool(key, defVal)
    open fun putBool(key: String, value: Boolean) = dataSaver.putBool(key, value)
    open fun getString(key: String, defVal: String? = null) = dataSaver.getString(key, defVal)
    open fun putString(key: String, value: String?) = dataSaver.putString(key, value)

    /**
     * Property forms of the convenience functions below, under their own JVM names.
     */
    var appConfig: AppConfig
        @JvmName("appConfig") get() = getAppConfig()
        @JvmName("appConfig") set(value) = setAppConfig(value)
    var applicationLogo: Bitmap?
        @JvmName("applicationLogo") get() = getApplicationLogo()
        @JvmName("applicationLogo") set(value) = setApplicationLogo(value)
    var fingerprintRequestStatus: BiometricsViewModel.FingerprintRequestStatus
        @JvmName("fingerprintRequestStatus") get() = getFingerprintRequestStatus()
        @JvmName("fingerprintRequestStatus") set(value) = setFingerprintRequestStatus(value)
    var loginCredentials: LoginCredentials?
        @JvmName("loginCredentials") get() = getLoginCredentials()
        @JvmName("loginCredentials") set(value) = setLoginCredentials(value)
    var onboardingShown: Boolean
        @JvmName("onboardingShown") get() = getOnboardingShown()
        @JvmName("onboardingShown") set(value) = setOnboardingShown(value)

    /**
     * Convenience functions built upon the getters/setters
     */
    fun getFingerprintRequestStatus(): BiometricsViewModel.FingerprintRequestStatus =
        getInt(
            FINGERPRINT_STATUS,
            BiometricsViewModel.FingerprintRequestStatus.NEVER_ASKED.ordinal
        ).let { status ->
            BiometricsViewModel.FingerprintRequestStatus.entries.forEach {
                // The return here leaves the whole function, not just the loop. A stored int that
                // matches no ordinal, such as 9 with fewer entries, falls through to NEVER_ASKED.
                if (it.ordinal == status) return it
            }
            BiometricsViewModel.FingerprintRequestStatus.NEVER_ASKED
        }

    fun setFingerprintRequestStatus(status: BiometricsViewModel.FingerprintRequestStatus) {
        // The status is stored by ordinal, so reordering the enum entries changes the meaning of
        // values that are already saved.
        putInt(FINGERPRINT_STATUS, status.ordinal)
    }

    fun getLoginCredentials() = getString(LOGIN_CREDENTIALS, null)?.let { stringPref ->
        try {
            // A stored string that does not decode is logged and read as null, just as if nothing
            // were stored.
            Json.decodeFromString<LoginCredentials>(stringPref)
        } catch (e: Exception) {
            ExceptionLogger.error(e)
            null
        }
    }

    fun setLoginCredentials(value: LoginCredentials?) {
        val serializedValue = if (value != null)
            Json.encodeToString(value)
        else
            null
        // Passing null stores null for the key; with SharedPreferences, putString with null
        // removes the key.
        putString(LOGIN_CREDENTIALS, serializedValue)
    }

    fun getAppConfig(): AppConfig {
        getString(APP_CONFIG, null)?.let { decodedAppConfig ->
            try {
                // This return leaves getAppConfig directly. A decoding failure is logged and then
                // falls through to the default.
                return Json.decodeFromString<AppConfig>(decodedAppConfig)
            } catch (e: Exception) {
                ExceptionLogger.error(e)
            }
        }
        // The default config is built from the context on each call and is never written back to
        // storage.
        return AppConfig.defaultAppConfig(context)
    }

    fun setAppConfig(config: AppConfig) {
        putString(APP_CONFIG, Json.encodeToString(AppConfig.serializer(), config))
    }

    fun getOnboardingShown() = getBool(ONBOARDING_SHOWN, false)

    fun setOnboardingShown(value: Boolean) {
        putBool(ONBOARDING_SHOWN, value)
    }

    fun getApplicationLogo() = getBitmap(APP_LOGO)

    fun setApplicationLogo(value: Bitmap?) {
        putBitmap(APP_LOGO, value)
    }

    open fun putBitmap(key: String, value: Bitmap?) {
        if (value != null) {
            val byteArrayOutputStream = ByteArrayOutputStream()
            // PNG is lossless, so Android ignores the quality value of 100 here.
            value.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)
            val byteArray = byteArrayOutputStream.toByteArray()
            // Base64.DEFAULT adds line breaks to the text, and the DEFAULT flag in getBitmap
            // decodes them.
            putString(key, Base64.encodeToString(byteArray, Base64.DEFAULT))
        } else
            putString(key, null)
    }

    open fun getBitmap(key: String): Bitmap? {
        getString(key)?.let { bitmapAsString ->
            val encodeByte: ByteArray = Base64.decode(bitmapAsString, Base64.DEFAULT)
            // BitmapFactory returns null for bytes that are not an image. Base64.decode throws on
            // malformed text, and that exception reaches the caller.
            return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.size)
        }
        return null
    }

    companion object {
        // SharedPreferences file name
        const val SHARED_PREFS_NAME = "velsanix.mobile.utils.prefs"

        /**
         * SharedPreferences keys
         */
        const val ONBOARDING_SHOWN = "ONBOARDING_SHOWN"
        /**
         * Each constant is a storage key, so renaming one makes values saved under the old key
         * unreachable.
         */
        const val FINGERPRINT_STATUS = "FINGERPRINT_STATUS"
        const val APP_LOGO = "APP_LOGO"
        const val APP_CONFIG = "APP_CONFIG"
        const val LOGIN_CREDENTIALS = "LOGIN_CREDENTIALS"
    }
}
