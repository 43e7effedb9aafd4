/*
 * Shows a confirmation screen for a complaint about a place, game or user, and lets the user open
 * the item that was complained about. newInstance packs the complaint type, item id and item name
 * into the arguments, and onCreate reads them back. onActivityCreated needs the bound view, so it
 * runs afterwards: it picks the branch that matches the type, attaches a click handler, and fills
 * in the message, icon and action text. The click handler builds a minimal model holding only the
 * id and name, stores it in the inherited localCache and starts the detail activity with the
 * returned key. A type that matches none of the three confirm values leaves the view without text
 * or click handling.
 */
package ru.allazo.ui.complaint.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.common.internal.Sets;

import ru.allazo.R;
import ru.allazo.model.Game;
import ru.allazo.model.Place;
import ru.allazo.model.PushMessageData;
import ru.allazo.model.User;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.games.activities.GameInfoActivity;
import ru.allazo.ui.place.PlaceParams;
import ru.allazo.ui.place.activities.PlaceInfoActivity;
import ru.allazo.ui.user.activities.UserInfoActivity;
import ru.allazo.ui.widget.ViewContentInfo;

public class ComplaintInfoFragment extends BaseFragment {

    /**
     * Argument keys shared by newInstance and onCreate.
     */
    private static final String EXTRA_TYPE = "EXTRA_TYPE";
    private static final String EXTRA_ID = "EXTRA_ID";
    private static final String EXTRA_NAME = "EXTRA_NAME";

    @BindView(R.id.vcw_complaint_info)
    ViewContentInfo vcwComplaintInfo;

    private String complaintType;
    private int targetId;
    private String targetName;

    /**
     * type is compared with the confirm notification values, so it should be the value of
     * PLACE_COMPLAINT_CONFIRM, GAME_COMPLAINT_CONFIRM or USER_COMPLAINT_CONFIRM; id and name are
     * only shown and forwarded.
     */
    public static ComplaintInfoFragment newInstance(@NonNull String type, int id, @NonNull String name) {
        ComplaintInfoFragment fragment = new ComplaintInfoFragment();
        Bundle args = new Bundle();

        args.putString(EXTRA_TYPE, type);
        args.putInt(EXTRA_ID, id);
        args.putString(EXTRA_NAME, name);

        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_complaint_info, null);

        // Fills vcwComplaintInfo, which onActivityCreated dereferences after this callback has
        // run.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments is non-null only when the fragment was built through newInstance; a missing
        // type leaves complaintType null, and the equals checks in onActivityCreated then throw.
        complaintType = getArguments().getString(EXTRA_TYPE);
        targetId = getArguments().getInt(EXTRA_ID);
        targetName = getArguments().getString(EXTRA_NAME);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        vcwComplaintInfo.setGravity(Gravity.CENTER);

        // The same three-way test on complaintType is repeated in bindContentInfo, so a new
        // complaint type needs a branch in both places.
        if (complaintType.equals(PushMessageData.NotificationType.PLACE_COMPLAINT_CONFIRM.getValue())) {
            vcwComplaintInfo.setOnClickListener(v -> {
                Place place = new Place();

                place.setId(targetId);
                place.setName(targetName);

                Intent intent = new Intent(getActivity(), PlaceInfoActivity.class);

                // Only the cache key goes into the intent, not the Place object itself.
                String key = localCache.saveModelObject(place);

                intent.putExtra("EXTRA_PLACE_KEY", key);
                // Place details open with the Show parameter, the game screen below gets an empty
                // parameter set, and the user screen gets no parameter extra.
                intent.putExtra("EXTRA_PARAMS", Sets.newHashSet(PlaceParams.Type.Show));

                startActivity(intent);
            });
        } else if (complaintType.equals(PushMessageData.NotificationType.GAME_COMPLAINT_CONFIRM.getValue())) {
            vcwComplaintInfo.setOnClickListener(v -> {
                Game game = new Game();

                game.setId(targetId);
                game.setName(targetName);

                Intent intent = new Intent(getActivity(), GameInfoActivity.class);

                String key = localCache.saveModelObject(game);

                intent.putExtra("EXTRA_GAME_KEY", key);
                intent.putExtra("EXTRA_PARAMS", Sets.newHashSet());

                startActivity(intent);
            });
        } else if (complaintType.equals(PushMessageData.NotificationType.USER_COMPLAINT_CONFIRM.getValue())) {
            vcwComplaintInfo.setOnClickListener(v -> {
                User user = new User();

                user.setId(targetId);
                user.setNickname(targetName);

                Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                intent.putExtra("EXTRA_USER_KEY", localCache.saveModelObject(user));

                startActivity(intent);
            });
        }

        bindContentInfo();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregisters from the inherited event bus on every stop.
        eventBus.unregister(this);
    }

    @Override
    public String getTitle() {
        // The title reuses the complaint cause dialog string for every complaint type.
        return getString(R.string.complaint_dialog_title_cause);
    }

    private void bindContentInfo() {
        if (complaintType.equals(PushMessageData.NotificationType.PLACE_COMPLAINT_CONFIRM.getValue())) {
            vcwComplaintInfo.setContentInfoHtmlText(getString(R.string.complaint_info_success_place, targetName));
            vcwComplaintInfo.setContentInfoIcon("{icon-place-spam @dimen/xXXlarge_icon_size}");
            vcwComplaintInfo.setContentInfoActionText(getString(R.string.complaint_info_go_to_place));
        } else if (complaintType.equals(PushMessageData.NotificationType.GAME_COMPLAINT_CONFIRM.getValue())) {
            vcwComplaintInfo.setContentInfoHtmlText(getString(R.string.complaint_info_success_game, targetName));
            vcwComplaintInfo.setContentInfoIcon("{icon-event-blocked @dimen/xXXlarge_icon_size}");
            vcwComplaintInfo.setContentInfoActionText(getString(R.string.complaint_info_go_to_game));
        } else if (complaintType.equals(PushMessageData.NotificationType.USER_COMPLAINT_CONFIRM.getValue())) {
            vcwComplaintInfo.setContentInfoHtmlText(getString(R.string.complaint_info_success_user, targetName));
            vcwComplaintInfo.setContentInfoIcon("{icon-black-list @dimen/xXXlarge_icon_size}");
            vcwComplaintInfo.setContentInfoActionText(getString(R.string.complaint_info_go_to_user));
        }
    }
}
