/*
 * Implements the repository by reading the content policy id from app preferences, calling the
 * API, and turning each response into a Bitmap or summary text. Both methods wrap their work in
 * runCatching and log any failure before returning it as a failed Result.
 */
package velsanix.mobile.network.enrichedContent.repository

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import velsanix.mobile.local.AppPrefs
import velsanix.mobile.network.enrichedContent.api.EnrichedContentApi
import velsanix.mobile.utils.ExceptionLogger

class EnrichedContentRepositoryImpl(
    private val api: EnrichedContentApi,
    private val appPrefs: AppPrefs,
) : EnrichedContentRepository {

        override suspend fun getCoverArt(
            title: String?,
            author: String?,
            isbn: String?,
            size: String,
            upc: String?,
            oclc: String?
        ): Result<Bitmap?> {
            return runCatching {
                val contentPolicyId = appPrefs.appConfig.contentPolicyId
                // Only title and author are cleaned, while isbn, upc and oclc pass through
                // untouched. A null title or author becomes an empty string, so it is sent as an
                // empty value instead of being left out.
                val cleanTitle = removeInvalidCharsFromCoverArtRequest(title)
                val cleanAuthor = removeInvalidCharsFromCoverArtRequest(author)
                val responseBody = api.aceCoverArt(size, contentPolicyId, cleanTitle, cleanAuthor, isbn, upc, oclc)
                val imageBytes = responseBody.bytes()
                // decodeByteArray returns null when the bytes are not a decodable image, which
                // gives a successful Result holding null.
                BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
            }.onFailure {
                ExceptionLogger.error(it)
            }
        }

    private fun removeInvalidCharsFromCoverArtRequest(input: String?): String {
        // Strips characters that are removed from cover art query values; null becomes empty
        val invalidChars = listOf('`', '[', ']', '{', '}', '\\', '|')
        // Example: "A [B]|C" becomes "A BC".
        var cleanedInput = input ?: ""
        invalidChars.forEach { char ->
            cleanedInput = cleanedInput.replace(char.toString(), "")
        }
        return cleanedInput
    }

    override suspend fun getSummary(isbn: String): Result<String?> {
        return runCatching {
            val contentPolicyId = appPrefs.appConfig.contentPolicyId
            // A missing summary object or missing content yields a successful null, not a failure.
            return@runCatching api.aceSummary(
               contentPolicyId, "summary", isbn
            ).summary?.content
        }.onFailure {
            ExceptionLogger.error(it)
        }
    }
}
