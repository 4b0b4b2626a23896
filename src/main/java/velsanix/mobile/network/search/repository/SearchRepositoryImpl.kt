/*
 * Turns search API responses into the app's models for catalog search, search-by fields, search
 * limits, digital and physical availability, digital child items, and digital checkout and holds.
 * Each method makes one SearchApi call, most with the search policy, hold policy or login
 * credentials read from AppPrefs, and maps the response DTOs field by field. Every body runs
 * inside runCatching, so a thrown error or an API failure becomes a failed Result after
 * ExceptionLogger records it. The fieldsToHide list is used twice: search drops those fields from
 * a document's detail map, and getSearchFields drops them from the search-by choices.
 */
package velsanix.mobile.network.search.repository

import androidx.compose.runtime.mutableStateOf
import java.util.Locale
import velsanix.mobile.local.AppPrefs
import velsanix.mobile.model.discover.DigitalCheckoutAccessApp
import velsanix.mobile.model.discover.DigitalCheckoutAccessAppEnum
import velsanix.mobile.model.discover.DigitalCheckoutResponse
import velsanix.mobile.model.search.AvailabilityCopy
import velsanix.mobile.model.search.DigitalChildItem
import velsanix.mobile.model.search.DigitalChildItemResult
import velsanix.mobile.model.search.DigitalFormat
import velsanix.mobile.model.search.ItemAvailability
import velsanix.mobile.model.search.ItemAvailabilityLibrary
import velsanix.mobile.model.search.SearchAdditionalDetails
import velsanix.mobile.model.search.SearchFacet
import velsanix.mobile.model.search.SearchFacetNavigator
import velsanix.mobile.model.search.SearchField
import velsanix.mobile.model.search.SearchLimit
import velsanix.mobile.model.search.SearchRepositoryResponse
import velsanix.mobile.model.search.SearchResult
import velsanix.mobile.model.search.SearchResultField
import velsanix.mobile.network.search.api.SearchApi
import velsanix.mobile.utils.ExceptionLogger
import velsanix.mobile.utils.LocaleHelper
import velsanix.mobile.utils.location.DistanceConverter

class SearchRepositoryImpl(private val api: SearchApi, private val appPrefs: AppPrefs) : SearchRepository {

    /**
     * Matched exactly against entry field names in document lookups and against search field ids;
     * a match is left out of both.
     */
    private val fieldsToHide = listOf(
        "INITIAL_TITLE_SRCH",
        "INITIAL_SUBJECT_SRCH",
        "INITIAL_AUTHOR_SRCH",
        "SUBSEQUENT_TITLE_SRCH",
        "SUBSEQUENT_SUBJECT_SRCH",
        "SUBSEQUENT_AUTHOR_SRCH",
        "TITLE_AUTHOR_SRCH",
        "ERC_CLUMP",
        "ERC_ID",
        "RELEVANCE_SORT",
        "FRBR",
        "COVER_IMAGE_URL",
    )

