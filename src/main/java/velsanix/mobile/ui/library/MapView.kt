/*
 * Shows library results as tappable circle markers on a Mapbox map embedded in Compose, with a
 * custom location puck. MapView reads the results, center and zoom from the view model and keeps
 * one map instance. In a keyed effect it sets the bounds and camera, installs the puck bitmap from
 * userLocationBitmap, and adds one marker per result through addLibraryMarker. Each marker stores
 * its result as JSON, which a tap parses back and passes to the view model. MapboxView only places
 * the retained map in the layout.
 */
package velsanix.mobile.ui.library

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.google.gson.Gson
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraBoundsOptions
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.ImageHolder
import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.LocationPuck2D
import com.mapbox.maps.plugin.annotation.annotations
import com.mapbox.maps.plugin.annotation.generated.CircleAnnotation
import com.mapbox.maps.plugin.annotation.generated.CircleAnnotationManager
import com.mapbox.maps.plugin.annotation.generated.CircleAnnotationOptions
import com.mapbox.maps.plugin.annotation.generated.OnCircleAnnotationClickListener
import com.mapbox.maps.plugin.annotation.generated.createCircleAnnotationManager
import com.mapbox.maps.plugin.locationcomponent.location
import velsanix.mobile.R
import velsanix.mobile.model.library.LibraryResult
import velsanix.mobile.utils.ExceptionLogger
import velsanix.mobile.viewmodel.library.LibraryViewModel

@Composable
fun MapView(libraryViewModel: LibraryViewModel) {
  val results = libraryViewModel.mapResults.observeAsState()
  val appConfig = libraryViewModel.appConfig
  // An empty list stands in until results arrive, so center and zoom are always computed from the
  // same list.
  val center = libraryViewModel.getCenterPoint(results.value ?: emptyList())
  val zoom = libraryViewModel.getZoomLevel(center, results.value ?: emptyList())
  val context = LocalContext.current
  // A single map instance is kept across recompositions
  val mapView = remember { MapView(context) }
  val mapboxMap = remember { mapView.getMapboxMap() }
  // The bitmap is built again on every recomposition; the location puck takes the one current
  // when the block below runs.
  val bitmap = userLocationBitmap()
  // Keyed on the map, results, center and zoom, so later changes redraw markers and move the
  // camera.
  DisposableEffect(mapboxMap, results.value, center, zoom) {
    val cameraPosition =
        CameraOptions.Builder().center(center).zoom(zoom).build()
    val boundsOptions = CameraBoundsOptions.Builder()
      .maxZoom(15.5)
      .build()
    // Bounds are set before the camera, so a view model zoom above 15.5 is held to that cap.
    mapboxMap.setBounds(boundsOptions)
    mapboxMap.setCamera(cameraPosition)
    mapView.location.setLocationPuck(
      LocationPuck2D(
        topImage = ImageHolder.from(bitmap),
      )
    )
    mapView.location.enabled = true
    mapView.location.puckBearingEnabled = true
    // A fresh manager is made on each effect run and removed in onDispose, so markers from earlier
    // results never pile up.
    val annotationManager = mapView.annotations.createCircleAnnotationManager()
    // With null results no markers or listener are added, but the manager is still created and
    // later removed.
    results.value?.let { libraries ->
      libraries.forEach { result ->
        addLibraryMarker(
          brandColor = appConfig.value.brandColor,
          libraryResult = result,
          circleAnnotationManager = annotationManager,
        )
      }
      annotationManager.addClickListener(object : OnCircleAnnotationClickListener {
        override fun onAnnotationClick(annotation: CircleAnnotation): Boolean {
          try {
            // This is the JsonElement written by addLibraryMarker; Gson builds a new LibraryResult
            // from it.
            val rawData = annotation.getData()
            val result = Gson().fromJson(
              rawData,
              LibraryResult::class.java
            )
            libraryViewModel.onLibraryRowClick(result)
          } catch (e: Exception) {
            ExceptionLogger.error(e)
          }
          // True is returned even when parsing fails, so every tap on a marker counts as handled.
          return true
        }
      })
    }
    onDispose {
      mapView.annotations.removeAnnotationManager(annotationManager)
    }
  }
  MapboxView(mapView)
}

@Composable
private fun MapboxView(map: MapView) {
  // The factory hands back the remembered instance, so the map survives recomposition instead of
  // being recreated.
  AndroidView(
    // This should never mutate 'map'. It is merely a recomposition factory function.
    factory = { map },
    modifier = Modifier
      .fillMaxSize()
      .testTag("map container"),
  )
}

private fun addLibraryMarker(
  brandColor: Color,
  libraryResult: LibraryResult,
  circleAnnotationManager: CircleAnnotationManager,
) {
  val longitude = libraryResult.longitude
  // A result missing either coordinate gets no marker; a non-empty value must parse as a number.
  if (longitude.isNullOrEmpty()) {
    return
  }
  val latitude = libraryResult.latitude
  if (latitude.isNullOrEmpty()) {
    return
  }
  // Longitude comes first: longitude "-0.12" and latitude "51.5" place the marker at lng -0.12,
  // lat 51.5.
  val point = Point.fromLngLat(longitude.toDouble(), latitude.toDouble())
  val options = CircleAnnotationOptions()
    .withPoint(point)
    .withCircleRadius(12.0)
    .withCircleColor(brandColor.toArgb())
    .withCircleStrokeWidth(2.0)
    .withCircleStrokeColor(androidx.compose.ui.graphics.Color.White.toArgb())
  // The whole result is attached so the click listener can rebuild it without a lookup.
  val json = Gson().toJsonTree(libraryResult)
  circleAnnotationManager.create(options.withData(json))
}

@Composable
private fun userLocationBitmap(): Bitmap {
  // At density 2.0 this gives 52 px and 40 px, leaving a white ring (52 − 40) / 2 = 6 px wide.
  val (bitmapSize, strokeSize) = with(LocalDensity.current) {
    listOf(
      26.dp.toPx().toInt(), // location bitmap outer circle size
      20.dp.toPx().toInt(), // location bitmap inner circle size
    )
  }
  // ARGB_8888 keeps alpha, so the corners outside the circles stay transparent.
  val bitmap = Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888)
  val canvas = Canvas(bitmap)
  val centreX = bitmapSize / 2.0f
  val centreY = bitmapSize / 2.0f
  // Draw the outer circle
  val outerCircle = Paint().apply {
    color = Color.White.toArgb()
    style = Paint.Style.FILL
  }
  canvas.drawCircle(centreX, centreY, bitmapSize / 2.0f, outerCircle)
  // Draw the inner circle
  val innerCircle = Paint().apply {
    // colorResource is composable, which is why this function must be @Composable.
    color = colorResource(id = R.color.textSecondary).toArgb()
    style = Paint.Style.FILL
  }
  // Drawn after the white circle so it covers the center.
  canvas.drawCircle(centreX, centreY, strokeSize / 2.0f, innerCircle)
  return bitmap
}
