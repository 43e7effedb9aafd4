/*
 * Shows a single place marker on a Google map and zooms toward the marker or a tapped point. The
 * MapPointObject is read from localCache in onCreate, using the key from the arguments, and
 * written back under the same key when state is saved, so a recreated fragment can reload it. The
 * marker bitmap is built in onCreateView, used in onMapReady and recycled in onDestroyView.
 */
package ru.allazo.ui.place.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

import ru.allazo.PictUtils;
import ru.allazo.R;
import ru.allazo.model.MapPointObject;
import ru.allazo.ui.BaseMapFragment;

/**
 * Shows one marker for a MapPointObject that is stored in localCache under a key passed in the
 * arguments.
 */
public class PlaceInfoMapFragment extends BaseMapFragment {

    private String mapPointKey;
    private MapPointObject mapPoint;
    private Bitmap markerIcon;

    /**
     * Only the key goes into the arguments, so the object must already be in localCache under that
     * key. A null zoom or center list is simply left out. A non-null list must be an ArrayList for
     * the cast to succeed.
     */
    public static PlaceInfoMapFragment newInstance(@NonNull String mapPointObject, Float zoomLevel, List<LatLng> centerLatLngList){

        PlaceInfoMapFragment fragment = new PlaceInfoMapFragment();

        Bundle args = new Bundle();
        args.putString("EXTRA_MAP_POINT_OBJECT_KEY", mapPointObject);
        if(zoomLevel != null) args.putFloat("EXTRA_ZOOM_LEVEL", zoomLevel);
        if(centerLatLngList != null)args.putParcelableArrayList("EXTRA_CENTER_LAT_LNG", (ArrayList<? extends Parcelable>) centerLatLngList);

        fragment.setArguments(args);

        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        mapPointKey = args.getString("EXTRA_MAP_POINT_OBJECT_KEY");
        // The cast assumes the cache holds a MapPointObject under this key. The same key is reused
        // by onSaveInstanceState below.
        mapPoint = (MapPointObject) localCache.loadModelObject(mapPointKey);
    }

    @Override
    protected int getMapFragmentId() {
        return R.id.map;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_map, null);
        ButterKnife.bind(this, v);

        // Built per view, since onDestroyView recycles it; onMapReady must therefore come after
        // this call.
        markerIcon = PictUtils.createIconBitmap(getActivity(), R.drawable.pnc_35_ico_place_mini, "");

        return v;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stores the object again under the original key, so onCreate after recreation finds it in
        // localCache.
        localCache.putModelObject(mapPointKey, mapPoint);
    }

    @Override
    public String getTitle() {
        return mapPoint.getName() != null ? mapPoint.getName() : "";
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        super.onMapReady(googleMap);

        LatLng latLng = new LatLng(mapPoint.getLat(), mapPoint.getLng());
        googleMap.addMarker(new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromBitmap(markerIcon))
                .position(latLng));

        // The casts need this fragment to implement both listener interfaces, or they throw
        // ClassCastException.
        googleMap.setOnMapClickListener((GoogleMap.OnMapClickListener)this);
        googleMap.setOnMarkerClickListener((GoogleMap.OnMarkerClickListener)this);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        GoogleMap googleMap = getMap();
        if(googleMap != null) {
            if(getZoom() < googleMap.getMaxZoomLevel()){
                // Sets the shared zoomLevel field before reading getZoom() for the camera target.
                // The zoom is only raised while the map is below its maximum.
                zoomLevel = 16f;
                animateCameraSlow(marker.getPosition(), getZoom());
            }
        }
        // Returning true consumes the click, so the map's own marker click behaviour does not run.
        return true;
    }

    @Override
    public void onMapClick(LatLng pnt) {
        super.onMapClick(pnt);
        GoogleMap googleMap = getMap();
        if(googleMap != null) {
            if(getZoom() < googleMap.getMaxZoomLevel()) {
                // Skipped at maximum zoom, so taps at that level leave the camera where it is.
                zoomIn();
                moveCamera(pnt, getZoom());
            }
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        markerIcon.recycle();
    }
}
