/*
 * Holds the user's current place search criteria and keeps the map area derived from them in step.
 * Setting a different city or a different set of metro stations recomputes the bounds and radius:
 * stations take precedence, then the city centre, otherwise no bounds. Changing activities prunes
 * the selected floorings and infrastructures down to those tied to the new activities. The other
 * fields are plain values read and reset by PlaceFilterUtils, with the keep flags marking which
 * selections survive a reset.
 */
package ru.allazo.ui.place;

import android.util.SparseArray;

import com.google.android.gms.maps.model.LatLng;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import ru.allazo.model.Activity;
import ru.allazo.model.City;
import ru.allazo.model.InfoState;
import ru.allazo.model.LatitudeLongitude;
import ru.allazo.model.MetroStation;
import ru.allazo.model.PlaceFlooring;
import ru.allazo.model.PlaceInfrastructure;
import ru.allazo.ui.BaseLocalObject;
import ru.allazo.ui.dialogs.city.CityUtils;
import ru.allazo.ui.dialogs.metro.MetroStationUtils;

public class PlaceFilter extends BaseLocalObject {

    private City city;
    private List<MetroStation> metroStations;
    private List<Activity> activities;
    private List<PlaceFlooring> floorings;
    private List<PlaceInfrastructure> infrastructures;
    /**
     * Keys are option ids and values are Boolean selected flags; PlaceFilterUtils casts each value
     * to Boolean when reading it.
     */
    private SparseArray selectedOptions;
    private String dateFrom;
    private String dateTo;
    private Activity selectedActivity;
    private BigDecimal priceFrom;
    private BigDecimal priceTo;
    private boolean keepActivities;
    private boolean keepCity;
    private boolean keepMetro;
    /**
     * Defaults to the list view until set.
     */
    private PlaceParams.ViewType viewType = PlaceParams.ViewType.List;
    /**
     * Stored as LatitudeLongitude and converted to and from LatLng only at the accessors; null
     * means no bounds.
     */
    private List<LatitudeLongitude> bounds;
    /**
     * Set to 16 when bounds come from metro stations, and to 10 when they come from a city centre
     * or are cleared.
     */
    private float radius;
    private InfoState infoState;
    private boolean enabled;

    public City getCity() {
        return city;
    }

    public void setCity(City city) {
        // Setting the same city again recomputes nothing, so the existing metro selection and
        // bounds survive.
        if (!CityUtils.isSameCity(this.city, city)) {
            // Runs while this.city still holds the old city, so any bounds it sets point at the
            // old centre; the bounds set just below must come after this call to replace them.
            setMetroStations((List<MetroStation>) null);
            if (city != null && CityUtils.hasCoordinates(city)) {
                List<LatLng> latLngList = new ArrayList<>();
                latLngList.add(new LatLng(city.getLat(), city.getLng()));
                setBoundsFromLatLng(latLngList);
                setRadius(10f);
            } else {
                setBoundsFromLatLng(null);
                setRadius(10f);
            }
        }
        // Assigned last so that the change test above compares against the previous city.
        this.city = city;
    }

    public String getDateFrom() {
        return dateFrom;
    }

    public void setDateFrom(String dateFrom) {
        this.dateFrom = dateFrom;
    }

    public String getDateTo() {
        return dateTo;
    }

    public void setDateTo(String dateTo) {
        this.dateTo = dateTo;
    }

    public List<MetroStation> getMetroStations() {
        return metroStations;
    }

    public void setMetroStations(List<MetroStation> metroStations) {
        // Only a change in the station set triggers recomputation. Example: two stations give
        // bounds of their two points and radius 16; clearing them falls back to the city centre
        // with radius 10 if the city has coordinates, otherwise null bounds with radius 10.
        if (!MetroStationUtils.haveSameStations(this.metroStations, metroStations)) {
            List<LatLng> latLngList = new ArrayList<>();
            if (metroStations != null && metroStations.size() > 0) {
                for (MetroStation metroStation : metroStations) {
                    latLngList.add(new LatLng(metroStation.getLat(), metroStation.getLng()));
                }
                setBoundsFromLatLng(latLngList);
                setRadius(16f);
            } else if (city != null && CityUtils.hasCoordinates(city)) {
                latLngList.add(new LatLng(city.getLat(), city.getLng()));
                setBoundsFromLatLng(latLngList);
                setRadius(10f);
            } else {
                setBoundsFromLatLng(null);
                setRadius(10f);
            }
        }
        this.metroStations = metroStations;
    }

