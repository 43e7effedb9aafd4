/*
 * Shows a game being created, edited or copied as a list of rows, one per field, and sends the
 * finished game to the server. The game lives in the local cache under a key from the arguments.
 * Each clickable row first writes the in-memory game back under that key, then opens an editor
 * activity that reads it. The editor returns a key that onActivityResult reloads from. The action
 * (Create, Edit or Copy) picks which sections show, what the main button does and which job runs.
 * Job results arrive as sticky GameResponse events while the fragment is started; they replace the
 * held game and are passed to the host activity.
 */
package ru.allazo.ui.games.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.SwitchCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.common.internal.Sets;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.TimeZone;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.MyDateUtils;
import ru.allazo.R;
import ru.allazo.model.ActivityGroup;
import ru.allazo.model.Game;
import ru.allazo.model.GameRepeat;
import ru.allazo.model.response.GameResponse;
import ru.allazo.network.jobs.PostGamesJob;
import ru.allazo.network.jobs.PutGameJob;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.dialogs.BaseActionAlertDialogFragment;
import ru.allazo.ui.dialogs.action.ActionDialogFragment;
import ru.allazo.ui.dialogs.date.ChooseDateDialogFragment;
import ru.allazo.ui.games.GameParams;
import ru.allazo.ui.games.GameUtils;
import ru.allazo.ui.games.activities.GameCreateUpdateCityActivity;
import ru.allazo.ui.games.activities.GamesCreateUpdateNameActivity;
import ru.allazo.ui.games.activities.GamesCreateUpdateRepeatActivity;
import ru.allazo.ui.games.activities.GamesCreateUpdateStartDateActivity;
import ru.allazo.ui.games.activities.GamesCreateUpdateStartTimeActivity;
import ru.allazo.ui.place.PlaceFilter;
import ru.allazo.ui.place.PlaceParams;
import ru.allazo.ui.place.activities.PlacesSelectActivity;
import ru.allazo.ui.widget.MultilineTextInputLayout;
import ru.allazo.ui.widget.ViewGamesCreatePreviewItem;

/**
 * Also acts as the listener for its own confirm, action-choice and date dialogs, so their results
 * return through onPositive, onActionSelected and onDateChosen.
 */
public class GamesCreateUpdatePreviewFragment extends BaseFragment implements BaseActionAlertDialogFragment.OnActionAlertListener, ActionDialogFragment.onActionDialogListener, ChooseDateDialogFragment.OnDateChooseListener {

    /**
     * Always returns an empty subtitle.
     */
    @Override
    public String getSubtitle() {
        return "";
    }

    final private String TAG = GamesCreateUpdatePreviewFragment.class.getSimpleName();
    /**
     * Tag under which the end-date dialog for an existing repeat is shown.
     */
    public final String dateToDialogKey = "DATE_TO_DIALOG_SET";

    @BindView(R.id.chbGamesCreateWithPlayers)
    AppCompatCheckBox chbGamesCreateWithPlayers;

    @BindView(R.id.llGamesCreateAdditionInformation)
    LinearLayout llGamesCreateAdditionInformation;

    @BindView(R.id.etGamesCreateAdditionInformation)
    EditText etGamesCreateAdditionInformation;

    @BindView(R.id.tilGamesCreateAdditionInformation)
    MultilineTextInputLayout tilGamesCreateAdditionInformation;

    @BindView(R.id.llGamesCreateTeams)
    LinearLayout llGamesCreateTeams;

    @BindView(R.id.etGamesCreateTeam1)
    EditText etGamesCreateTeam1;

    @BindView(R.id.etGamesCreateTeam2)
    EditText etGamesCreateTeam2;

    @BindView(R.id.llGamesCreateItems)
    LinearLayout llGamesCreateItems;

    @BindView(R.id.btnGameCreateUpdate)
    Button btnGameCreateUpdate;

    /**
     * Set in onActivityCreated only when the host activity implements the interface; it stays null
     * otherwise, so every call on it is null-checked.
     */
    private GameOnCreateUpdateListener listener;

