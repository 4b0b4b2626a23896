/*
 * Adapts a per-hold content-type function to the index-based form lazy lists expect, via
 * items[index].
 */
package velsanix.mobile.ui.titles

import velsanix.mobile.model.account.AccountHold

class ItemContentTypeLambda(
    private val contentType: (AccountHold) -> Any?,
    private val items: List<AccountHold>
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
