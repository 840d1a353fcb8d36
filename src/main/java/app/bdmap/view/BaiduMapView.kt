/*
 * Embeds a Baidu map in Flutter as a platform view. It shows a fixed user location, runs nearby
 * keyword searches, draws their results as colored labels, and plots a walking route to whichever
 * label is selected. Flutter drives it through a method channel tied to the view id, with the
 * methods moveCenter, search, select and restoration, and gets selection events on a matching
 * event channel. Search and route answers arrive later in the listener callbacks. onGetPoiResult
 * rebuilds markers and items, which selectMarker and onMarkerClick then index with the same
 * number. Every camera move goes through moveMapTo, which applies the current screen offset and
 * zoom.
 */
package app.bdmap.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.RotateDrawable
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BaiduMapOptions
import com.baidu.mapapi.map.BitmapDescriptor
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.MyLocationConfiguration
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.map.OverlayOptions
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.core.SearchResult
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener
import com.baidu.mapapi.search.poi.PoiDetailResult
import com.baidu.mapapi.search.poi.PoiDetailSearchResult
import com.baidu.mapapi.search.poi.PoiIndoorResult
import com.baidu.mapapi.search.poi.PoiNearbySearchOption
import com.baidu.mapapi.search.poi.PoiResult
import com.baidu.mapapi.search.poi.PoiSearch
import com.baidu.mapapi.search.route.BikingRouteResult
import com.baidu.mapapi.search.route.DrivingRouteResult
import com.baidu.mapapi.search.route.IndoorRouteResult
import com.baidu.mapapi.search.route.MassTransitRouteResult
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener
import com.baidu.mapapi.search.route.PlanNode
import com.baidu.mapapi.search.route.RoutePlanSearch
import com.baidu.mapapi.search.route.TransitRouteResult
import com.baidu.mapapi.search.route.WalkingRoutePlanOption
import com.baidu.mapapi.search.route.WalkingRouteResult
import com.brarato.yxr_bd_map.widgets.PositionView

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import app.bdmap.R
import app.bdmap.ResourceIds
import app.bdmap.overlay.PoiOverlayManager
import app.bdmap.overlay.WalkingRouteOverlay
import app.bdmap.util.DensityUtils
import app.bdmap.util.MapUtils

import io.flutter.plugin.platform.PlatformView

import org.json.JSONException
import org.json.JSONObject

/**
 * The activity is used only to build the MapView, and args are read only when not null. If args is
 * null, the location dot, the marker click listener and the first camera move are all skipped.
 */
