/*
 * Describes a named account block with its amount, currency code, creation instant and optional
 * title.
 */
package velsanix.mobile.model.account

import java.time.Instant

data class AccountBlock(
    val name: String,
    val amount: Double,
    val currencyCode: String,
    val createDate: Instant,
    val title: String?
)
