/*
 * Enumerates four sheet states: two at rest and two in between.
 */
package velsanix.mobile.viewmodel

enum class SheetStateEnum { OPEN, OPENING, CLOSING, CLOSED }
