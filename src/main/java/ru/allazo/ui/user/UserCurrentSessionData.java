/*
 * Keeps the per-session state of the signed-in user: the current user and city, cached list
 * filters for places, games, users and groups, and the last map position. Most filter getters
 * build their filter on first call and seed it from the user held at that moment and from stored
 * view-type preferences. They then return that same instance until it is replaced or cleared.
 * Screens write edited filters back through the assign methods, which pick the target field from a
 * set of enum flags. Seeding reads the user, so setUser should run before the first filter getter;
 * changing or clearing the user clears only some of the cached filters, and those are rebuilt for
 * the new user.
 */
package ru.allazo.ui.user;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import ru.allazo.Preferences;
import ru.allazo.R;
import ru.allazo.model.Activity;
import ru.allazo.model.City;
import ru.allazo.model.InfoState;
import ru.allazo.model.User;
import ru.allazo.model.UserSport;
import ru.allazo.ui.BaseMapFragment;
import ru.allazo.ui.dialogs.city.CityUtils;
import ru.allazo.ui.games.GameParams;
import ru.allazo.ui.games.GamesFilter;
import ru.allazo.ui.group.GroupParams;
import ru.allazo.ui.group.GroupsFilter;
import ru.allazo.ui.place.PlaceFilter;
import ru.allazo.ui.place.PlaceParams;

public class UserCurrentSessionData {

    private User user;
    private City city;

    private PlaceFilter placeFilter;
    private PlaceFilter createGamePlaceFilter;
    private GamesFilter gamesFilter;
    private GamesFilter userGamesFilter;
    private GamesFilter groupCalendarGamesFilter;
    private UserFilter allUsersFilter;
    private UserFilter friendsFilter;
    private UserFilter userFriendsFilter;
    private UserFilter placeUsersFilter;
    private UserFilter userFilter;
    private GroupsFilter groupsFilter;
    private GroupsFilter myGroupsFilter;
    private GroupsFilter activeGroupsFilter;
    // for map location
    private List<LatLng> centerPoints;
    /**
     * Radius, boundary points and zoom level are stored and returned as given; this class never
     * computes them, and the float fields read 0 until they are set.
     */
    private float radius;
    private List<LatLng> boundaryPoints;
    private float zoomLevel;
    /**
     * Both are fixed in the constructor, at 30 and 6, and are public for callers to read.
     */
    public final int largeCount;
    public final int smallCount;

    public UserCurrentSessionData() {
        largeCount = 30;
        smallCount = 6;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        // && binds tighter than ||, so this reads as user == null || (this.user != null && ids
        // differ). Tracing it: a first login from no user to id 5 keeps the filters, a switch from
        // id 5 to id 7 resets them, and setting null always resets them.
        if (user == null || this.user != null && this.user.getId() != user.getId()) {
            // если user отсутствует или произошла смена пользователя
            resetFilters();
        }
        // The assignment comes after the reset, so filters rebuilt later by the lazy getters are
        // seeded from this new user.
        this.user = user;
    }

    public City getCity() {
        return city;
    }

    public void setCity(City city) {
        this.city = city;
    }

    /**
     * Built only once: the "all" info state, the view type remembered under its own preference key
     * with Map as the default, the user's city when UserUtils.hasCity allows it, and one activity
     * per user sport. For example, a user with two sports gives a list of two activities.
     */
    public PlaceFilter getPlaceFilter(Context context) {
        if (placeFilter == null) {
            placeFilter = new PlaceFilter();
            placeFilter.setInfoState(new InfoState("all", context.getString(R.string.all_places)));
            PlaceParams.ViewType viewType = Preferences.getPlaceViewType(context, "LAST_VIEW_TYPE_PLACES",
                    PlaceParams.ViewType.Map);
            placeFilter.setViewType(viewType);
            if (user != null && UserUtils.hasCity(user)) {
                placeFilter.setCity(user.getCity());
            }

            if (user != null && UserUtils.hasSports(user)) {
                List<Activity> activities = new ArrayList<>();
                for (UserSport sport : user.getSports()) {
                    activities.add(sport.getActivity());
                }
                placeFilter.setActivities(activities);
            }
        }
        return placeFilter;
    }

    public void setPlaceFilter(PlaceFilter placeFilter) {
        this.placeFilter = placeFilter;
    }

