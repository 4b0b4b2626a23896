/*
 * Reads the device's last cached location according to the granted location permissions, and finds
 * the geographic midpoint of Mapbox points. The midpoint is found by averaging the points as 3D
 * unit vectors, not by averaging their degrees.
 */
package velsanix.mobile.utils.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import androidx.core.content.ContextCompat
import com.mapbox.geojson.Point
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

fun getUserLocation(context: Context): Location? {
    val permissionGranted = ContextCompat.checkSelfPermission(
        context, Manifest.permission.ACCESS_FINE_LOCATION
    )
    // Coarse permission gates the whole lookup, so the result is null without it even when fine
    // permission is granted.
    if (ContextCompat.checkSelfPermission(
            context, Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    ) {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

        return if (permissionGranted == PackageManager.PERMISSION_GRANTED) {

            // Prefers a cached GPS fix and falls back to the network provider, so the result can
            // still be null.
            locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) ?: locationManager.getLastKnownLocation(
                LocationManager.NETWORK_PROVIDER
            )

        } else {
            locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
        }
    } else {
        return null
    }
}

fun getCentralGeoCoordinate(geoCoordinates: List<Point>): Point {
    // A single point is returned unchanged.
    if (geoCoordinates.size == 1) {
        return geoCoordinates[0]
    }

    var x = 0.0
    var y = 0.0
    var z = 0.0

    // Each point becomes a unit vector on the sphere. This handles the antimeridian: longitudes
    // 179 and -179 average to 180, not 0.
    for (geoCoordinate in geoCoordinates) {
        val latitude = Math.toRadians(geoCoordinate.latitude())
        val longitude = Math.toRadians(geoCoordinate.longitude())

        x += cos(latitude) * cos(longitude)
        y += cos(latitude) * sin(longitude)
        z += sin(latitude)
    }

    val total = geoCoordinates.size.toDouble()

    x /= total
    y /= total
    z /= total

    // atan2 yields radians in -π..π, so longitude lands in -180..180. Latitude compares z with the
    // horizontal length of the averaged vector.
    val centralLongitude = atan2(y, x)
    val centralSquareRoot = sqrt(x * x + y * y)
    val centralLatitude = atan2(z, centralSquareRoot)

    return Point.fromLngLat(Math.toDegrees(centralLongitude), Math.toDegrees(centralLatitude))
}
