/*
 * Base activity that reads the user key passed under EXTRA_USER_KEY when it is created and returns
 * it to callers through onUserCurrentChanged.
 */
package ru.allazo.ui.user.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;

import ru.allazo.ui.navigation_drawer.BaseNavigationDrawerWithToolbarActivity;

/**
 * Базовая активити изменения пользователей
 */

public abstract class BaseUsersChangeActivity extends BaseNavigationDrawerWithToolbarActivity {

    private String userKey;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // получаем переданный ключ пользователя
        userKey = getIntent().getStringExtra("EXTRA_USER_KEY");
    }

    /**
     * Returns null before onCreate has run or when the starting intent carried no key.
     */
    public String onUserCurrentChanged() {
        return userKey;
    }

}
