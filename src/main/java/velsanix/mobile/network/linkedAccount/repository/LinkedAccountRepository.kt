/*
 * Declares a suspending fetch of the linked-account summary wrapped in a Result.
 */
package velsanix.mobile.network.linkedAccount.repository

import kotlin.Result
import velsanix.mobile.model.linkedAccount.LinkedAccountSummary

interface LinkedAccountRepository {

    suspend fun getLinkedAccounts(): Result<LinkedAccountSummary>

}
