/*
 * Content-type function returning null for every hold, so all rows share one type.
 */
package velsanix.mobile.ui.titles

import velsanix.mobile.model.account.AccountHold

object NullContentType : (AccountHold) -> Nothing? {
    override fun invoke(hold: AccountHold) = null
}
