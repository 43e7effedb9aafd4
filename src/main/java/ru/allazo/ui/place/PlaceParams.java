/*
 * Groups four enums of place parameters; PlaceFilter defaults its view type to ViewType.List.
 */
package ru.allazo.ui.place;

public class PlaceParams {

    public enum Type {Search, Select, Show}

    public enum From {FromGame, FromPlaces, FromGamesFilter, FromUserGamesFilter, FromCreateGame}

    public enum ViewType {List, Map}

    public enum Create {CreateAddressPoint, CreatePlace}
}