    /**
     * The optional arguments shape the request: a non-default search-by field wraps the query,
     * facets become filter strings, and a non-null documentId also fills each result's
     * additionalDetails with every field that is not hidden.
     */
    override suspend fun search(
        query: String?,
        startingIndex: Int?,
        displayCount: Int?,
        selectedSearchFacets: List<SearchFacet>?,
        selectedSearchBy: SearchField?,
        selectedSearchLimit: SearchLimit?,
        documentId: String?,
    ): Result<SearchRepositoryResponse> = runCatching {
        val searchPolicyId = appPrefs.appConfig.searchPolicyId
        // For example, a field id AUTHOR and query "smith" give AUTHOR:"smith"; a null field or
        // the id "default" sends the query unchanged.
        val searchQuery = selectedSearchBy?.takeIf { it.id != "default" }?.let { "${it.id}:\"$query\"" } ?: query
        // Each facet becomes "value:a || b", using a navigator's code when it has one and its
        // value otherwise. For example, facet value FORMAT with codes BOOK and DVD gives
        // "FORMAT:BOOK || DVD". With no selected facets the list is null.
        val facets = selectedSearchFacets?.map { facet ->
            "${facet.value}:${facet.navigators.joinToString(separator = " || ") { navigator -> navigator.code ?: navigator.value }}"
        }
        val lang = LocaleHelper.getDisplayLanguageCode()
        val limit = selectedSearchLimit?.key
        // The two calls differ only in the final argument, which is null when no document id was
        // given.
        val data = if (documentId == null) {
            api.search(searchPolicyId, searchQuery, displayCount, startingIndex, lang, facets, limit, null)
        } else {
            api.search(searchPolicyId, searchQuery, displayCount, startingIndex, lang, facets, limit, documentId)
        }
        val entries = data.entries.map { entry ->
            // prefer an OCLC value starting with "oclc", otherwise take the first one
            val oclcFields = entry.fields.filter { it.name == "OCLC" }
            // Maps each field name to all of its code/value pairs in API order; it stays empty
            // unless documentId is set.
            val oclcsFromDocSearch = hashMapOf<String, List<SearchResultField>>()
            if (documentId != null) {
                val filteredFields = entry.fields.filter { !fieldsToHide.contains(it.name) }
                filteredFields.forEach { field ->
                    if (oclcsFromDocSearch.containsKey(field.name)) {
                        val mutable = oclcsFromDocSearch.getValue(field.name).toMutableList()
                        mutable.add(SearchResultField(field.code, field.value))
                        oclcsFromDocSearch[field.name] = mutable
                    } else {
                        oclcsFromDocSearch[field.name] = listOf(
                            SearchResultField(
                                field.code,
                                field.value,
                            ),
                        )
                    }
                }
            }
            // Single-valued fields take the first match or null. PUBDATE keeps every value with
            // duplicates removed, so a, a, b gives [a, b], and no match gives null. The cover
            // image is the greatest COVER_IMAGE_URL value in natural string order. The detail map
            // is wrapped in Compose mutable state.
            SearchResult(
                entry.id,
                entry.catalogingKey,
                entry.ercId,
                entry.fields.find { it.name == "TITLE" }?.value,
                entry.fields.find { it.name == "AUTHOR" }?.value,
                entry.fields.filter { it.name == "PUBDATE" }.toList()
                    .takeIf { it.isNotEmpty() }?.map { it.value }?.distinct(),
                entry.fields.find { it.name == "FORMAT" }?.value,
                entry.fields.find { it.name == "EDITION" }?.value,
                entry.fields.find { it.name == "ISBN" }?.value,
                entry.fields.find { it.name == "UPC" }?.value,
                oclcFields.find { it.value.startsWith("oclc", true) }?.value
                    ?: oclcFields.firstOrNull()?.value,
                entry.fields.filter { it.name == "COVER_IMAGE_URL" }
                    .maxOfWithOrNull(naturalOrder()) { it.value },
                additionalDetails = SearchAdditionalDetails(mutableStateOf(oclcsFromDocSearch)),
            )
        }
        // Navigators with zero hits are removed, and facets left with no navigators are dropped
        // before mapping. A facet with hits 0 and 3 keeps only the 3-hit navigator, and one with
        // only zero-hit navigators disappears. Null facets from the API stay null.
        SearchRepositoryResponse(
            entries,
            data.totalResults,
            data.facets?.map { facet ->
                facet.copy(navigators = facet.navigators.filter { navigator -> navigator.hits > 0 })
            }?.filter { it.navigators.isNotEmpty() }
                ?.map { facet ->
                    SearchFacet(
                        facet.name.value,
                        facet.name.label,
                        facet.navigators.map { navigator ->
                            SearchFacetNavigator(
                                navigator.value,
                                navigator.hits,
                                navigator.code,
                            )
                        },
                    )
                },
        )
    }.onFailure { e -> ExceptionLogger.error(e) }

    /**
     * Returns the search target id of each search field under the configured policy, in API order,
     * without removing duplicates.
     */
    override suspend fun getSearchTargetIds(): Result<List<String>> = runCatching {
        val searchPolicyId = appPrefs.appConfig.searchPolicyId
        val data = api.searchTargets(searchPolicy = searchPolicyId)
        data.searchFields.map { it.searchTarget.id }
    }.onFailure { ExceptionLogger.error(it) }

    override suspend fun getSearchFields(targetId: String, getAllTranslations: Boolean): Result<List<SearchField>> = runCatching {
        val data = api.searchFields(targetId = targetId, getAllTranslations = getAllTranslations)
        // The fields are filtered by id before mapping, so hidden ids never reach the search-by
        // choices.
        data.searchFields.filter { !fieldsToHide.contains(it.id) }
            .map { SearchField(id = it.id, name = it.name) }
    }.onFailure { ExceptionLogger.error(it) }

    /**
     * Lists the active limits for the configured policy and display language in API order; a
     * limit's key is the value search later sends as its limit.
     */
    override suspend fun getSearchLimits(): Result<List<SearchLimit>> = runCatching {
        val searchPolicyId = appPrefs.appConfig.searchPolicyId
        val lang = LocaleHelper.getDisplayLanguageCode()
        val data = api.searchLimits(searchPolicyId, lang)
        data.activeLimits.map { SearchLimit(key = it.key, defaultName = it.defaultName) }
    }.onFailure { ExceptionLogger.error(it) }

    override suspend fun getDigitalItemAvailability(titleId: String): Result<ItemAvailability> = runCatching {
        // Falls back to an empty borrower number when no credentials are stored.
        val user = appPrefs.loginCredentials?.borrowerNumber.orEmpty()
        val data = api.digitalTitleDetails(titleId = titleId, patronId = user)
        // Only the first resource is used. An empty list makes first() throw, which runCatching
        // turns into a failed Result.
        val resource = data.eResourceList.first()

        ItemAvailability(
            holdable = resource.holdable,
            available = resource.availability.available,
            hasChildItems = resource.hasChildItems,
            autoCheckoutSupported = resource.autoCheckoutSupported,
            formats = resource.formats.map {
                DigitalFormat(
                    key = it.key,
                    name = it.name,
                    accessUrl = it.accessUrl,
                )
            },
            formatsUnique = resource.formatsUnique,
        )
    }.onFailure { ExceptionLogger.error(it) }

