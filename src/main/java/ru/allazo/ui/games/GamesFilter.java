/*
 * A mutable set of game search criteria: location (city, metro stations, place), activities,
 * states, roles, date and time bounds, plus the map area and zoom. The three location setters are
 * linked. When one of them sees a change, it recomputes the map area and zoom, preferring the most
 * specific location that has coordinates. setCity also clears the stations and the place. The area
 * is kept as LatitudeLongitude model objects and converted to and from map LatLng values on every
 * get and set.
 */
package ru.allazo.ui.games;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import ru.allazo.model.Activity;
import ru.allazo.model.City;
import ru.allazo.model.Game;
import ru.allazo.model.Group;
import ru.allazo.model.InfoRole;
import ru.allazo.model.InfoState;
import ru.allazo.model.LatitudeLongitude;
import ru.allazo.model.MetroStation;
import ru.allazo.model.Place;
import ru.allazo.model.User;
import ru.allazo.ui.BaseLocalObject;
import ru.allazo.ui.dialogs.city.CityUtils;
import ru.allazo.ui.dialogs.metro.MetroStationUtils;
import ru.allazo.ui.place.PlaceUtils;

public class GamesFilter extends BaseLocalObject{

    /**
     * Enum names joined with commas and no spaces: reception,reception_complete,progress.
     */
    public static final String ACTIVE_STATUSES = Game.Status.reception.name()
            + ","
            + Game.Status.reception_complete.name()
            + ","
            + Game.Status.progress.name();

    public static final String RECEPTION_STATUS = Game.Status.reception.name();

    /**
     * Same comma format, giving finish,cancel.
     */
    public static final String FINISHED_STATUSES = Game.Status.finish.name()
            + ","
            + Game.Status.cancel.name();

    private City city;
    private List<MetroStation> metroStations;
    private Place place;
    private List<Activity> activities;
    private List<InfoState> states;
    private List<InfoRole> roles;
    private boolean organizerOnly;
    private String dateFrom;
    private String dateTo;
    private String timeFrom;
    private String timeTo;
    /**
     * A single state, distinct from the states list above; getStateCode reads it.
     */
    private InfoState state;
    /**
     * Holds the game repeat id (see getGameRepeatId), not a radius. The name is kept because the
     * filter is stored as JSON in the local cache under its field names.
     */
    private int radius;
    private List<LatitudeLongitude> area;
    /**
     * Starts at 0. The location setters only ever set 10 for a city or no location, and 16 for a
     * place or stations.
     */
    private float zoom;
    /**
     * Defaults to the list view.
     */
    private GameParams.ViewType viewType = GameParams.ViewType.List;
    private User user;
    private Group group;

    public City getCity() {
        return city;
    }

    public void setCity(City city) {

        // Setting the same city again recomputes nothing, so the existing area, stations and place
        // survive.
        if (!CityUtils.isSameCity(this.city, city)) {

            // Clearing the stations and the place runs their own area logic while this.city still
            // holds the old city. The branch below then overwrites area and zoom for the new city.
            setMetroStations((List<MetroStation>) null);
            setPlace((Place) null);

            // With coordinates, the area becomes a single point at the city; without them, it is
            // cleared. Zoom is 10 in both cases.
            if (city != null && CityUtils.hasCoordinates(city)) {

                List<LatLng> list = new ArrayList<>();
                list.add(new LatLng(city.getLat(), city.getLng()));
                setArea(list);
                setZoom(10.0F);
            } else {

                setArea(null);
                setZoom(10.0F);
            }
        }

        // Assigned last, so the checks above compare against the previous city.
        this.city = city;
    }

    public Place getPlace() {
        return place;
    }

