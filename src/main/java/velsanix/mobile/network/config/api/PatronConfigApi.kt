/*
 * Retrofit interface that fetches the deployed patron profile configuration; the optional
 * institution header is only sent when it is not null.
 */
package velsanix.mobile.network.config.api

import retrofit2.http.GET
import retrofit2.http.Header
import velsanix.mobile.network.config.response.PatronConfigResponse

interface PatronConfigApi {

    @GET("/pws/proxy/patron/profile/deployed/single")
    suspend fun getLatestConfig(
        @Header("SD-Institution") sdInstitutionHeader: String? = null
    ): PatronConfigResponse
}
