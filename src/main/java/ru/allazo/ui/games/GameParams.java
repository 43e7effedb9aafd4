/*
 * Groups enums, each a fixed set of named options: event list types, view modes, flags, editing
 * actions, target tabs and origin screens.
 */
package ru.allazo.ui.games;

public class GameParams {

    public enum Type {
        AllEvent,
        MyEvent,
        GroupEvent,
        GroupCalendarEvent,
        GameRepeatEvent,
        UserEvent,
        PlaceEvent
    }

    public enum ViewType {
        List,
        Map,
        Calendar
    }

    public enum Flag {
        CanAddGame,
        IsNotShowFilter,
        Search,
        IsNotGetNotifications,
        ShowSuggestDialog
    }

    public enum Action {
        Create,
        Edit,
        Copy
    }

    public enum TargetTab {
        Base,
        Members,
        Teams
    }

    public enum From {
        FromCreate,
        FromNotifications
    }
}