    public void setPlace(Place place) {

        // Area priority when the place changes: the place's own point at zoom 16, else every metro
        // station at zoom 16, else the city point at zoom 10, else no area at zoom 10. Example:
        // clearing the place in a city with two chosen stations leaves a two-point area.
        if (!PlaceUtils.isSamePlace(this.place, place)) {

            List<LatLng> list = new ArrayList<>();

            if (place != null && PlaceUtils.hasCoordinates(place)) {

                list.add(new LatLng(place.getLat(), place.getLng()));
                setArea(list);
                setZoom(16.0F);
            } else if (GamesFilterUtils.hasMetroStations(this)) {

                for (MetroStation station : metroStations) {

                    list.add(new LatLng(station.getLat(), station.getLng()));
                }

                setArea(list);
                setZoom(16.0F);
            } else if (city != null && CityUtils.hasCoordinates(city)) {

                list.add(new LatLng(city.getLat(), city.getLng()));
                setArea(list);
                setZoom(10.0F);
            } else {

                setArea(null);
                setZoom(10.0F);
            }
        }

        // Stored only after the area is computed, so isSamePlace compared the old place with the
        // new one.
        this.place = place;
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

    public String getTimeFrom() {
        return timeFrom;
    }

    public void setTimeFrom(String timeFrom) {
        this.timeFrom = timeFrom;
    }

    public String getTimeTo() {
        return timeTo;
    }

    public void setTimeTo(String timeTo) {
        this.timeTo = timeTo;
    }

    public List<MetroStation> getMetroStations() {
        return metroStations;
    }

    public void setMetroStations(List<MetroStation> metroStations) {

        // Mirrors setPlace, but stations take priority over the place: all station points at zoom
        // 16, then the place point at 16, then the city point at 10, then no area.
        if (!MetroStationUtils.haveSameStations(this.metroStations, metroStations)) {

            List<LatLng> list = new ArrayList<>();

            if (metroStations != null && metroStations.size() > 0) {

                for (MetroStation station : metroStations) {
                    list.add(new LatLng(station.getLat(), station.getLng()));
                }

                setArea(list);
                setZoom(16.0F);
            } else if (place != null && PlaceUtils.hasCoordinates(place)) {

                list.add(new LatLng(place.getLat(), place.getLng()));
                setArea(list);
                setZoom(16.0F);
            } else if (city != null && CityUtils.hasCoordinates(city)) {

                list.add(new LatLng(city.getLat(), city.getLng()));
                setArea(list);
                setZoom(10.0F);
            } else {

                setArea(null);
                setZoom(10.0F);
            }
        }

        this.metroStations = metroStations;
    }

    public List<InfoState> getStates() {
        return states;
    }

    public void setStates(List<InfoState> states) {
        this.states = states;
    }

    public List<Activity> getActivities() {
        return activities;
    }

    public void setActivities(List<Activity> activities) {
        this.activities = activities;
    }

    public InfoState getState() {
        return state;
    }

    public void setState(InfoState state) {
        this.state = state;
    }

    public List<InfoRole> getRoles() {
        return roles;
    }

    public void setRoles(List<InfoRole> roles) {
        this.roles = roles;
    }

    public boolean isOrganizerOnly() {
        return organizerOnly;
    }

    public void setOrganizerOnly(boolean organizerOnly) {
        this.organizerOnly = organizerOnly;
    }

    public int getGameRepeatId() {
        return radius;
    }

    public void setGameRepeatId(int gameRepeatId) {
        this.radius = gameRepeatId;
    }

    /**
     * Builds a fresh list on every call, so changing the result does not touch the filter. A null
     * area stays null, and an empty one comes back empty.
     */
    public List<LatLng> getArea() {

        List<LatLng> latLngs = null;

        if (area != null) {

            latLngs = new ArrayList<>();

            for (LatitudeLongitude latitudeLongitude : area) {

                latLngs.add(new LatLng(latitudeLongitude.getLatitude(), latitudeLongitude.getLongitude()));
            }
        }

        return latLngs;
    }

    /**
     * Copies into new LatitudeLongitude objects, so the caller's list is not kept.
     */
    public void setArea(List<LatLng> area) {

        List<LatitudeLongitude> latLngs = null;

        if (area != null) {

            latLngs = new ArrayList<>();

            for (LatLng latLng : area) {

                latLngs.add(new LatitudeLongitude(latLng.latitude, latLng.longitude));
            }
        }

        this.area = latLngs;
    }

    public float getZoom() {
        return zoom;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public GameParams.ViewType getViewType() {
        return viewType;
    }

    public void setViewType(GameParams.ViewType viewType) {
        this.viewType = viewType;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }
}