    /**
     * Builds physical availability under the configured hold policy key. The coordinates are
     * passed through as given, and available is true only when availableCopies is above zero, so 0
     * copies gives false.
     */
    override suspend fun getPhysicalItemAvailability(key: String, latitude: Double?, longitude: Double?): Result<ItemAvailability> = runCatching {
        val orgKey = appPrefs.appConfig.holdPolicyKey
        val data = api.physicalTitleDetails(key, latitude, longitude, orgKey)
        ItemAvailability(
            holdable = data.holdable,
            displayHoldsQueue = data.displayHoldsQueue,
            available = data.availableCopies > 0,
            availableCopies = data.availableCopies,
            totalCopies = data.totalCopies,
            totalHolds = data.totalHolds,
            libraries = data.libraries.map { library ->
                ItemAvailabilityLibrary(
                    libraryName = library.displayName,
                    distanceConverter = library.distanceInKm?.let { DistanceConverter(it, locale = Locale.getDefault()) },
                    totalCopies = library.totalCopies,
                    totalAvailable = library.availableCopies,
                    copies = library.copies.map { copy ->
                        AvailabilityCopy(
                            barcode = copy.barcode,
                            callNumber = copy.callNumber,
                            currentLocation = copy.currentLocation,
                            libraryKey = library.libraryKey,
                            isAvailable = copy.isAvailable,
                        )
                    },
                )
            },
            volumes = data.volumes.orEmpty(),
        )
    }.onFailure { ExceptionLogger.error(it) }

    /**
     * Fetches one page of child items for a digital title, passing the page index and size through
     * as given.
     */
    override suspend fun getDigitalChildItems(titleId: String, pageIndex: Int?, pageSize: Int?): Result<DigitalChildItemResult> = runCatching {
        val data = api.digitalChildItems(titleId, pageIndex, pageSize)
        DigitalChildItemResult(
            totalCount = data.totalCount,
            childItems = data.childItems.map {
                DigitalChildItem(
                    id = it.id,
                    name = it.name,
                    coverImageUrl = it.coverImageUrl,
                    accessUrl = it.formats.first().accessUrl,
                )
            },
        )
    }.onFailure { ExceptionLogger.error(it) }

    override suspend fun checkoutDigitalItem(accessPath: String): Result<DigitalCheckoutResponse> = runCatching {
        // The access path is appended without a separator, so "/x" gives "pws/proxy/x" and "x"
        // gives "pws/proxyx".
        val path = "pws/proxy" + accessPath
        val borrowerNumber = appPrefs.loginCredentials?.borrowerNumber.orEmpty()
        val borrowerPin = appPrefs.loginCredentials?.borrowerPin.orEmpty()
        val data = api.checkoutDigitalItem(path, borrowerNumber, borrowerPin)
        // An unsuccessful checkout is thrown with the server's message, so the caller gets a
        // failed Result and the error is logged.
        if (data.success.not()) throw Throwable(data.message.value)
        DigitalCheckoutResponse(
            url = data.url,
            accessApps = data.checkoutAccessApps.appList.map {
                // Only the exact ids ANDROID, IOS and BROWSER are recognised. Any other id,
                // including a lowercase one, maps to UNKNOWN.
                DigitalCheckoutAccessApp(
                    id = when (it.id) {
                        "ANDROID" -> DigitalCheckoutAccessAppEnum.ANDROID
                        "IOS" -> DigitalCheckoutAccessAppEnum.IOS
                        "BROWSER" -> DigitalCheckoutAccessAppEnum.BROWSER
                        else -> DigitalCheckoutAccessAppEnum.UNKNOWN
                    },
                    appLink = it.appLink,
                )
            },
        )
    }.onFailure { ExceptionLogger.error(it) }

    /**
     * Places a hold on a digital title using the stored credentials, with an empty number and PIN
     * when none are stored.
     */
    override suspend fun holdDigitalItem(titleId: String, email: String, autoCheckout: Boolean): Result<Unit> = runCatching {
        val borrowerNumber = appPrefs.loginCredentials?.borrowerNumber.orEmpty()
        val borrowerPin = appPrefs.loginCredentials?.borrowerPin.orEmpty()
        val data = api.holdDigitalItem(titleId, email, autoCheckout, borrowerNumber, borrowerPin)
        // Both a null and a false success flag count as failure and throw with the returned
        // message.
        if (data.success != true) throw Throwable(data.message)
        Unit
    }.onFailure { ExceptionLogger.error(it) }
}