    /**
     * Working copy of the game that all rows display and edit; it is replaced whenever an editor
     * activity or a server response returns a new one.
     */
    private Game game;
    private String gameKey;
    private GameParams.Action action;
    /**
     * Repeat captured at first creation: the game's own repeat for Edit, otherwise null. Later
     * changes go to game.getGame_repeat(), and buildPreviewItems uses this field to decide whether
     * only the end date may be changed.
     */
    private GameRepeat gameRepeat;
    /**
     * Cache key for gameRepeat, kept in the saved state so the same repeat is found again after
     * recreation.
     */
    private String gameRepeatKey;

    /**
     * Local job slot ids, turned into real job ids by getJobId. Create and copy run under
     * updateJobId and edit runs under copyJobId, which decides the branch each result takes in
     * onEventMainThread.
     */
    final int updateJobId = 1;
    final int copyJobId = 2;

    /**
     * These values are both the keys of the save-choice dialog and the positions that
     * onActionSelected switches on, so they must stay in step.
     */
    private final int saveOptionSingle = 1;
    private final int saveOptionAll = 2;

    /**
     * Full-month date pattern for the date row; the time row uses HH:mm.
     */
    private final String dateFormat = "dd MMMM yyyy";
    private final String gameRepeatOriginalKey = "GAME_REPEAT_ORIGINAL_KEY";

