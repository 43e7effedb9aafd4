package ru.allazo.ui.main_screen;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.common.internal.Sets;
import com.nvanbenschoten.motion.ParallaxImageView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.R;
import ru.allazo.eventbus.ChangeUserCurrentEvent;
import ru.allazo.model.City;
import ru.allazo.model.Game;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.chat.activities.ChatsActivity;
import ru.allazo.ui.city.activities.ChooseSingleCityActivity;
import ru.allazo.ui.games.GameParams;
import ru.allazo.ui.games.GamesFilter;
import ru.allazo.ui.games.activities.GameCreateActivity;
import ru.allazo.ui.games.activities.GamesActivity;
import ru.allazo.ui.group.GroupParams;
import ru.allazo.ui.group.activities.GroupsListActivity;
import ru.allazo.ui.place.PlaceFilter;
import ru.allazo.ui.place.PlaceParams;
import ru.allazo.ui.place.activities.PlacesActivity;
import ru.allazo.ui.user.UserParams;
import ru.allazo.ui.user.activities.UsersActivity;

public class MainScreenFragment extends BaseFragment {


    // View
    @BindView(R.id.pmvMainScreen)
    ParallaxImageView pmvMainScreen;
    @BindView(R.id.llMainScreen)
    LinearLayout llMainScreen;
    @BindView(R.id.tvMainScreenNewMessageCount)
    TextView tvMainScreenNewMessageCount;

