/*
 * Declares Retrofit suspend endpoints for cover art and summaries. Every call sends a policyId
 * query value. Cover parameters left null are dropped from the URL by Retrofit.
 */
package velsanix.mobile.network.enrichedContent.api

import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Query
import velsanix.mobile.network.enrichedContent.response.AceSummaryResponse

interface EnrichedContentApi {
    /**
     * Returns the raw body so the caller can decode the image bytes itself.
     */
    @GET("pws/proxy/ace/v1/cover")
    suspend fun aceCoverArt(
        @Query("size") size: String,
        @Query("policyId") policyId: String,
        @Query("title") title: String? = null,
        @Query("author") author: String? = null,
        @Query("isbn") isbn: String? = null,
        @Query("upc") upc: String? = null,
        @Query("oclc") oclc: String? = null,
    ): ResponseBody

    @GET("pws/proxy/ace/v1/content")
    suspend fun aceSummary(
        @Query("policyId") policyId: String,
        @Query("include") include: String,
        @Query("isbn") isbn: String,
    ): AceSummaryResponse
}