    /**
     * The seeding depends on whether a user is present when the filter is first built. With a user
     * it shows favourites, defaults to List and takes the user's city. Without a user it shows all
     * places and defaults to Map. Both branches read the same preference key, so only the fallback
     * view type differs.
     */
    public PlaceFilter getCreateGamePlaceFilter(Context context) {
        if (createGamePlaceFilter == null) {
            createGamePlaceFilter = new PlaceFilter();

            if (user != null) {
                createGamePlaceFilter.setInfoState(new InfoState("favorite", context.getString(R.string.favored_places)));
                PlaceParams.ViewType viewType = Preferences.getPlaceViewType(context, "LAST_VIEW_TYPE_PLACES_CREATE_GAME",
                        PlaceParams.ViewType.List);
                createGamePlaceFilter.setViewType(viewType);
                // Unlike getPlaceFilter, this sets whatever user.getCity() returns without
                // checking UserUtils.hasCity first.
                createGamePlaceFilter.setCity(user.getCity());
            } else {
                createGamePlaceFilter.setInfoState(new InfoState("all", context.getString(R.string.all_places)));
                PlaceParams.ViewType viewType = Preferences.getPlaceViewType(context, "LAST_VIEW_TYPE_PLACES_CREATE_GAME",
                        PlaceParams.ViewType.Map);
                createGamePlaceFilter.setViewType(viewType);
            }
        }

        return createGamePlaceFilter;
    }

    public void setCreateGamePlaceFilter(PlaceFilter createGamePlaceFilter) {
        this.createGamePlaceFilter = createGamePlaceFilter;
    }


    // Список всех игр
    public GamesFilter getGamesFilter(Context context) {
        // Seeded in the same way as the place filter: recruitment status, Map as the default view,
        // and the user's city and sports when present.
        if (gamesFilter == null) {
            gamesFilter = new GamesFilter();
            gamesFilter.setState(new InfoState(GamesFilter.RECEPTION_STATUS, context.getString(R.string.with_recruitment)));
            GameParams.ViewType viewType = Preferences.getGameViewType(context, "LAST_VIEW_TYPE_GAMES",
                    GameParams.ViewType.Map);
            gamesFilter.setViewType(viewType);
            if (user != null && UserUtils.hasCity(user)) {
                gamesFilter.setCity(user.getCity());
            }

            if (user != null && UserUtils.hasSports(user)) {
                List<Activity> activities = new ArrayList<>();
                for (UserSport sport : user.getSports()) {
                    activities.add(sport.getActivity());
                }
                gamesFilter.setActivities(activities);
            }
        }
        return gamesFilter;
    }

    /**
     * This setter is private, so the games filter can only be replaced through assignGamesFilter.
     */
    private void setGamesFilter(GamesFilter gamesFilter) {
        this.gamesFilter = gamesFilter;
    }

    // Игры пользователя
    public GamesFilter getUserGamesFilter(Context context) {
        // The area is always a single point with zoom 10. It is the user's city coordinates when
        // the city has them, otherwise BaseMapFragment.defaultCenter.
        if (userGamesFilter == null) {
            userGamesFilter = new GamesFilter();
            userGamesFilter.setState(new InfoState(GamesFilter.ACTIVE_STATUSES, context.getString(R.string.only_next)));
            GameParams.ViewType viewType = Preferences.getGameViewType(context, "LAST_VIEW_TYPE_USER_GAMES",
                    GameParams.ViewType.Calendar);
            userGamesFilter.setViewType(viewType);
            if (user != null && UserUtils.hasCity(user) && CityUtils.hasCoordinates(user.getCity())) {
                List<LatLng> area = new ArrayList<>();
                area.add(new LatLng(user.getCity().getLat(),user.getCity().getLng()));
                userGamesFilter.setArea(area);
                userGamesFilter.setZoom(10.0f);
            } else {
                List<LatLng> area = new ArrayList<>();
                area.add(BaseMapFragment.defaultCenter);
                userGamesFilter.setArea(area);
                userGamesFilter.setZoom(10.0f);
            }
        }
        return userGamesFilter;
    }

    private void setUserGamesFilter(GamesFilter userGamesFilter) {
        this.userGamesFilter = userGamesFilter;
    }

    /**
     * Starts empty. Because resetFilters clears it, a user change yields a fresh empty filter.
     */
    public GamesFilter getGroupCalendarGamesFilter() {
        if (groupCalendarGamesFilter == null) {
            groupCalendarGamesFilter = new GamesFilter();
        }
        return groupCalendarGamesFilter;
    }

    private void setGroupCalendarGamesFilter(GamesFilter groupCalendarGamesFilter) {
        this.groupCalendarGamesFilter = groupCalendarGamesFilter;
    }

    public UserFilter getAllUsersFilter() {
        if (allUsersFilter == null) {
            allUsersFilter = new UserFilter();
        }
        return allUsersFilter;
    }

    private void setAllUsersFilter(UserFilter allUsersFilter) {
        this.allUsersFilter = allUsersFilter;
    }

    /**
     * The friends, user-friends, place-users, user and group filters start empty. resetFilters
     * does not clear them, so they survive a user change.
     */
    public UserFilter getFriendsFilter() {
        if (friendsFilter == null) {
            friendsFilter = new UserFilter();
        }
        return friendsFilter;
    }

    private void setFriendsFilter(UserFilter friendsFilter) {
        this.friendsFilter = friendsFilter;
    }

