/*
 * Fetches the deployed config from the API and builds an AppConfig from it and the config saved in
 * preferences; any failure is logged.
 */
package velsanix.mobile.network.config.repository

import velsanix.mobile.local.AppPrefs
import velsanix.mobile.model.config.AppConfig
import velsanix.mobile.network.config.api.PatronConfigApi
import velsanix.mobile.utils.ExceptionLogger

class PatronConfigRepositoryImpl(
    private val api: PatronConfigApi,
    private val appPrefs: AppPrefs,
) : PatronConfigRepository {

    override suspend fun getLatestConfig(
        institutionId: String?,
    ): Result<AppConfig> = runCatching {
        val response = api.getLatestConfig(institutionId)
        val existingConfig = appPrefs.appConfig
        return@runCatching AppConfig.buildFromResponse(
            response = response,
            previousConfig = existingConfig
        )
    }.onFailure { exception ->
        ExceptionLogger.error(exception)
    }
}
