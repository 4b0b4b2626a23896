/*
 * Implements PreferenceDataSaver with direct calls on the given SharedPreferences. Each put opens
 * a new editor and applies one change to it.
 */
package velsanix.mobile.local

import android.content.SharedPreferences

/**
 * SharedPreferences secure file data management
 */
class SecurePrefsDataSaver(val securePreferences: SharedPreferences) : PreferenceDataSaver {

    override fun getBool(key: String, defVal: Boolean) = securePreferences.getBoolean(key, defVal)
    /**
     * apply() updates memory at once and writes to disk in the background, so it reports no write
     * failure.
     */
    override fun putBool(key: String, value: Boolean) = securePreferences.edit()
        .putBoolean(key, value).apply()

    override fun getInt(key: String, defVal: Int) = securePreferences.getInt(key, defVal)
    override fun putInt(key: String, value: Int) =
        securePreferences.edit().putInt(key, value).apply()

    override fun getString(key: String, defVal: String?) = securePreferences.getString(key, defVal)
    override fun putString(key: String, value: String?) =
        securePreferences.edit().putString(key, value).apply()
}
