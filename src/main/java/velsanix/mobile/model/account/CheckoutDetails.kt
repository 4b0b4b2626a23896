/*
 * Checkout record whose renewal count, overdue flag, due date and bib may be null, while
 * usesRemainingRenewals is required.
 */
package velsanix.mobile.model.account

import java.time.Instant

data class CheckoutDetails(
    val renewalCount: Int?,
    val overdue: Boolean?,
    val dueDate: Instant?,
    val bib: BibInfo?,
    val usesRemainingRenewals: Boolean,
) {
    companion object {
        val mock = CheckoutDetails(
            1,
            true,
            Instant.ofEpochMilli(1723219124472L),
            BibInfo("bibtitle", "bibauthor"),
            true,
        )
    }
}
