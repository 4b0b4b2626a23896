package velsanix.mobile.viewmodel.library

import android.app.Application
import android.content.Intent
import android.location.Location
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.PermissionState
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.shouldShowRationale
import com.hadilq.liveevent.LiveEvent
import com.mapbox.geojson.Point
import kotlinx.coroutines.launch
import velsanix.mobile.androidwrappers.toFormattedString
import velsanix.mobile.model.config.AppConfig
import velsanix.mobile.model.library.LibraryResult
import velsanix.mobile.network.library.repository.LibraryRepository
import velsanix.mobile.states.InstitutionState
import velsanix.mobile.utils.location.getCentralGeoCoordinate
import velsanix.mobile.utils.location.getUserLocation
import velsanix.mobile.viewmodel.BaseViewModel
import kotlin.math.cos
import kotlin.math.min

/**
 * ViewModel holding centralized data for library features.
 *
 */
open class LibraryViewModel(
    private val application: Application,
    internal val libraryRepository: LibraryRepository,
    institutionState: InstitutionState
): BaseViewModel(application) {
    /* State */
    val defaultSearchBoxActive = false
    internal var userLastKnownLocation: Location? = null

    /* LiveEvents */
    internal val _libraryResults = LiveEvent<List<LibraryResult>>()
    val libraryResults: LiveData<List<LibraryResult>> = _libraryResults

    internal val _mapResults = LiveEvent<List<LibraryResult>>()
    val mapResults: LiveData<List<LibraryResult>> = _mapResults

    private val _searchBoxValue = LiveEvent<String>()
    val searchBoxValue: LiveData<String> = _searchBoxValue
    val defaultSearchBoxValue = ""

    private val _searchBoxActive = LiveEvent<Boolean>()
    val searchBoxActive: LiveData<Boolean> = _searchBoxActive

    private val _activeSearchResults = LiveEvent<List<LibraryResult>>()
    val activeSearchResults: LiveData<List<LibraryResult>> = _activeSearchResults

    private val _onShowBottomBar = LiveEvent<Boolean>()
    val onShowBottomBar: LiveData<Boolean> = _onShowBottomBar

    private val _onShowLibraryDetails = LiveEvent<LibraryResult>()
    val onShowLibraryDetails: LiveData<LibraryResult> = _onShowLibraryDetails

    private val _onUserIntent = LiveEvent<Intent>()
    val onUserIntent: LiveData<Intent> = _onUserIntent

    internal val _errorLoadingLibraries = LiveEvent<Boolean>()
    val errorLoadingLibraries: LiveData<Boolean> = _errorLoadingLibraries

    /* AppConfig */
    val appConfig: MutableState<AppConfig> = institutionState.appConfig

    /**
     * Entry point for view model.
     *
     * Retrieve last know local for the user and initiate the retrieval of local libraries.
     */
    open fun onStartup() {
        // _libraryResults counts as initialized once any value has been posted, including the null
        // from getLocalLibraries. This keeps repeat startups from fetching again.
        if (!_libraryResults.isInitialized) {
            userLastKnownLocation = getUserLocation(application.baseContext)
            getLocalLibraries()
        }
    }

    /** Retrieve both list and map libraries result. */
    open fun getLocalLibraries() {
        // The error flag and list are reset before loading. The null list also tells the UI that a
        // load is in progress.
        _errorLoadingLibraries.postValue(false)
        _libraryResults.postValue(null)
        viewModelScope.launch(dispatchIO) {
            // The list request (no map data) and the map request (with map data) go out together.
            // The callback reads them by position, so index 0 is the list and index 1 is the map.
            merge({
                listOf(
                    libraryRepository.getLibrariesByProximity(
                        latitude = userLastKnownLocation?.latitude?.toString(),
                        longitude = userLastKnownLocation?.longitude?.toString(),
                        filterByValidLocation = false,
                    ),
                    libraryRepository.getLibrariesByProximity(
                        latitude = userLastKnownLocation?.latitude?.toString(),
                        longitude = userLastKnownLocation?.longitude?.toString(),
                        filterByValidLocation = true
                    )
            )
            }, {
                // Results are published only if both calls succeed. If either fails, neither list
                // is posted and only the error flag is raised.
                if (it[0].err == null && it[1].err == null) {
                    // A safe cast that does not match posts null rather than throwing.
                    _libraryResults.postValue(it[0].data as? List<LibraryResult>)
                    _mapResults.postValue(it[1].data as? List<LibraryResult>)
                } else {
                    _errorLoadingLibraries.postValue(true)
                }
            })
        }
    }

    /** Initiate permission request at the appropriate stage for location service. */
    @ExperimentalPermissionsApi
    open fun requestLocationPermission(locationPermission: PermissionState) {
        // Permission is requested only when no location is known yet, permission is not granted,
        // and no rationale is pending. Otherwise the request does nothing.
        if (
            userLastKnownLocation == null &&
            !locationPermission.status.isGranted &&
            !locationPermission.status.shouldShowRationale
        ) {
            locationPermission.launchPermissionRequest()
        }
    }

    /** On permission grant the user location is retrieved and the subsequent library fetch begins. */
    open fun onPermissionChange(permissionGiven: Boolean) {
        if (permissionGiven) {
            // The location is refreshed before fetching so the new request uses the granted
            // position.
            userLastKnownLocation = getUserLocation(application.baseContext)
            getLocalLibraries()
        }
    }

    /**
     * Updates the search bar with input from user and performs sorting.
     *
     * @param value User search text
     */
    open fun onSearchBoxValueChange(value: String) {
        // Setting .value directly needs the main thread. The search methods are therefore meant to
        // be called from the UI.
        _searchBoxValue.value = value
        // The list is sorted and then filtered by a case-insensitive substring match. Entries with
        // a null displayName are dropped whenever a filter runs.
        _activeSearchResults.value = libraryResults.value
            ?.sortedBy { it.displayName }
            ?.filter { it.displayName?.contains(value, ignoreCase = true) == true }
    }

    /**
     * Updated the state of the search bar
     *
     * @param active On or off
     */
    open fun onSearchBoxActiveChange(active: Boolean) {
        _searchBoxActive.value = active
        _onShowBottomBar.postValue(!active)
        // Any change to the active state also clears the search text and resets the results.
        onSearchBoxClear()
    }

    /** Clears search bar and performs appropriate sorting. */
    open fun onSearchBoxClear() {
        _searchBoxValue.value = ""
        _activeSearchResults.value = libraryResults.value?.sortedBy { it.displayName }
    }

    /**
     * Navigation action for library details bottom sheet.
     *
     *@param libraryResult Clicked library
     */
    open fun onLibraryRowClick(libraryResult: LibraryResult) {
        _onShowLibraryDetails.postValue(libraryResult)
    }

    /**
     * Navigation action for user intent of navigation to a library.
     *
     * @param libraryResult Clicked library
     */
    open fun onLibraryDirectionClick(libraryResult: LibraryResult) {
        val lat = libraryResult.latitude
        val long = libraryResult.longitude
        // Without an address, the label falls back to "lat,long" so the geo query always has a
        // value.
        val label = libraryResult.address?.toFormattedString(false) ?: "$lat,$long"
        _onUserIntent.postValue(
            Intent(Intent.ACTION_VIEW).apply {
                data = Uri.Builder()
                    .scheme("geo")
                    .path("${lat},${long}")
                    .appendQueryParameter("q", label)
                    .build()
            }
        )
    }

    /**
     * Calculate center of library points.
     *
     * @param results Computes center point for camera position of map
     *
     * @return Center point or default Point (Roughly center of United States)
     */
    open fun getCenterPoint(results: List<LibraryResult>): Point {
        val resultsWithCoords = results.filter {
            !it.latitude.isNullOrEmpty() && !it.longitude.isNullOrEmpty()
        }
        // With no usable coordinates, the user's location is tried first, then a fixed fallback
        // point. Point takes longitude before latitude.
        if (resultsWithCoords.isEmpty()) {
            return getLocation()
                ?.let { Point.fromLngLat(it.longitude, it.latitude) }
                ?: Point.fromLngLat(-98.0, 39.5)
        }
        return getCentralGeoCoordinate(
            geoCoordinates = resultsWithCoords.map {
                Point.fromLngLat(
                    it.longitude!!.toDouble(),
                    it.latitude!!.toDouble()
                )
            }
        )
    }

    /** Findings zoom level based on center point of map and locations. */
    open fun getZoomLevel(center: Point, libraries: List<LibraryResult>): Double {
        val dist = FloatArray(1)
        // This finds the smallest distance from the center to any library with coordinates. It is
        // 0.0 when none have coordinates, so the division yields infinity and the clamp returns
        // 22.
        val minDistanceToCenter = libraries.filter {
            !it.latitude.isNullOrEmpty() && !it.longitude.isNullOrEmpty()
        }.run {
            // Returning early here keeps first() from throwing on an empty list.
            if (isEmpty()) return@run 0.0
            first().let {
                Location.distanceBetween(
                    center.latitude(),
                    center.longitude(),
                    it.latitude!!.toDouble(),
                    it.longitude!!.toDouble(),
                    dist
                )
            }
            // distanceBetween writes into dist[0], so each call overwrites the previous result.
            // The fold must read dist[0] straight after its own call.
            drop(1).fold(dist[0]) { minDist, lib ->
                Location.distanceBetween(
                    center.latitude(),
                    center.longitude(),
                    lib.latitude!!.toDouble(),
                    lib.longitude!!.toDouble(),
                    dist
                )
                min(minDist, dist[0])
            }.toDouble()
        }

        // 40075016.686 m is the Earth's equatorial circumference
        return Math.round(
            Math.log(
                cos(Math.toRadians(center.latitude())) * 40075016.686 / minDistanceToCenter
            )
        ).toDouble().coerceIn(0.0, 22.0)
    }

    /**
     * Returns current known user location.
     *
     * @return Location of user
     */

    open fun getLocation() = getUserLocation(application)
}
