/*
 * Defines suspend lookups for cover images and summaries, reporting outcomes as Result values
 * whose successful payload may be null.
 */
package velsanix.mobile.network.enrichedContent.repository

import android.graphics.Bitmap

interface EnrichedContentRepository {
    suspend fun getCoverArt(title: String? = null, author: String? = null, isbn: String? = null, size: String, upc: String? = null, oclc: String? = null): Result<Bitmap?>
    suspend fun getSummary(isbn: String): Result<String?>
}
