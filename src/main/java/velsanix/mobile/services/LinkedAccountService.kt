/*
 * Caches linked account groups in a CachedState. After each successful fetch, it stores the first
 * group as the selected group in the shared LinkedAccountState, or null if there are no groups.
 * fetchDataIfNecessary maps an enum value to the matching cache through
 * callByLinkedAccountServiceDataEnum, which runs the given lambda on that cache.
 */
package velsanix.mobile.services

import org.koin.core.component.KoinComponent
import velsanix.mobile.model.linkedAccount.LinkedAccountSummary
import velsanix.mobile.network.linkedAccount.repository.LinkedAccountRepository
import velsanix.mobile.states.LinkedAccountState

open class LinkedAccountService(
    private val linkedAccountRepository: LinkedAccountRepository,
    private val linkedAccountState: LinkedAccountState,
) : KoinComponent {
    /// Linked account groups; once fetched, the first group becomes the selected one.
    private val groups = CachedState<LinkedAccountSummary>(
        fetchCall = { linkedAccountRepository.getLinkedAccounts() },
        secondaryTransformation = { linkedAccountState.selectedGroup.value = it.groups.firstOrNull() },
    )

    val groupsState = groups.state

    open fun fetchDataIfNecessary(
        dataToFetch: LinkedAccountServiceData,
        forceFetch: Boolean = false
    ) {
        callByLinkedAccountServiceDataEnum(dataToFetch) {
            // forceFetch skips the five-minute freshness check but not the guard against a fetch
            // already in flight.
            it.getIfNecessary(forceFetch)
        }
    }

    /// Used to translate the enum into an actual object call
    open fun callByLinkedAccountServiceDataEnum(
        linkedAccountServiceData: LinkedAccountServiceData,
        call: (CachedState<*>) -> Unit,
    ) {
        // GROUPS and ALL both pass the same groups cache, so ALL fetches nothing extra.
        return when (linkedAccountServiceData) {
            LinkedAccountServiceData.GROUPS -> {
                call(groups)
            }
            LinkedAccountServiceData.ALL -> {
                call(groups)
            }
        }
    }
}
