/*
 * Lists the three states a login button can show: enabled, disabled or loading.
 */
package velsanix.mobile.viewmodel.login

enum class LoginButtonState {
    ENABLED, DISABLED, LOADING
}