    public List<Activity> getActivities() {
        return activities;
    }

    /**
     * Prunes before storing: each selected infrastructure and flooring is kept only if its
     * activity id matches the id of some new activity, and a null activity list removes them all.
     * The lists already held by the filter are modified in place.
     */
    public void setActivities(List<Activity> activities) {
        if (infrastructures != null) {
            // Walking backwards keeps the indexes of elements not yet visited valid after
            // remove(i).
            for (int i = infrastructures.size() - 1; i >= 0; i--) {
                boolean remove = true;
                if (activities != null) {
                    for (Activity activity : activities) {
                        if (infrastructures.get(i).getActivity_id() == activity.getId()) {
                            remove = false;
                            break;
                        }
                    }
                }
                if (remove) infrastructures.remove(i);
            }
        }

        if (floorings != null) {
            for (int i = floorings.size() - 1; i >= 0; i--) {
                boolean remove = true;
                if (activities != null) {
                    for (Activity activity : activities) {
                        if (floorings.get(i).getActivity_id() == activity.getId()) {
                            remove = false;
                            break;
                        }
                    }
                }
                if (remove) floorings.remove(i);
            }
        }

        this.activities = activities;
    }

    public List<PlaceInfrastructure> getInfrastructures() {
        return infrastructures;
    }

    public void setInfrastructures(List<PlaceInfrastructure> infrastructures) {
        this.infrastructures = infrastructures;
    }

    public List<PlaceFlooring> getFloorings() {
        return floorings;
    }

    public void setFloorings(List<PlaceFlooring> floorings) {
        this.floorings = floorings;
    }

    /**
     * Package-private, unlike its setter, so the raw price is read only from this package.
     */
    BigDecimal getPriceFrom() {
        return priceFrom;
    }

    public void setPriceFrom(BigDecimal priceFrom) {
        this.priceFrom = priceFrom;
    }

    BigDecimal getPriceTo() {
        return priceTo;
    }

    public void setPriceTo(BigDecimal priceTo) {
        this.priceTo = priceTo;
    }

    public SparseArray getSelectedOptions() {
        return selectedOptions;
    }

    public void setSelectedOptions(SparseArray selectedOptions) {
        this.selectedOptions = selectedOptions;
    }

    public boolean isKeepCity() {
        return keepCity;
    }

    public void setKeepCity(boolean keepCity) {
        this.keepCity = keepCity;
    }

    public boolean isKeepActivities() {
        return keepActivities;
    }

    public void setKeepActivities(boolean keepActivities) {
        this.keepActivities = keepActivities;
    }

    /**
     * Builds a new LatLng list on every call, so changing the result does not alter the stored
     * bounds; returns null when no bounds are stored.
     */
    public List<LatLng> getBoundsAsLatLng() {
        List<LatLng> latLngList = null;
        if (bounds != null) {
            latLngList = new ArrayList<>();
            for (LatitudeLongitude b : bounds) {
                latLngList.add(new LatLng(b.getLatitude(), b.getLongitude()));
            }
        }
        return latLngList;
    }

    /**
     * Copies each point into a LatitudeLongitude; passing null clears the bounds.
     */
    public void setBoundsFromLatLng(List<LatLng> bounds) {
        List<LatitudeLongitude> latitudeLongitudes = null;
        if (bounds != null) {
            latitudeLongitudes = new ArrayList<>();
            for (LatLng latLng : bounds) {
                LatitudeLongitude b = new LatitudeLongitude(latLng.latitude, latLng.longitude);
                latitudeLongitudes.add(b);
            }
        }
        this.bounds = latitudeLongitudes;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public boolean isKeepMetro() {
        return keepMetro;
    }

    public void setKeepMetro(boolean keepMetro) {
        this.keepMetro = keepMetro;
    }

    public InfoState getInfoState() {
        return infoState;
    }

    public void setInfoState(InfoState infoState) {
        this.infoState = infoState;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public PlaceParams.ViewType getViewType() {
        return viewType;
    }

    public void setViewType(PlaceParams.ViewType viewType) {
        this.viewType = viewType;
    }

    public Activity getSelectedActivity() {
        return selectedActivity;
    }

    public void setSelectedActivity(Activity selectedActivity) {
        this.selectedActivity = selectedActivity;
    }
}
