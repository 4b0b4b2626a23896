/*
 * Adapts a per-hold key function to the index-based key lambda lazy lists take, via items[index].
 */
package velsanix.mobile.ui.titles

import velsanix.mobile.model.account.AccountHold

class ItemKeyLambda(
    private val key: (AccountHold) -> Any,
    private val items: List<AccountHold>
) : (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}