    // Vars
    private Intent pendingIntent;
    private final String intentKey = "INTENT";


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if(savedInstanceState != null) {

            pendingIntent = savedInstanceState.getParcelable(intentKey);
        } else {

            pendingIntent = null;
        }
    }

    @Override
    public void onResume() {

        super.onResume();

        updateMessageCount();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_main_screen, null);

        ButterKnife.bind(this, v);

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar supportActionBar = activity.getSupportActionBar();

        if(supportActionBar != null) {

            supportActionBar.setDisplayShowTitleEnabled(false);
            supportActionBar.setDisplayShowCustomEnabled(true);
            View actionBar = LayoutInflater.from(getActivity()).inflate(R.layout.toolbar_logo, null);
            supportActionBar.setCustomView(actionBar, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            ((ImageView) actionBar.findViewById(R.id.ivHeaderImageLogo)).
                    setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorWhite));
            ((ImageView) actionBar.findViewById(R.id.ivHeaderImageLogo)).setImageResource(R.drawable.mys_logo);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            int heightTheme = 0;
            TypedValue tv = new TypedValue();
            if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {

                heightTheme = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
            }

            int height = 0;
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");

            if(resourceId > 0) {
                height = getResources().getDimensionPixelSize(resourceId);
            }

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) llMainScreen.getLayoutParams();
            lp.setMargins(0, heightTheme + height + height / 2, 0, 0);
        }
    }

    @Override
    public void onStart() {

        super.onStart();

        eventBus.register(this);
        pmvMainScreen.registerSensorManager();
    }

    @Override
    public void onStop() {

        eventBus.unregister(this);
        pmvMainScreen.unregisterSensorManager();

        super.onStop();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {

        super.onSaveInstanceState(outState);

        outState.putParcelable(intentKey, pendingIntent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChangeUserCurrentEvent event) {

        updateMessageCount();
    }

    private void updateMessageCount() {

        if(userSession.getUser() != null &&
           userSession.getUser().counters != null &&
           userSession.getUser().counters.getUnread_chat_count() > 0) {

            tvMainScreenNewMessageCount.setText(String.valueOf(userSession.getUser().counters.getUnread_chat_count()));
            tvMainScreenNewMessageCount.setVisibility(View.VISIBLE);
        }else {

            tvMainScreenNewMessageCount.setText("");
            tvMainScreenNewMessageCount.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.btMainScreenEvents)
    public void onClickEvents(View view) {

        analyticsTracker.trackEvent("\u0413\u043b\u0430\u0432\u043d\u0430\u044f \u0441\u0442\u0440\u0430\u043d\u0438\u0446\u0430",
                "\u041a\u043b\u0438\u043a \u043d\u0430 \u043c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f");

        GamesFilter gamesFilter = userSession.getUserGamesFilter(getActivity());

        Intent intent = new Intent(getActivity(), GamesActivity.class);
        intent.putExtra("EXTRA_PARAMS", Sets.newHashSet(GameParams.Type.MyEvent));
        intent.putExtra("EXTRA_GAME_FILTER_KEY", localCache.saveLocalObject(gamesFilter));
        startActivity(intent);
    }

    @OnClick(R.id.btMainScreenPlaces)
    public void onClickPlaces(View view) {

        analyticsTracker.trackEvent("\u0413\u043b\u0430\u0432\u043d\u0430\u044f \u0441\u0442\u0440\u0430\u043d\u0438\u0446\u0430",
                "\u041a\u043b\u0438\u043a \u043d\u0430 \u043f\u043b\u043e\u0449\u0430\u0434\u043a\u0438");

        PlaceFilter placeFilter = userSession.getPlaceFilter(getActivity());

        if(placeFilter.getCity() == null) {

            Intent intent = new Intent(getActivity(), ChooseSingleCityActivity.class);
            startActivityForResult(intent, 5012);
        }else {

            Intent intent = new Intent(getActivity(), PlacesActivity.class);
            intent.putExtra("EXTRA_PARAMS", Sets.newHashSet(PlaceParams.Type.Show, PlaceParams.From.FromPlaces));
            intent.putExtra("EXTRA_PLACE_FILTER_KEY", localCache.saveLocalObject(placeFilter));
            startActivity(intent);
        }
    }

    @OnClick(R.id.btMainScreenUsers)
    public void onClickUsers(View view) {

        analyticsTracker.trackEvent("\u0413\u043b\u0430\u0432\u043d\u0430\u044f \u0441\u0442\u0440\u0430\u043d\u0438\u0446\u0430",
                "\u041a\u043b\u0438\u043a \u043d\u0430 \u0443\u0447\u0430\u0441\u0442\u043d\u0438\u043a\u043e\u0432");

        Intent intent = new Intent(getActivity(), UsersActivity.class);
        intent.putExtra("EXTRA_PARAMS", Sets.newHashSet(UserParams.Type.AllUsers));
        intent.putExtra("EXTRA_USER_FILTER_KEY", localCache.saveLocalObject(userSession.getAllUsersFilter()));
        startActivity(intent);
    }

    @OnClick(R.id.btMainScreenGroups)
    public void onClickGroups(View view) {

        analyticsTracker.trackEvent("\u0413\u043b\u0430\u0432\u043d\u0430\u044f \u0441\u0442\u0440\u0430\u043d\u0438\u0446\u0430",
                "\u041a\u043b\u0438\u043a \u043d\u0430 \u043a\u043e\u043c\u0430\u043d\u0434\u044b");

        Intent intent = new Intent(getActivity(), GroupsListActivity.class);
        intent.putExtra("EXTRA_PARAMS", Sets.newHashSet(GroupParams.Type.MyGroup));
        intent.putExtra("EXTRA_GROUP_FILTER_KEY", localCache.saveLocalObject(userSession.getMyGroupsFilter()));
        startActivity(intent);
    }

    @OnClick(R.id.btMainScreenNewEvent)
    public void onClickCalendar(View view) {

        analyticsTracker.trackEvent("\u0413\u043b\u0430\u0432\u043d\u0430\u044f \u0441\u0442\u0440\u0430\u043d\u0438\u0446\u0430",
                "\u043a\u043b\u0438\u043a \u043d\u0430 \u0421\u043e\u0437\u0434\u0430\u043d\u0438\u0435 \u043c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f");
        analyticsTracker.trackEvent("\u0421\u043e\u0437\u0434\u0430\u043d\u0438\u0435 \u043c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f",
                "\u0413\u043b\u0430\u0432\u043d\u0430\u044f \u0441\u0442\u0440\u0430\u043d\u0438\u0446\u0430");

        // -1 marks a game that is not created yet
        Game createdGame = new Game(-1);

        String game = localCache.saveModelObject(createdGame);
        Intent intent = new Intent(getActivity(), GameCreateActivity.class);
        intent.putExtra("EXTRA_GAME_KEY", game);
        startActivity(intent);
    }

    @OnClick(R.id.btMainScreenFindEvent)
    public void onClickFindEvent(View view) {

        analyticsTracker.trackEvent("\u0413\u043b\u0430\u0432\u043d\u0430\u044f \u0441\u0442\u0440\u0430\u043d\u0438\u0446\u0430",
                "\u041f\u043e\u0438\u0441\u043a \u043c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u0439");

        if(userSession.getGamesFilter(getActivity()).getCity() == null) {

            Intent intent = new Intent(getActivity(), ChooseSingleCityActivity.class);
            startActivityForResult(intent, 2022);
        }else {

            GamesFilter gamesFilter = userSession.getGamesFilter(getActivity());

            Intent intent = new Intent(getActivity(), GamesActivity.class);
            intent.putExtra("EXTRA_PARAMS", Sets.newHashSet(GameParams.Type.AllEvent));
            intent.putExtra("EXTRA_GAME_FILTER_KEY", localCache.saveLocalObject(gamesFilter));
            startActivity(intent);
        }
    }

    @OnClick(R.id.btMainScreenChats)
    public void onClickChats(View view) {

        analyticsTracker.trackEvent("\u0413\u043b\u0430\u0432\u043d\u0430\u044f \u0441\u0442\u0440\u0430\u043d\u0438\u0446\u0430",
                "\u041a\u043b\u0438\u043a \u043d\u0430 \u0447\u0430\u0442\u044b");

        Intent intent = new Intent(getActivity(), ChatsActivity.class);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            case 2022 :

                if(resultCode == Activity.RESULT_OK) {

                    City city = (City) localCache.loadModelObject(data.getStringExtra("EXTRA_CITY_KEY"));
                    GamesFilter gamesFilter = userSession.getGamesFilter(getActivity());
                    gamesFilter.setCity(city);

                    Intent intent = new Intent(getActivity(), GamesActivity.class);
                    intent.putExtra("EXTRA_PARAMS", Sets.newHashSet(GameParams.Type.AllEvent));
                    intent.putExtra("EXTRA_GAME_FILTER_KEY", localCache.saveLocalObject(gamesFilter));
                    startActivity(intent);
                }

                break;
            case 5012 :

                if(resultCode == Activity.RESULT_OK) {

                    City city = (City) localCache.loadModelObject(data.getStringExtra("EXTRA_CITY_KEY"));
                    PlaceFilter placeFilter = userSession.getPlaceFilter(getActivity());
                    placeFilter.setCity(city);

                    Intent intent = new Intent(getActivity(), PlacesActivity.class);
                    intent.putExtra("EXTRA_PARAMS", Sets.newHashSet(PlaceParams.Type.Show, PlaceParams.From.FromPlaces));
                    intent.putExtra("EXTRA_PLACE_FILTER_KEY", localCache.saveLocalObject(placeFilter));
                    startActivity(intent);
                }

                break;
        }
    }

    @Override
    public String getTitle() {

        return "";
    }
}
