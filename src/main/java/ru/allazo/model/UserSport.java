/*
 * Links a user to one sport through user_id and activity_id, and lists the user's preferred roles
 * in it. The activity object, the game pattern and a display flag for the roles are marked
 * @Exclude. Per the file's own note this means they are not serialized, so only the ids and roles
 * are carried.
 */
package ru.allazo.model;

import java.util.ArrayList;

/**
 * Объект спорт пользователя
 */
public class UserSport extends BaseModelObject {

    /**
     * Идентификатор пользователя
     */
    private int user_id;

    /**
     * Identifier of the sport. It is set separately from the activity field, and setting one does
     * not update the other.
     */
    private int activity_id;

    /**
     * Вид спорта
     */
    @Exclude
    private Activity activity;

    /**
     * Предпочтительные роли
     */
    private ArrayList<UserSportRole> preferred_roles;

    /**
     * Held only on the object and excluded like activity; nothing here fills it.
     */
    @Exclude
    private GamePattern game_pattern;

    /**
     * Признак отображения preferred roles (не сериализуется)
     */
    @Exclude
    private boolean showPreferredRoles = true;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public ArrayList<UserSportRole> getPreferred_roles() {
        return preferred_roles;
    }

    public void setPreferred_roles(ArrayList<UserSportRole> preferred_roles) {
        this.preferred_roles = preferred_roles;
    }

    public GamePattern getGame_pattern() {
        return game_pattern;
    }

    public void setGame_pattern(GamePattern game_pattern) {
        this.game_pattern = game_pattern;
    }

    /**
     * Defaults to true, so roles are shown unless a caller turns this off.
     */
    public boolean isShowPreferredRoles() {
        return showPreferredRoles;
    }

    public void setShowPreferredRoles(boolean showPreferredRoles) {
        this.showPreferredRoles = showPreferredRoles;
    }

    public int getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(int activity_id) {
        this.activity_id = activity_id;
    }
}
