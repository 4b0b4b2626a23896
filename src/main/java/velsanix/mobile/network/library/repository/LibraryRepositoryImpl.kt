/*
 * Fetches libraries near a location from LibraryApi and maps each raw response into a
 * LibraryResult, trimming text fields and dropping emails and links that fail validation. The
 * location policy key comes from the InstitutionState resolved through Koin on every call, so that
 * state must be registered before the first call. Exceptions from the network call or the mapping
 * are logged and returned as a failed Result.
 */
package velsanix.mobile.network.library.repository

import android.content.res.Resources
import android.location.Address
import android.util.Patterns
import android.webkit.URLUtil
import java.util.Locale
import org.koin.core.context.GlobalContext
import velsanix.mobile.model.library.LibraryResult
import velsanix.mobile.network.library.api.LibraryApi
import velsanix.mobile.network.library.requestBody.LibraryRequestBody
import velsanix.mobile.states.InstitutionState
import velsanix.mobile.utils.ExceptionLogger
import velsanix.mobile.utils.location.DistanceConverter

class LibraryRepositoryImpl(private val api: LibraryApi) : LibraryRepository {

    override suspend fun getLibrariesByProximity(
        latitude: String?,
        longitude: String?,
        perPage: Int?,
        page: Int?,
        filterByValidLocation: Boolean
    ): Result<List<LibraryResult>> {
        // This is resolved from the global Koin container outside the try block, so a missing
        // registration throws to the caller instead of becoming a failed Result.
        val institutionState = GlobalContext.get().get<InstitutionState>()
        val appConfig = institutionState.appConfig
        // fullInfo is always sent as true; the other arguments pass through unchanged, nulls
        // included.
        val request =
            LibraryRequestBody(
                latitude = latitude,
                longitude = longitude,
                perPage = perPage,
                page = page,
                fullInfo = true,
                filterByValidLocation = filterByValidLocation
            )
        return try {
            val list = api.institutionsByProximity(
                locationPolicyKey = appConfig.value.locationPolicyKey,
                libraryRequestBody = request
            ).map {
                // Email and website are kept only if the trimmed value passes the platform email
                // pattern or URL check; otherwise they become null. A missing room reservation or
                // events URL fails isValidUrl and also becomes null. A distance is wrapped only
                // when the server sent one, using the first system locale; for example, a
                // distanceInKm of 2.5 gives a DistanceConverter for 2.5 km.
                LibraryResult(
                    hours = it.hours.trim(),
                    email = if (Patterns.EMAIL_ADDRESS.matcher(it.email.trim())
                            .matches()
                    ) it.email.trim() else null,
                    displayName = it.displayName.trim(),
                    phone = it.phone.trim(),
                    distanceConverter = if (it.distanceInKm != null) DistanceConverter(
                        distanceKilometers = it.distanceInKm.toDouble(),
                        locale = Resources.getSystem().configuration.locales[0]
                    ) else null,
                    facebookLink = it.profileInformation?.facebookUrl,
                    xLink = it.profileInformation?.twitterUrl,
                    longitude = it.longitude.trim(),
                    latitude = it.latitude.trim(),
                    libraryUrl = if (URLUtil.isValidUrl(it.url.trim())) it.url.trim() else null,
                    youtubeLink = it.profileInformation?.youtubeUrl,
                    linkedInLink = it.profileInformation?.linkedinUrl,
                    instagramLink = it.profileInformation?.instagramUrl,
                    roomReservationUrl = if (URLUtil.isValidUrl(it.profileInformation?.roomReservationUrl?.trim())) it.profileInformation?.roomReservationUrl?.trim() else null,
                    eventsUrl = if (URLUtil.isValidUrl(it.profileInformation?.eventsUrl?.trim())) it.profileInformation?.eventsUrl?.trim() else null,
                    address = Address(Locale.forLanguageTag(it.locale)).apply {
                        // The Address takes the locale tag from the response, and each part is
                        // trimmed before it is assigned.
                        thoroughfare = it.address.trim()
                        locality = it.city.trim()
                        adminArea = it.state.trim()
                        countryCode = it.country.trim()
                        postalCode = it.postcode.trim()
                    }
                )
            }
            Result.success(list)
        } catch (e: Throwable) {
            // The error is logged before wrapping, so a failure is recorded even if the caller
            // ignores the Result.
            ExceptionLogger.error(e)
            Result.failure(e)
        }
    }
}
