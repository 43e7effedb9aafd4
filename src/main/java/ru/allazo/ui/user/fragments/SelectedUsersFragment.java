/*
 * Loads a user list from the local cache by the key in the arguments and shows it with a check
 * mark per row. The check marks live in a SparseArray that is itself kept in the cache; only its
 * key goes into the saved state. The adapter receives the same list and array, and its callbacks
 * index the list by position. Done collects the checked users for the host.
 */
package ru.allazo.ui.user.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import ru.allazo.R;
import ru.allazo.model.UserShort;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.user.activities.UserInfoActivity;
import ru.allazo.ui.user.adapters.SelectedUserAdapter;

/**
 * Фрагмент для отображения выбранных участников. Every user of the list starts checked; Done hands
 * the still checked ones to the host activity.
 */
public class SelectedUsersFragment extends BaseFragment implements SelectedUserAdapter.OnItemClickListener,
        SelectedUserAdapter.OnItemCheckListener {

    /**
     * Bundle key for the cache key of the check-state array, not for the array itself.
     */
    private final String keyCheckedStates = "CHECKED_STATES_KEY";

    @BindView(R.id.rvwSelectedUsers)
    RecyclerView rvwSelectedUsers;

    private List<UserShort> users;
    /**
     * Keyed by user id, as SelectedUserAdapter reads it.
     */
    private SparseArray<Boolean> checkedStates;
    private String checkedStatesKey;

    private SelectedUsersOnChangeListener changeListener;

    public interface SelectedUsersOnChangeListener {
        void onSelectedUsersChanged(List<UserShort> selectedUsers);
    }

    /**
     * The key names a cached user list. Keeping it in the arguments lets the list be reloaded
     * after recreation.
     */
    public static SelectedUsersFragment newInstance(@NonNull String selectedUsersKey) {
        SelectedUsersFragment fragment = new SelectedUsersFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_SELECTED_USERS_KEY", selectedUsersKey);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        users = localCache.loadList(getArguments().getString("EXTRA_SELECTED_USERS_KEY"));
        // A key with no cached list gives an empty screen rather than a crash.
        if (users == null) {
            users = new ArrayList<>();
        }

        // On recreation the states come back from the cache under the saved key, so checks made
        // before the rotation are kept.
        if (savedInstanceState != null) {
            checkedStatesKey = savedInstanceState.getString(keyCheckedStates);
            checkedStates = localCache.loadSparseArray(checkedStatesKey);
        } else {
            checkedStates = new SparseArray<>();
            for (UserShort user : users) {
                checkedStates.put(user.getId(), true);
            }
            // Stored right away so a key exists before the first onSaveInstanceState.
            checkedStatesKey = localCache.saveSparseArray(checkedStates);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the current array back under the same key, so the cached copy matches the latest
        // checks when the key is saved.
        localCache.putSparseArray(checkedStatesKey, checkedStates);
        outState.putString(keyCheckedStates, checkedStatesKey);
    }

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_selected_users, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        rvwSelectedUsers.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvwSelectedUsers.setAdapter(new SelectedUserAdapter(users, checkedStates, this, this));

        // Changes are reported only if the host activity implements the listener.
        if (getActivity() instanceof SelectedUsersOnChangeListener) {
            changeListener = (SelectedUsersOnChangeListener) getActivity();
        }
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(getActivity(), UserInfoActivity.class);
        // Only the cache key of the chosen user travels in the intent.
        intent.putExtra("EXTRA_USER_KEY", localCache.saveModelObject(users.get(position)));
        startActivity(intent);
    }

    @Override
    public void onItemChecked(int position, boolean isChecked) {
        if (isChecked) {
            // Unchecking removes the id rather than storing false. Reads use a false default, so
            // an absent id means unchecked.
            checkedStates.put(users.get(position).getId(), true);
        } else {
            checkedStates.remove(users.get(position).getId());
        }
    }

    @OnClick(R.id.btnSelectedUsersDone)
    public void onSelectedUsersDoneClick(View view) {
        List<UserShort> selectedUsers = new ArrayList<>();
        // For example, users with ids 3, 5 and 7, with user 5 unchecked, leave {3, 7} in the
        // array, and Done yields users 3 and 7 in list order. Two users with the same id share one
        // state.
        for (UserShort user : users) {
            if (checkedStates.get(user.getId(), false)) {
                selectedUsers.add(user);
            }
        }
        // Without a listening host, the tap builds the list and does nothing else.
        if (changeListener != null) {
            changeListener.onSelectedUsersChanged(selectedUsers);
        }
    }

    @Override
    public String getTitle() {
        return getString(R.string.selected_users_title);
    }
}
