/*
 * A mutable holder of user-search criteria: city, gender, activity, level, roles, position, an
 * active flag, a price range with currency, and a user or place that scopes the search. Every
 * field starts null, and null means that criterion is unset. UserFilterUtils reads the fields to
 * build display text, to test which criteria are set and to clear them.
 */
package ru.allazo.ui.user;

import java.math.BigDecimal;
import java.util.List;

import ru.allazo.model.Activity;
import ru.allazo.model.City;
import ru.allazo.model.Currency;
import ru.allazo.model.GamePosition;
import ru.allazo.model.InfoRole;
import ru.allazo.model.Place;
import ru.allazo.model.SportLevel;
import ru.allazo.model.User;
import ru.allazo.ui.BaseLocalObject;

public class UserFilter extends BaseLocalObject {
    private City city;
    /**
     * Held as text. UserFilterUtils compares it with the toString of User.GENDER.MALE and FEMALE,
     * and any other value shows as empty text.
     */
    private String gender;
    private Activity activity;
    private SportLevel sportLevel;
    /**
     * Null and an empty list both count as no role criterion in UserFilterUtils.hasRoles.
     */
    private List<InfoRole> roles;
    private GamePosition gamePosition;
    /**
     * A boolean kept as text and read with Boolean.valueOf. A null or empty value means unset, and
     * any text other than "true" (in any case) reads as false.
     */
    private String active;
    /**
     * Each bound is optional on its own: null means no lower or upper price limit.
     */
    private BigDecimal minPrice;
    private BigDecimal maxPrice;
    private Currency currency;
    /**
     * user and place are counted by hasAnyFilter but not by hasBasicFilter.
     * UserFilterUtils.resetFilter does not clear them.
     */
    private User user;
    private Place place;

    public City getCity() {
        return city;
    }

    public void setCity(City city) {
        this.city = city;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public SportLevel getSportLevel() {
        return sportLevel;
    }

    public void setSportLevel(SportLevel sportLevel) {
        this.sportLevel = sportLevel;
    }

    public List<InfoRole> getRoles() {
        return roles;
    }

    public void setRoles(List<InfoRole> roles) {
        this.roles = roles;
    }

    public GamePosition getGamePosition() {
        return gamePosition;
    }

    public void setGamePosition(GamePosition gamePosition) {
        this.gamePosition = gamePosition;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public BigDecimal getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(BigDecimal minPrice) {
        this.minPrice = minPrice;
    }

    public BigDecimal getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(BigDecimal maxPrice) {
        this.maxPrice = maxPrice;
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Place getPlace() {
        return place;
    }

    public void setPlace(Place place) {
        this.place = place;
    }

}
