/*
 * Retrofit endpoint that posts a LibraryRequestBody to the location-policy proxy and returns the
 * visible libraries.
 */
package velsanix.mobile.network.library.api

import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import velsanix.mobile.network.library.requestBody.LibraryRequestBody
import velsanix.mobile.network.library.response.LibraryResponse

interface LibraryApi {

    /**
     * The policy key fills the {policyKey} path segment, and the header fixes this resource's
     * content type.
     */
    @Headers("Content-Type: application/vnd.sirsidynix.roa.resource.v2+json")
    @POST("pws/proxy/patron/locationpolicy/visible/{policyKey}")
    suspend fun institutionsByProximity(
        @Path("policyKey") locationPolicyKey: Int,
        @Body libraryRequestBody: LibraryRequestBody
    ): List<LibraryResponse>
}
