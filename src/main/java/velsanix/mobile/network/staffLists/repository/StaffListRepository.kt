/*
 * The contract for loading staff lists as model objects, apart from the network shapes.
 */
package velsanix.mobile.network.staffLists.repository

import velsanix.mobile.model.discover.StaffList

interface StaffListRepository {

    /**
     * Failures come back inside the Result rather than being thrown.
     */
    suspend fun getStaffLists(): Result<List<StaffList>>
}
