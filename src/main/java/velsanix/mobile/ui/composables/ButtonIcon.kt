/*
 * Lists the icons a button can show; LOADING becomes a spinner, the rest drawables.
 */
package velsanix.mobile.ui.composables

/**
 * Icon types for button rendering.
 */
enum class ButtonIcon {
    BARCODE,
    CREATEACCOUNT,
    LOGIN,
    LOADING,
    CHECK,
    SQUARECHECK,
    EDIT,
    CLOSE,
    XCIRCLE,
    SEARCH,
    DOWNLOAD,
    FLIPBACKWARD,
    USER,
    GROUP,
    DATAFLOW
}