    /**
     * Both values go into the arguments Bundle so they survive recreation; onCreate reads them
     * back under the same extra names.
     */
    public static GamesCreateUpdatePreviewFragment newInstance(@NonNull String game_key, @NonNull GameParams.Action action) {
        GamesCreateUpdatePreviewFragment fragment = new GamesCreateUpdatePreviewFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_GAME_KEY", game_key);
        args.putSerializable("EXTRA_ACTION_TYPE", action);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action is read before anything else because the repeat capture below depends on it.
        action = (GameParams.Action) getArguments().getSerializable("EXTRA_ACTION_TYPE");
        gameKey = getArguments().getString("EXTRA_GAME_KEY");
        // The game is always reloaded from the cache by key, so whatever onSaveInstanceState last
        // put there is what a recreated fragment sees.
        game = (Game) localCache.loadModelObject(gameKey);

        // After recreation the captured repeat comes back from the cache through the saved key
        // rather than being taken again from the game, whose repeat may have changed since.
        if (savedInstanceState != null) {
            gameRepeatKey = savedInstanceState.getString(gameRepeatOriginalKey);
            gameRepeat = (GameRepeat) localCache.loadModelObject(gameRepeatKey);
        } else {
            if (action.equals(GameParams.Action.Edit)) {
                gameRepeat = game.getGame_repeat();
            }
            // Saved even when null (Create and Copy), so gameRepeatKey always exists for
            // onSaveInstanceState and the restore branch above.
            gameRepeatKey = localCache.saveModelObject(gameRepeat);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstance) {
        // Inflated with a null parent, so the fragment container does not apply its layout params
        // here; ButterKnife then binds all the @BindView fields to this view.
        View v = inflater.inflate(R.layout.fragment_games_create_update_preview, null);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Rows are built before the optional sections are set up because buildPreviewItems only
        // depends on game and action.
        buildPreviewItems();

        // All three optional sections start hidden; each action branch below shows only what it
        // needs, and Create shows none of them.
        chbGamesCreateWithPlayers.setVisibility(View.GONE);
        llGamesCreateAdditionInformation.setVisibility(View.GONE);
        llGamesCreateTeams.setVisibility(View.GONE);

        if (action.equals(GameParams.Action.Create)) {
            btnGameCreateUpdate.setText(R.string.create_action_title);
        } else if (action.equals(GameParams.Action.Edit)) {
            llGamesCreateAdditionInformation.setVisibility(View.VISIBLE);
            // Team name fields appear only for SPORT_COMMAND activity groups; other groups keep
            // the teams section hidden.
            if (GameUtils.getActivityGroupName(game).equals(ActivityGroup.Type.SPORT_COMMAND.name())) {
                llGamesCreateTeams.setVisibility(View.VISIBLE);
                etGamesCreateTeam1.setText(GameUtils.getTeamNameValue(game, 1));
                etGamesCreateTeam2.setText(GameUtils.getTeamNameValue(game, 2));
            }
            btnGameCreateUpdate.setText(R.string.save_action_title);
            etGamesCreateAdditionInformation.setText(GameUtils.getInfoOrDefault(game, ""));
            tilGamesCreateAdditionInformation.setupMultiline();
        } else if (action.equals(GameParams.Action.Copy)) {
            llGamesCreateAdditionInformation.setVisibility(View.VISIBLE);
            String activityGroupType = GameUtils.getActivityGroupName(game);
            // For Copy the checkbox label depends on the group: team-based groups get the teams
            // wording, and every other group, known or not, gets the players wording.
            if (activityGroupType.equals(ActivityGroup.Type.SPORT_COMMAND.name())) {
                chbGamesCreateWithPlayers.setText(R.string.GAMES_CREATE_WITH_TEAMS_Title);
                llGamesCreateTeams.setVisibility(View.VISIBLE);
                etGamesCreateTeam1.setText(GameUtils.getTeamNameValue(game, 1));
                etGamesCreateTeam2.setText(GameUtils.getTeamNameValue(game, 2));
            } else if (activityGroupType.equals(ActivityGroup.Type.SPORT_NOT_COMMAND.name()) ||
                    activityGroupType.equals(ActivityGroup.Type.NOT_SPORT.name())) {
                chbGamesCreateWithPlayers.setText(R.string.GAMES_CREATE_WITH_PLAYERS_Title);
            } else {
                chbGamesCreateWithPlayers.setText(R.string.GAMES_CREATE_WITH_PLAYERS_Title);
            }
            btnGameCreateUpdate.setText(R.string.create_action_title);
            etGamesCreateAdditionInformation.setText(GameUtils.getInfoOrDefault(game, ""));
            tilGamesCreateAdditionInformation.setupMultiline();
            chbGamesCreateWithPlayers.setVisibility(View.VISIBLE);
            // Checked by default only on a fresh start; after recreation the checkbox keeps the
            // state Android restored for it.
            if (savedInstanceState == null) chbGamesCreateWithPlayers.setChecked(true);
        }

        // Taken from the activity on each onActivityCreated, so a recreated fragment binds to the
        // new host activity.
        if (getActivity() instanceof GameOnCreateUpdateListener) {
            listener = (GameOnCreateUpdateListener) getActivity();
        }
    }

    @OnClick(R.id.btnGameCancel)
    public void onGameCancelClick(View view) {
        // Only a new game asks for confirmation before leaving; Edit and Copy close the screen at
        // once without setting a result.
        if (action.equals(GameParams.Action.Create)) {
            showConfirmDialog("ALERT_DIALOG_CANCEL", getString(R.string.GAMES_CREATE_CANCEL_MSG), getString(R.string.yes), getString(R.string.no));
        } else {
            getActivity().finish();
        }
    }

    @OnClick(R.id.btnGameCreateUpdate)
    public void onGameCreateUpdateClick(View view) {
        if (action.equals(GameParams.Action.Create)) {
            createGame();
        } else if (action.equals(GameParams.Action.Edit)) {
            // A game that belongs to a repeat series asks whether to save just this game or all of
            // them; the choice comes back through onActionSelected.
            if (GameUtils.isRepeatGame(game)) {
                // LinkedHashMap keeps the insertion order, so the single-game option is listed
                // before the all-games option.
                LinkedHashMap<Integer, String> actions = new LinkedHashMap<>();
                actions.put(saveOptionSingle, getString(R.string.EDIT_SINGL_GAME_MSG));
                actions.put(saveOptionAll, getString(R.string.EDIT_REPEAT_ALL_GAME_MSG));
                showActionDialog("ACTION_DIALOG_SAVE_IN_REPEAT", "{icon-event @dimen/xlarge_icon_size}", getString(R.string.ATTENTION_Title), actions);
            } else {
                updateGame(false);
            }
        } else if (action.equals(GameParams.Action.Copy)) {
            // A start time of 0 means no date has been chosen, so the copy is not sent and an info
            // dialog is shown instead.
            if (game.getStart_time() == 0) {
                showInfoDialog("ALERT_DIALOG_START_DATE", getString(R.string.GAME_INFO_START_DATE_MSG));
            } else {
                copyGame();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2019 is the repeat editor; 2023 is shared by the name, date, time, city and place
        // editors, which all return a game key. Results other than RESULT_OK leave the current
        // state untouched.
        switch (requestCode) {
            case 2019:
                if (resultCode == Activity.RESULT_OK) {
                    GameRepeat gameRepeat = (GameRepeat) localCache.loadModelObject(data.getStringExtra("EXTRA_GAME_REPEAT_KEY"));
                    // Only the repeat is replaced, so other edits already held in game are kept.
                    game.setGame_repeat(gameRepeat);
                    buildPreviewItems();
                }
                break;
            case 2023:
                if (resultCode == Activity.RESULT_OK) {
                    // The whole game is replaced by the editor's copy, so any in-memory change not
                    // written to the cache before launching would be lost; each row's click
                    // handler therefore writes it first.
                    game = (Game) localCache.loadModelObject(data.getStringExtra("EXTRA_GAME_KEY"));
                    buildPreviewItems();
                }
                break;
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // The subscription is sticky, so registering here also delivers the last GameResponse
        // posted while the fragment was stopped.
        eventBus.register(this);
    }

    @Override
    public void onStop() {
        // Unregistered before super.onStop so that no response is handled once the fragment is no
        // longer started.
        eventBus.unregister(this);
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the current game and captured repeat back under their existing keys so that
        // onCreate can reload both after recreation; gameKey itself comes back from the arguments.
        localCache.putModelObject(gameKey, game);
        localCache.putModelObject(gameRepeatKey, gameRepeat);
        outState.putString(gameRepeatOriginalKey, gameRepeatKey);
    }

    @Override
    public String getTitle() {
        // Returns null for any action other than the three handled.
        if (action.equals(GameParams.Action.Create)) {
            return getString(R.string.GAME_create_title);
        } else if (action.equals(GameParams.Action.Edit)) {
            return getString(R.string.GAME_edit_title);
        } else if (action.equals(GameParams.Action.Copy)) {
            return getString(R.string.GAME_copy_title);
        }
        return null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears whatever items the menu already holds before the base class adds its own.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Handles results of both save jobs on the main thread; a response whose job id matches
     * neither slot is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GameResponse response) {
        if (getJobId(updateJobId) == response.getJobId()) {
            // The base helper is called with every matching response, with or without data, before
            // the game is replaced.
            handleResponseWithProgress(response, updateJobId);
            if (response.hasResponseData()) {
                game = response.result.game;
                if (listener != null) {
                    listener.onGameChanged(game);
                }
            }
        } else if (getJobId(copyJobId) == response.getJobId()) {
            handleResponseWithProgress(response, copyJobId);
            if (response.hasResponseData()) {
                Game copiedGame = response.result.game;
                copiedGame.setMembers(game.getMembers());
                game = copiedGame;
                if (listener != null) {
                    listener.onGameChanged(game);
                }
            }
        }
    }

    @Override
    public void onPositive() {
        // Only the cancel confirmation reacts to the positive button; it finishes with RESULT_OK
        // so that the caller sees the creation flow as closed.
        switch (dialogTag) {
            case "ALERT_DIALOG_CANCEL":
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onNegative() {
    }

    @Override
    public void onCancelled() {
    }

    @Override
    public void onActionSelected(int position) {
        // The position is the map key chosen in onGameCreateUpdateClick, so 1 saves this game only
        // and 2 saves the whole repeat series.
        switch (position) {
            case saveOptionSingle:
                updateGame(false);
                break;
            case saveOptionAll:
                updateGame(true);
                break;
        }
    }

    @Override
    public void onDateChosen(int day, int month, int year) {

        // Built in UTC and keeps the current time of day, which does not matter because only the
        // date part is formatted.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.set(Calendar.YEAR, year);
        // Month goes straight into Calendar.MONTH, which counts from 0, so month 2 with day 5 is
        // formatted as ...-03-05.
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);

        String date = MyDateUtils.formatCalendar(calendar, "yyyy-MM-dd", "");
        // The end date is written onto the game's current repeat, not onto the captured
        // gameRepeat, and the rows are rebuilt to show it.
        game.getGame_repeat().setDate_to(date);

        buildPreviewItems();

    }

    /**
     * Sends a new game built from a subset of the working game's fields with status set to
     * reception; info and team names are not included for Create.
     */
    private void createGame() {
        Game createGame = new Game();

        createGame.setName(game.getName());
        createGame.setStart_time(game.getStart_time());
        createGame.setActivity(game.getActivity());
        createGame.setPoint(game.getPoint());
        createGame.setPlace(game.getPlace());
        createGame.setGroup_id(game.getGroup_id());
        createGame.setGame_repeat(game.getGame_repeat());
        createGame.setStatus(Game.Status.reception.name());
        createGame.setClosed(game.isClosed());

        // Runs under updateJobId, so the result lands in the first branch of onEventMainThread and
        // replaces game directly.
        startJobWithProgress(updateJobId, new PostGamesJob(createGame, new Game.Params[]{Game.Params.CREATE}, null));
    }

    /**
     * Edits are sent as a fresh Game carrying the id plus the editable fields; text fields are
     * trimmed, so input made only of spaces is sent as an empty string.
     */
    private void updateGame(boolean isAllRepeat) {
        String info = etGamesCreateAdditionInformation.getText().toString().trim();
        String team1 = etGamesCreateTeam1.getText().toString().trim();
        String team2 = etGamesCreateTeam2.getText().toString().trim();

        Game updatedGame = new Game();
        updatedGame.setId(game.getId());
        updatedGame.setName(game.getName());
        updatedGame.setStart_time(game.getStart_time());
        updatedGame.setPoint(game.getPoint());
        updatedGame.setPlace(game.getPlace());
        updatedGame.setGame_repeat(game.getGame_repeat());
        updatedGame.setInfo(info);
        updatedGame.setTeam1_name(team1);
        updatedGame.setTeam2_name(team2);
        updatedGame.setClosed(game.isClosed());

        // isAllRepeat is true only when the user chose to apply the change to every game of the
        // repeat series.
        startJobWithProgress(copyJobId, new PutGameJob(updatedGame, new Game.Params[]{Game.Params.EDIT}, isAllRepeat));
    }

    /**
     * Builds the copy from the working game, keeping its id and source game id so that the server
     * can tell which game it came from, with status reset to reception.
     */
    private void copyGame() {
        String info = etGamesCreateAdditionInformation.getText().toString().trim();
        String team1 = etGamesCreateTeam1.getText().toString().trim();
        String team2 = etGamesCreateTeam2.getText().toString().trim();

        Game copiedGame = new Game();
        copiedGame.setId(game.getId());
        copiedGame.setActivity(game.getActivity());
        copiedGame.setActivity_group(game.getActivity_group());
        copiedGame.setSource_game_id(game.getSource_game_id());
        copiedGame.setName(game.getName());
        copiedGame.setStart_time(game.getStart_time());
        copiedGame.setPoint(game.getPoint());
        copiedGame.setPlace(game.getPlace());
        copiedGame.setGame_repeat(game.getGame_repeat());
        copiedGame.setInfo(info);
        copiedGame.setTeam1_name(team1);
        copiedGame.setTeam2_name(team2);
        copiedGame.setGroup_id(game.getGroup_id());
        copiedGame.setStatus(Game.Status.reception.name());
        copiedGame.setClosed(game.isClosed());

        // The last argument passes the checkbox state, so the members of the source game are
        // copied only while it is checked.
        startJobWithProgress(updateJobId, new PostGamesJob(copiedGame, new Game.Params[]{Game.Params.COPY}, chbGamesCreateWithPlayers.isChecked()));
    }

    /**
     * Rebuilds every row from scratch each time the game changes, in this order: activity (only
     * when set), name, closed switch, date, time, repeat (only when allowed) and place.
     */
    private void buildPreviewItems() {
        llGamesCreateItems.removeAllViews();
        if (game.getActivity() != null) {
            ViewGamesCreatePreviewItem activityItem = new ViewGamesCreatePreviewItem(getActivity());
            activityItem.setItemTitle(getString(R.string.activity_title));
            activityItem.setItemLogo(GameUtils.getActivityLogo(game));
            activityItem.setItemName(GameUtils.getActivityPlace(game));
            // The activity row is display-only; no editor is attached to it.
            activityItem.setClickable(false);
            llGamesCreateItems.addView(activityItem);
        }

        ViewGamesCreatePreviewItem nameItem = new ViewGamesCreatePreviewItem(getActivity());
        nameItem.setItemTitle(getString(R.string.GAME_name_title));
        nameItem.hideLogo();
        String nameValue = GameUtils.getGameName(game);
        nameItem.setItemName(nameValue);
        String icon = "{icon-pencil @color/colorIconGray @dimen/small_icon_size}";
        nameItem.setItemIcon(icon);
        nameItem.setOnClickListener(v -> {
            // Persists the working game before launching so that the editor sees the latest
            // in-memory edits, such as the closed switch.
            localCache.putModelObject(gameKey, game);
            Intent intent = new Intent(getActivity(), GamesCreateUpdateNameActivity.class);
            intent.putExtra("EXTRA_GAME_KEY", gameKey);
            intent.putExtra("EXTRA_ACTION", action);
            startActivityForResult(intent, 2023);
        });
        llGamesCreateItems.addView(nameItem);

        SwitchCompat swcGameCreateUpdatePreviewClosed = new SwitchCompat(new ContextThemeWrapper(getActivity(), R.style.PrivateGameSwitchStyle));
        swcGameCreateUpdatePreviewClosed.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.item_large_title_size));
        swcGameCreateUpdatePreviewClosed.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        swcGameCreateUpdatePreviewClosed.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = getResources().getDimensionPixelOffset(R.dimen.list_item_default_padding_horizontal);
        // Top and bottom padding are converted from dp to pixels; at a density of 2.0, 20 dp
        // becomes 40 px and 15 dp becomes 30 px.
        swcGameCreateUpdatePreviewClosed.setPadding(padding, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()), padding, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics()));
        swcGameCreateUpdatePreviewClosed.setText(R.string.GAME_create_field_game_type_title);
        swcGameCreateUpdatePreviewClosed.setChecked(game.isClosed());
        // Toggling changes only the in-memory game; it reaches the cache when the next row is
        // clicked or the state is saved.
        swcGameCreateUpdatePreviewClosed.setOnCheckedChangeListener((compoundButton, b) -> game.setClosed(b));
        llGamesCreateItems.addView(swcGameCreateUpdatePreviewClosed);

        ViewGamesCreatePreviewItem dateItem = new ViewGamesCreatePreviewItem(getActivity());
        dateItem.setItemTitle(getString(R.string.GAME_date_title));
        dateItem.hideLogo();
        String dateValue = GameUtils.getStartTimeText(game, dateFormat);
        dateItem.setItemName(dateValue);
        dateItem.setItemIcon("{icon-calendar @color/colorIconGray @dimen/large_icon_size}");
        dateItem.setOnClickListener(v -> {
            localCache.putModelObject(gameKey, game);
            Intent intent = new Intent(getActivity(), GamesCreateUpdateStartDateActivity.class);
            intent.putExtra("EXTRA_GAME_KEY", gameKey);
            // The date editor also gets the captured repeat, stored in the cache under a freshly
            // returned key.
            intent.putExtra("EXTRA_GAME_REPEAT_ORIGINAL_KEY", localCache.saveModelObject(gameRepeat));
            intent.putExtra("EXTRA_ACTION", action);
            startActivityForResult(intent, 2023);
        });
        llGamesCreateItems.addView(dateItem);


        ViewGamesCreatePreviewItem timeItem = new ViewGamesCreatePreviewItem(getActivity());
        timeItem.setItemTitle(getString(R.string.GAME_time_title));
        timeItem.hideLogo();
        String timeValue = GameUtils.getStartTimeText(game, "HH:mm");
        timeItem.setItemName(timeValue);
        timeItem.setItemIcon("{icon-clock @color/colorIconGray @dimen/large_icon_size}");
        timeItem.setOnClickListener(v -> {
            localCache.putModelObject(gameKey, game);
            Intent intent = new Intent(getActivity(), GamesCreateUpdateStartTimeActivity.class);
            intent.putExtra("EXTRA_GAME_KEY", gameKey);
            intent.putExtra("EXTRA_ACTION", action);
            startActivityForResult(intent, 2023);
        });
        llGamesCreateItems.addView(timeItem);

        // No repeat row is shown until a start date is set.
        if (game.getStart_time() != 0) {

            // For Edit the row appears only if the game had a repeat or has one now; Create and
            // Copy always show it.
            if (!action.equals(GameParams.Action.Edit) || gameRepeat != null || game.getGame_repeat() != null)  {

                ViewGamesCreatePreviewItem repeatItem = new ViewGamesCreatePreviewItem(getActivity());
                repeatItem.setItemTitle(getString(R.string.GAME_repeat_title));
                repeatItem.hideLogo();

                if (game.getGame_repeat() != null) {
                    StringBuilder itemName = new StringBuilder();
                    itemName.append(GameUtils.getRepeatText(getActivity(), game));
                    // The summary line is appended only when GameUtils reports the repeat as
                    // actually repeating.
                    if (GameUtils.isRepeating(game)) {
                        itemName.append("\n");
                        itemName.append(GameUtils.getRepeatSummary(game));
                    }
                    repeatItem.setItemName(itemName.toString());
                } else {
                    repeatItem.setItemName(getString(R.string.GAME_repeat_no));
                }

                repeatItem.setItemIcon("{icon-repeat @color/colorIconGray @dimen/large_icon_size}");
                repeatItem.setOnClickListener(v -> {
                    // An already existing repeat only lets the user change its end date
                    if (gameRepeat != null) {

                        Calendar selectedDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

                        Calendar minDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                        // The lower bound is the repeat's start date at UTC midnight, raised to
                        // the current moment if that start has already passed.
                        minDate.setTimeInMillis(MyDateUtils.parseTime(gameRepeat.getDate_from(), minDate.getTimeZone(), "yyyy-MM-dd", 0));
                        Calendar currentDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                        minDate.setTimeInMillis(Math.max(minDate.getTimeInMillis(), currentDate.getTimeInMillis()));

                        Calendar maxDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                        // maxDate holds the repeat's current end date.
                        maxDate.setTimeInMillis(MyDateUtils.parseTime(gameRepeat.getDate_to(), maxDate.getTimeZone(), "yyyy-MM-dd", 0));
                        selectedDate.setTimeInMillis(minDate.getTimeInMillis());

                        // The suggested date is one interval after the lower bound; for a weekly
                        // repeat whose start has passed, that is now plus 7 days. An unknown
                        // interval leaves it at the lower bound.
                        if (gameRepeat.getInterval().equals(GameRepeat.Interval.DAY.getValue())) {
                            selectedDate.add(Calendar.DAY_OF_MONTH, 1);
                        } else if (gameRepeat.getInterval().equals(GameRepeat.Interval.WEEK.getValue())) {
                            selectedDate.add(Calendar.DAY_OF_MONTH, 7);
                        } else if (gameRepeat.getInterval().equals(GameRepeat.Interval.MONTH.getValue())) {
                            selectedDate.add(Calendar.MONTH, 1);
                        }

                        // Upper cap for the new end date is one year after the lower bound.
                        Calendar maxDateForUpdatingGame = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                        maxDateForUpdatingGame.setTimeInMillis(minDate.getTimeInMillis());
                        maxDateForUpdatingGame.add(Calendar.YEAR, 1);

                        showDialog(dateToDialogKey,
                                ChooseDateDialogFragment.newInstance(getString(R.string.SET_END_DATE_REPEAT),
                                        maxDate.getTimeInMillis(),
                                        selectedDate.getTimeInMillis(),
                                        maxDateForUpdatingGame.getTimeInMillis(),
                                        ChooseDateDialogFragment.Param.DayMonthYear));
                    } else {
                        Intent intent = new Intent(getActivity(), GamesCreateUpdateRepeatActivity.class);
                        // The repeat editor gets both the game's current repeat and the captured
                        // one, each under a newly returned key, together with the start time its
                        // repeat begins from.
                        intent.putExtra("EXTRA_GAME_REPEAT_KEY", localCache.saveModelObject(game.getGame_repeat()));
                        intent.putExtra("EXTRA_GAME_REPEAT_ORIGINAL_KEY", localCache.saveModelObject(gameRepeat));
                        intent.putExtra("EXTRA_START_DATE_REPEATING", game.getStart_time());
                        startActivityForResult(intent, 2019);
                    }
                });

                llGamesCreateItems.addView(repeatItem);

            }
        }

        ViewGamesCreatePreviewItem placeItem = new ViewGamesCreatePreviewItem(getActivity());
        placeItem.setItemTitle(getString(R.string.GAME_place_title));
        placeItem.hideLogo();
        placeItem.setItemName(GameUtils.getLocationName(game));
        placeItem.setItemIcon("{icon-arrow-list @color/colorIconGray @dimen/very_small_icon_size}");
        placeItem.setItemIconPadding(getResources().getDimensionPixelSize(R.dimen.activity_padding_vertical));
        placeItem.setOnClickListener(v -> {
            boolean isCopy = action.equals(GameParams.Action.Copy);
            boolean isEdit = action.equals(GameParams.Action.Edit);
            // For Copy and Edit the filter is forced to the game's own city, so the place list
            // opens in that city.
            PlaceFilter placeFilter = userSession.getPlaceFilter(getActivity());
            if (isCopy || isEdit) {
                placeFilter.setCity(game.getCity());
            }
            // Without a city the user chooses one first, through the city editor, whose result
            // also comes back under 2023.
            if (placeFilter.getCity() == null) {
                localCache.putModelObject(gameKey, game);
                Intent intent = new Intent(getActivity(), GameCreateUpdateCityActivity.class);
                intent.putExtra("EXTRA_GAME_KEY", gameKey);
                intent.putExtra("EXTRA_ACTION", action);
                startActivityForResult(intent, 2023);
            } else {
                localCache.putModelObject(gameKey, game);
                Intent intent = new Intent(getActivity(), PlacesSelectActivity.class);
                intent.putExtra("EXTRA_GAME_KEY", gameKey);
                // The place picker is told it is selecting for game creation and gets the current
                // action in the same set of params.
                intent.putExtra("EXTRA_PARAMS", Sets.newHashSet(new Enum[]{PlaceParams.Type.Select, PlaceParams.From.FromCreateGame, action}));
                intent.putExtra("EXTRA_PLACE_FILTER_KEY", localCache.saveLocalObject(placeFilter));
                startActivityForResult(intent, 2023);
            }
        });
        // The placeholder stays visible only for Copy.
        if (!action.equals(GameParams.Action.Copy))
            placeItem.hidePlaceholder();
        llGamesCreateItems.addView(placeItem);

    }

    /**
     * Implemented by the host activity to be told whenever a save job returns a game from the
     * server.
     */
    public interface GameOnCreateUpdateListener {
        void onGameChanged(Game game);
    }
}
