/*
 * Describes one role a user takes in a sport: the role code and its localized name, a position, a
 * level and a price range with its currency. Prices are held as doubles but exposed as BigDecimal
 * rounded to two decimals.
 */
package ru.allazo.model;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class UserSportRole extends BaseModelObject {

    /**
     * game_role is stored as a plain String; nothing in this class converts between it and this
     * enum.
     */
    public enum GameRole {
        PLAYER, JUDGE, TRAINER, VIEWER
    }

    /**
     * Игровая роль
     */
    private String game_role;

    /**
     * Игровая роль (локализованное значение)
     */
    private String game_role_name;

    /**
     * Идентификатор игровой позиции
     */
    private int game_position_id;

    private int sport_level_id;

    private double price_from;
    private double price_to;

    private int currency_id;
    private String currency_name;

    public String getGame_role() {
        return game_role;
    }

    public void setGame_role(String game_role) {
        this.game_role = game_role;
    }

    public String getGame_role_name() {
        return game_role_name;
    }

    public void setGame_role_name(String game_role_name) {
        this.game_role_name = game_role_name;
    }

    public int getGame_position_id() {
        return game_position_id;
    }

    public void setGame_position_id(int game_position_id) {
        this.game_position_id = game_position_id;
    }

    public int getSport_level_id() {
        return sport_level_id;
    }

    public void setSport_level_id(int sport_level_id) {
        this.sport_level_id = sport_level_id;
    }

    /**
     * new BigDecimal(double) keeps the double's exact binary value before rounding, so a stored
     * 1.005 (really 1.00499999…) becomes 1.00, not 1.01.
     */
    public BigDecimal getPrice_from() {
        return new BigDecimal(price_from).setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * doubleValue may lose precision beyond what a double can hold, and a null argument throws
     * NullPointerException.
     */
    public void setPrice_from(BigDecimal price_from) {
        this.price_from = price_from.doubleValue();
    }

    public BigDecimal getPrice_to() {
        return new BigDecimal(price_to).setScale(2, RoundingMode.HALF_UP);
    }

    public void setPrice_to(BigDecimal price_to) {
        this.price_to = price_to.doubleValue();
    }

    public int getCurrency_id() {
        return currency_id;
    }

    public void setCurrency_id(int currency_id) {
        this.currency_id = currency_id;
    }

    public String getCurrency_name() {
        return currency_name;
    }

    public void setCurrency_name(String currency_name) {
        this.currency_name = currency_name;
    }
}
