/*
 * Typed reads and writes keyed by string, each read taking the default to return.
 */
package velsanix.mobile.local

/**
 * Key-value storage for the basic types that AppPrefs builds its values on.
 */
interface PreferenceDataSaver {
    fun getBool(key: String, defVal: Boolean): Boolean
    fun putBool(key: String, value: Boolean)
    fun getInt(key: String, defVal: Int): Int
    fun putInt(key: String, value: Int)
    /**
     * Only strings may be null, both as the default and as the stored value.
     */
    fun getString(key: String, defVal: String?): String?
    fun putString(key: String, value: String?)
}
