/*
 * Names three error kinds and a Hidden value in one enum.
 */
package velsanix.mobile.viewmodel.titles

enum class FailureState {
    ReturnError,
    RenewError,
    GenericError,
    Hidden,
}