    public UserFilter getUserFriendsFilter() {
        if (userFriendsFilter == null) {
            userFriendsFilter = new UserFilter();
        }
        return userFriendsFilter;
    }

    public void setUserFriendsFilter(UserFilter userFriendsFilter) {
        this.userFriendsFilter = userFriendsFilter;
    }

    public UserFilter getPlaceUsersFilter() {
        if (placeUsersFilter == null) {
            placeUsersFilter = new UserFilter();
        }
        return placeUsersFilter;
    }

    public void setPlaceUsersFilter(UserFilter placeUsersFilter) {
        this.placeUsersFilter = placeUsersFilter;
    }

    public UserFilter getUserFilter() {
        if (userFilter == null) {
            userFilter = new UserFilter();
        }
        return userFilter;
    }

    public void setUserFilter(UserFilter userFilter) {
        this.userFilter = userFilter;
    }

    public GroupsFilter getGroupsFilter() {
        if (groupsFilter == null) {
            groupsFilter = new GroupsFilter();
        }
        return groupsFilter;
    }

    public void setGroupsFilter(GroupsFilter groupsFilter) {
        this.groupsFilter = groupsFilter;
    }

    public GroupsFilter getMyGroupsFilter() {
        if (myGroupsFilter == null) {
            myGroupsFilter = new GroupsFilter();
        }
        return myGroupsFilter;
    }

    private void setMyGroupsFilter(GroupsFilter myGroupsFilter) {
        this.myGroupsFilter = myGroupsFilter;
    }

    /**
     * The only group filter seeded on creation: it is marked active. It is also kept across user
     * changes.
     */
    public GroupsFilter getActiveGroupsFilter() {
        if (activeGroupsFilter == null) {
            activeGroupsFilter = new GroupsFilter();
            activeGroupsFilter.setActive(true);
        }
        return activeGroupsFilter;
    }

    public void setActiveGroupsFilter(GroupsFilter activeGroupsFilter) {
        this.activeGroupsFilter = activeGroupsFilter;
    }

    /**
     * Null until a caller stores the map location.
     */
    public List<LatLng> getCenterPoints() {
        return centerPoints;
    }

    public void setCenterPoints(List<LatLng> centerPoints) {
        this.centerPoints = centerPoints;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public List<LatLng> getBoundaryPoints() {
        return boundaryPoints;
    }

    public void setBoundaryPoints(List<LatLng> boundaryPoints) {
        this.boundaryPoints = boundaryPoints;
    }

    public float getZoomLevel() {
        return zoomLevel;
    }

    public void setZoomLevel(float zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    /**
     * Nulling the fields makes the next getter call rebuild each filter from the current user. The
     * map fields and the filters not listed here keep their values.
     */
    private void resetFilters() {
        placeFilter = null;
        createGamePlaceFilter = null;
        gamesFilter = null;
        userGamesFilter = null;
        allUsersFilter = null;
        groupCalendarGamesFilter = null;
    }

    /**
     * The flags are checked in order, so when both are present the places screen wins. When
     * neither is present the filter is not stored. types must be non-null.
     */
    public void assignPlaceFilter(HashSet<Enum> types, PlaceFilter filter) {
        if (types.contains(PlaceParams.From.FromPlaces)) {
            setPlaceFilter(filter);
        } else if (types.contains(PlaceParams.From.FromCreateGame)) {
            setCreateGamePlaceFilter(filter);
        }
    }

    /**
     * The priority order is AllEvent, then GroupCalendarEvent, then MyEvent; only the first match
     * is stored.
     */
    public void assignGamesFilter(HashSet<Enum> types, GamesFilter filter) {
        if (types.contains(GameParams.Type.AllEvent)) {
            setGamesFilter(filter);
        } else if (types.contains(GameParams.Type.GroupCalendarEvent)) {
            setGroupCalendarGamesFilter(filter);
        } else if (types.contains(GameParams.Type.MyEvent)) {
            setUserGamesFilter(filter);
        }
    }

    /**
     * MyGroup is checked before Group, so a set containing both updates only the my-groups filter.
     */
    public void assignGroupsFilter(HashSet<Enum> types, GroupsFilter filter) {
        if (types.contains(GroupParams.Type.MyGroup)) {
            setMyGroupsFilter(filter);
        } else if (types.contains(GroupParams.Type.Group)) {
            setGroupsFilter(filter);
        }
    }

    /**
     * Only AllUsers and MyFriends are routed here. UserFriends and PlaceUsers filters are stored
     * through their own public setters instead.
     */
    public void assignUserFilter(HashSet<Enum> types, UserFilter filter) {
        if (types.contains(UserParams.Type.AllUsers)) {
            setAllUsersFilter(filter);
        } else if (types.contains(UserParams.Type.MyFriends)) {
            setFriendsFilter(filter);
        }
    }
}
