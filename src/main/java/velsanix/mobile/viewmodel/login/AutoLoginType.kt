/*
 * Enumerates the NONE, FULL and PARTIAL kinds of automatic login.
 */
package velsanix.mobile.viewmodel.login

enum class AutoLoginType {
    NONE,
    FULL,
    PARTIAL
}
