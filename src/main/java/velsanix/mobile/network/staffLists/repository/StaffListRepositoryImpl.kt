/*
 * Fetches staff lists through StaffListApi, using the policy key in the stored app config, and
 * converts each list and item into the model types.
 */
package velsanix.mobile.network.staffLists.repository

import velsanix.mobile.local.AppPrefs
import velsanix.mobile.model.discover.StaffList
import velsanix.mobile.model.discover.StaffListItem
import velsanix.mobile.network.staffLists.api.StaffListApi
import velsanix.mobile.utils.ExceptionLogger

class StaffListRepositoryImpl(
    private val staffListApi: StaffListApi,
    private val appPrefs: AppPrefs
) : StaffListRepository {

    /**
     * An institution without a staff list policy has no staff lists, which is not a failure.
     */
    override suspend fun getStaffLists(): Result<List<StaffList>> = runCatching {
        // The key is read on every call, so a changed config takes effect on the next load. When
        // the key is null, no request is made.
        val policyKey = appPrefs.appConfig.staffListPolicyKey ?: return@runCatching emptyList()
        // Lists and items keep the server's order. An HTTP or decoding error thrown here is logged
        // and becomes the Result's failure.
        staffListApi.getStaffLists(policyKey).map { list ->
            StaffList(
                displayName = list.displayName,
                items = list.items.map {
                    StaffListItem(
                        bcssId = it.bcssId,
                        catalogingKey = it.catalogingKey,
                        title = it.title,
                        author = it.author,
                        coverImageUrl = it.coverImageUrl
                    )
                }
            )
        }
    }.onFailure { ExceptionLogger.error(it) }
}
