/* Stand-in for the Mapbox Maps SDK's 2D location puck (see com/mapbox/maps/MapView.kt). */
package com.mapbox.maps.plugin

import com.mapbox.maps.ImageHolder

/**
 * Only the top image is kept; Mapbox's 2D puck also takes bearing and shadow images, scale and
 * opacity.
 */
data class LocationPuck2D(val topImage: ImageHolder? = null)
