/*
 * A click callback whose invocation has no effect.
 */
package velsanix.mobile.ui.discover.itemDetails

private object ItemAvailabilityTopButtonClick : () -> Unit {
    override fun invoke() {
    }
}
