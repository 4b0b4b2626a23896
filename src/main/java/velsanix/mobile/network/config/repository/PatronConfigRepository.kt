/*
 * Contract for loading the latest app config as a Result.
 */
package velsanix.mobile.network.config.repository

import velsanix.mobile.model.config.AppConfig

interface PatronConfigRepository {
    suspend fun getLatestConfig(
        institutionId: String? = null
    ): Result<AppConfig>
}