class BaiduMapView constructor(
    activity: Activity,
    context: Context,
    messenger: BinaryMessenger,
    args: Map<String, Any>?,
    id: Int
) : LinearLayout(context), PlatformView, BaiduMap.OnMarkerClickListener, MethodChannel.MethodCallHandler, OnGetRoutePlanResultListener,
    OnGetPoiSearchResultListener, BaiduMap.OnMapStatusChangeListener, EventChannel.StreamHandler {
    private lateinit var baiduMap: BaiduMap
    private val mapView: MapView
    private var lastCenter: LatLng? = null
    /**
     * Every camera move uses this zoom, so it resets any zoom the user made with gestures. It is
     * replaced by the fLevel argument.
     */
    private var zoomLevel: Double = 16.0
    private var location: LatLng = LatLng(0.0, 0.0)
    /**
     * A pixel distance, converted from the dp value sent to moveCenter.
     */
    private var offset: Float = 0f
    /**
     * Only "up", "down", "left" and "right" shift the target; any other value leaves it unshifted.
     */
    private var direction = "up"
    /**
     * -1 means no label is selected. Both the first selection and each search use this value.
     */
    private var selectedIndex = -1
    private var selectColor = "#FF553F"
    private var normalColor = "#3072F6"
    private val markers = arrayListOf<OverlayOptions>()
    private val points = arrayListOf<LatLng>()
    private var eventSink: EventChannel.EventSink? = null
    private var routeOverlay: WalkingRouteOverlay? = null
    /**
     * Each entry holds title, address and distance, and the whole list is the reply to the search
     * method.
     */
    private var items: ArrayList<Map<String, Any>> = arrayListOf()
    private lateinit var routePlanSearch: RoutePlanSearch
    private lateinit var poiSearch: PoiSearch

    init {
        val options = BaiduMapOptions()
        options.zoomControlsEnabled(false)
        options.overlookingGesturesEnabled(false)
        options.scaleControlEnabled(false)
        options.rotateGesturesEnabled(false)
        mapView = MapView(activity, options)
        mapView.removeViewAt(1)
        // Channel names come from the view id, so each map instance has its own method and event
        // channels.
        MethodChannel(messenger, MapUtils.getPoiChannel(id)).setMethodCallHandler(this)
        EventChannel(messenger, MapUtils.getPoiEventChannel(id)).setStreamHandler(this)
        baiduMap = mapView.map
        baiduMap.setOnMapStatusChangeListener(this)
        routePlanSearch = RoutePlanSearch.newInstance()
        routePlanSearch.setOnGetRoutePlanResultListener(this)
        poiSearch = PoiSearch.newInstance()
        poiSearch.setOnGetPoiSearchResultListener(this)
        args?.let {
            zoomLevel = it["fLevel"].toString().toDouble()
            selectColor = "#" + it["selectColor"].toString()
            normalColor = "#" + it["normalColor"].toString()
            location =
                LatLng(it["latitude"].toString().toDouble(), it["longitude"].toString().toDouble())
            initMyLocation()
        }
    }

    /**
     * Inflates the position layout, tints it, then snapshots the view into a bitmap used as the
     * my-location icon.
     */
    private fun createPositionIcon(color: String): BitmapDescriptor {
        val positionIcon =
            LayoutInflater.from(context).inflate(ResourceIds.view_position, null)
        val positionView = positionIcon.findViewById<PositionView>(R.id.position)
        positionView.setBgColor(color)
        return BitmapDescriptorFactory.fromView(positionIcon)
    }

    /**
     * The bubble background and the arrow layer get the same color, so the label and its pointer
     * always match. A malformed color string makes Color.parseColor throw.
     */
    private fun createLabelIcon(color: String, text: String): BitmapDescriptor {
        val labelIcon = LayoutInflater.from(context).inflate(ResourceIds.view_label, null)
        val imgArrow = labelIcon.findViewById<ImageView>(R.id.img_triangle)
        val txtLabel = labelIcon.findViewById<TextView>(R.id.txt_babel)
        txtLabel.text = text
        val labelBg = txtLabel.background as GradientDrawable
        labelBg.setColor(Color.parseColor(color))

        val arrowDrawable = imgArrow.drawable as LayerDrawable
        val arrow = arrowDrawable.findDrawableByLayerId(R.id.arrow) as RotateDrawable
        val solidArrow = arrow.drawable as GradientDrawable
        solidArrow.setColor(Color.parseColor(color))
        return BitmapDescriptorFactory.fromView(labelIcon)

    }

    // Shifts the point on screen by the offset in the current direction
    private fun toOffsetPosition(tempPoint: LatLng): LatLng {
        // With no projection yet, the point is returned unshifted. Example: direction "up", offset
        // 100 and a point at screen (500, 800) gives a target at (500, 900), so the point shows
        // 100 px above the map center. The shift is measured with the current camera, not the
        // destination zoom.
        val projection = baiduMap.projection ?: return tempPoint
        val point = projection.toScreenLocation(tempPoint)
        var x = point.x.toFloat()
        var y = point.y.toFloat()
        when (direction) {
            "up" -> y += offset
            "down" -> y -= offset
            "left" -> x += offset
            "right" -> x -= offset
        }
        return projection.fromScreenLocation(Point(x.toInt(), y.toInt()))
    }

    /**
     * The index must be valid for both markers and items. Icons live on the MarkerOptions, so a
     * recolor shows only after the map is cleared and every option is added again.
     */
    private fun selectMarker(index: Int) {

        if (selectedIndex != -1)
            (markers[selectedIndex] as MarkerOptions).icon(
                createLabelIcon(
                    normalColor,
                    items[selectedIndex]["title"].toString()
                )
            )
        val marker = markers[index] as MarkerOptions
        marker.icon(createLabelIcon(selectColor, items[index]["title"].toString()))
        val center = marker.position
        moveMapTo(center)
        // Clearing also removes any route drawn before, so the old route vanishes until the new
        // walking result arrives.
        baiduMap.clear()
        baiduMap.addOverlays(markers)

        selectedIndex = index

        // The route runs from the user location to the label, and its result comes back in
        // onGetWalkingRouteResult.
        routePlanSearch.walkingSearch(
            WalkingRoutePlanOption()
                .from(PlanNode.withLocation(location))
                .to(PlanNode.withLocation(marker.position))
        )
    }

    /**
     * One overlay is created lazily and reused. It is cleared before each draw, so only the latest
     * route shows, and an empty result leaves none.
     */
    private fun drawWalkingRoute(result: WalkingRouteResult) {
        val overlay = routeOverlay ?: WalkingRouteOverlay(baiduMap).also {
            routeOverlay = it
        }

        overlay.clear()
        val routeLines = result.routeLines
        if (routeLines.isNotEmpty()) {
            overlay.setRouteLines(routeLines.toList())
            overlay.draw()
        }
    }

    private fun searchNearby(keyword: String, radius: Int) {
        // Searches only around the fixed user location, never the visible center, and asks for the
        // first page of at most 20 results inside the radius. The answer arrives in
        // onGetPoiResult.
        poiSearch.searchNearby(
            PoiNearbySearchOption()
                .location(location)
                .scope(2)
                .radiusLimit(true)
                .radius(radius)
                .keyword(keyword)
                .pageCapacity(20)
                .pageNum(0)
        )
    }

    /**
     * Animates rather than jumps, and always applies zoomLevel together with the offset target.
     */
    private fun moveMapTo(center: LatLng) {
        val point = toOffsetPosition(center)

        val update = MapStatusUpdateFactory.newMapStatus(
            MapStatus.Builder()
                .target(point)
                .zoom(zoomLevel.toFloat())
                .build()
        )
        baiduMap.animateMapStatus(update)
    }

    /**
     * Only the map and markers are emptied; items and points are left for the caller to handle.
     */
    private fun clearMarkers() {
        markers.clear()
        baiduMap.clear()
    }

    /**
     * Shows the location dot at the coordinates from args, using a position icon tinted with the
     * select color.
     */
    private fun initMyLocation() {
        baiduMap.isMyLocationEnabled = true
        val locData = MyLocationData.Builder()
            .latitude(location.latitude)
            .longitude(location.longitude)
            .build()
        baiduMap.setMyLocationData(locData)
        val config = MyLocationConfiguration(
            null,
            false,
            createPositionIcon(selectColor)
        )
        baiduMap.setMyLocationConfiguration(config)
        // Marker clicks are handled only once this runs, which happens only when args were
        // supplied.
        baiduMap.setOnMarkerClickListener(this)
        moveMapTo(location)
    }

    override fun getView(): View = mapView

    /**
     * Frees both search objects and the native map, so no channel call may use this view
     * afterwards.
     */
    override fun dispose() {
        poiSearch.destroy()
        routePlanSearch.destroy()
        baiduMap.clear()
        mapView.onDestroy()
    }

    // The following platform view callbacks delegate to the interface's default implementations
    @SuppressLint("NewApi")
    override fun onFlutterViewAttached(flutterView: View) {
        super.onFlutterViewAttached(flutterView)
    }

    @SuppressLint("NewApi")
    override fun onFlutterViewDetached() {
        super.onFlutterViewDetached()
    }

    @SuppressLint("NewApi")
    override fun onInputConnectionLocked() {
        super.onInputConnectionLocked()
    }

    @SuppressLint("NewApi")
    override fun onInputConnectionUnlocked() {
        super.onInputConnectionUnlocked()
    }

    override fun onMarkerClick(marker: Marker?): Boolean {
        // Matches the tapped marker to an option by position. If two options share a position, the
        // first one wins.
        marker?.let {
            val index =
                markers.indexOfFirst { overlayOptions ->
                    MapUtils.isSame(
                        (overlayOptions as MarkerOptions).position,
                        marker.position
                    )
                }
            if (index != -1) {
                // The event is sent before the selection, whereas the select method selects first
                // and then sends.
                eventSink?.success(
                    mapOf(
                        "type" to 0,
                        "index" to index
                    )
                )
                selectMarker(index)

            }
            // Returns false whether or not a match was found.
            return false
        }
        return false
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "moveCenter" -> {
                try {
                    // The arguments are turned into a string and parsed as JSON. A JSONException
                    // only prints a stack trace.
                    val json = JSONObject(call.arguments.toString())
                    val direction = json.getString("direction")
                    val value = json.getDouble("value")
                    this.direction = direction
                    // Example: value 50 becomes DensityUtils.dpToPx(50f) pixels in the chosen
                    // direction.
                    this.offset = DensityUtils.dpToPx(value.toFloat())
                    // Recenters on the last camera target reported when a move finished, or on the
                    // user location before any move.
                    this.moveMapTo(this.lastCenter ?: this.location)
                    result.success(null)

                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            "search" -> {
                try {
                    // The marker list is about to be replaced, so the old index would point at a
                    // different result.
                    this.selectedIndex = -1
                    val json = JSONObject(call.arguments.toString())
                    val keyword = json.getString("keyWord")
                    val radius = json.getInt("radius")
                    this.searchNearby(keyword, radius)

                    // Replies after a fixed 1000 ms with whatever items holds then. A search that
                    // answers later leaves the reply with the previous or empty list.
                    Handler().postDelayed({
                        result.success(items)
                    }, 1000)

                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            "select" -> {
                // The argument must be an Int, and it must be a valid index into markers and
                // items.
                this.selectMarker(call.arguments as Int)
                this.eventSink?.success(
                    mapOf(
                        "type" to 0,
                        "index" to call.arguments
                    )
                )
                result.success(null)
            }

            "restoration" -> {
                // Returns the camera to the user location with the current offset and zoom.
                this.moveMapTo(this.location)
                result.success(null)
            }

            else -> result.notImplemented()
        }
    }

    /**
     * The stored sink is kept here, so events keep going to it.
     */
    override fun onCancel(arguments: Any?) {

    }

    override fun onListen(arguments: Any?, eventSink: EventChannel.EventSink?) {
        this.eventSink = eventSink
    }

    override fun onGetBikingRouteResult(bikingRouteResult: BikingRouteResult) {
    }

    override fun onGetDrivingRouteResult(drivingRouteResult: DrivingRouteResult) {
    }

    override fun onGetIndoorRouteResult(indoorRouteResult: IndoorRouteResult) {
    }

    override fun onGetMassTransitRouteResult(massTransitRouteResult: MassTransitRouteResult) {
    }

    override fun onGetWalkingRouteResult(walkingRouteResult: WalkingRouteResult) {
        this.drawWalkingRoute(walkingRouteResult)
    }

    override fun onGetTransitRouteResult(transitRouteResult: TransitRouteResult) {
    }

    /**
     * Clears the map and markers before checking the error, so old labels and routes disappear
     * even when the search fails.
     */
    override fun onGetPoiResult(poiResult: PoiResult?) {
        this.clearMarkers()
        if (poiResult?.error == SearchResult.ERRORNO.NO_ERROR) {
            val overlayManager =
                PoiOverlayManager(this.baiduMap, poiResult.allPoi.map { createLabelIcon(normalColor,it.name) }.toList())
            items.clear()
            items.addAll(poiResult.allPoi.map {
                mapOf("title" to it.name, "address" to it.address, "distance" to it.poiDetailInfo.distance)
            })
            overlayManager.setPoiResult(poiResult)
            overlayManager.draw()
            // The fit-to-markers zoom is followed at once by a move to the user location at
            // zoomLevel, which becomes the final camera target.
            overlayManager.zoomToFitMarkers()
            this.markers.addAll(overlayManager.buildOptions())
            // Result locations are appended and are not cleared by clearMarkers.
            this.points.addAll(poiResult.allPoi.map { it.location })
            this.moveMapTo(this.location)
        } else {
            items.clear()
            this.markers.clear()
            this.points.clear()
        }
    }

    override fun onGetPoiIndoorResult(result: PoiIndoorResult?) {
    }

    override fun onGetPoiDetailResult(result: PoiDetailResult?) {

    }

    /**
     * A detail search also replaces items, using each detail field as the title. Markers are left
     * unchanged.
     */
    override fun onGetPoiDetailResult(result: PoiDetailSearchResult?) {
        items.clear()
        if (result?.error == SearchResult.ERRORNO.NO_ERROR && result.poiDetailInfoList?.isEmpty() == false) {
            items.addAll(result.poiDetailInfoList.map {
                mapOf("title" to it.detail, "address" to it.address, "distance" to it.distance)
            })
        }
    }

    override fun onMapStatusChangeStart(status: MapStatus?) {
    }

    override fun onMapStatusChangeStart(status: MapStatus?, reason: Int) {
    }

    override fun onMapStatusChange(status: MapStatus?) {
    }

    override fun onMapStatusChangeFinish(status: MapStatus?) {
        // Stores the target of every finished camera move, including offset targets, for
        // moveCenter to use later.
        status?.let { this.lastCenter = it.target }
    }

}
