/*
 * Retrofit declaration of the staff-list request. The policy key goes into the URL path, and the
 * JSON array in the response decodes into StaffListResponse objects.
 */
package velsanix.mobile.network.staffLists.api

import retrofit2.http.GET
import retrofit2.http.Path
import velsanix.mobile.network.staffLists.response.StaffListResponse

interface StaffListApi {

    /**
     * The staff lists that the institution's staff list policy publishes.
     */
    @GET("pws/proxy/patron/stafflist/{staffListPolicyKey}")
    suspend fun getStaffLists(@Path("staffListPolicyKey") staffListPolicyKey: Int): List<StaffListResponse>
}
