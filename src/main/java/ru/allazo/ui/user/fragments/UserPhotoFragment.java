/*
 * Opens a user identified by a cache key and shows that user's photo screen. newInstance stores
 * the key in the fragment arguments. onCreate reads the key back and loads the User from
 * localCache. onSaveInstanceState writes the User back under the same key, and the title is
 * derived from it.
 */
package ru.allazo.ui.user.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.allazo.R;
import ru.allazo.model.User;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.user.UserUtils;

public class UserPhotoFragment extends BaseFragment {

    // Key для localCache.
    private String userKey;

    private User user;

    @BindView(R.id.iv_user_photo)
    ImageView ivUserPhoto;

    /**
     * The argument key "EXTRA_USER_KEY" is repeated literally in onCreate, so both strings must
     * change together.
     */
    public static UserPhotoFragment newInstance(@NonNull String userKey) {
        UserPhotoFragment fragment = new UserPhotoFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_USER_KEY", userKey);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userKey = getArguments().getString("EXTRA_USER_KEY");
        // The cast throws ClassCastException if the cache holds a non-User object under this key;
        // user may still be null if nothing was stored.
        user = (User) localCache.loadModelObject(userKey);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Re-storing under the same key lets a recreated fragment's onCreate find the user again.
        localCache.putModelObject(userKey, user);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_photo, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public String getTitle() {
        return UserUtils.getNicknameOrEmpty(user);
    }
}
