/*
 * Shows one player group's part of a game's field scheme as GameMemberSchemeView icons inside a
 * RelativeLayout, and lets the user place, replace, remove or drag members of the shown team.
 * updateSchemeParams sizes the container, then updateGame or selectPage2 run initPositions.
 * initPositions drops icons for positions the game no longer has, refreshes existing icons and
 * adds missing ones, mirroring the other team's side. The fields gamePosition and gameMember hold
 * the position and member that a pending drag, dialog or picker activity acts on. The drop events,
 * the picker result and the dialog choice read these fields, build a list of changed members,
 * clear both and pass the list to the host through UpdatableGameTeamsSchemeFragment.
 */
package ru.allazo.ui.games.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.R;
import ru.allazo.eventbus.DragPlayerFromThroughGamePositionEvent;
import ru.allazo.eventbus.DragPlayerToNotFullyShownGamePositionEvent;
import ru.allazo.eventbus.DragRequestedGameMemberEvent;
import ru.allazo.eventbus.DropPlayerToGamePositionEvent;
import ru.allazo.eventbus.DropPlayerToListEvent;
import ru.allazo.model.Game;
import ru.allazo.model.GameMember;
import ru.allazo.model.GamePosition;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.dialogs.action.ActionDialogFragment;
import ru.allazo.ui.games.GameMemberSchemeView;
import ru.allazo.ui.games.GameUtils;
import ru.allazo.ui.games.UpdatableGameFragment;
import ru.allazo.ui.games.UpdatableGameTeamsSchemeFragment;
import ru.allazo.ui.games.activities.GameTeamsMembersActivity;

/**
 * Схема поля.
 */
public class GameTeamsSchemeGroupFragment extends BaseFragment implements ActionDialogFragment.onActionDialogListener, UpdatableGameFragment {

    private final String logTag = "GameTeamsSchemeGroupFragment";

    /**
     * Loaded from localCache by the key in the arguments, then replaced as a whole by each
     * updateGame call.
     */
    private Game game;
    private String gameKey;
    /**
     * The host activity, cast in onAttach; every member change made here is reported to it through
     * updateMember, removeMember or updateMembers.
     */
    private UpdatableGameTeamsSchemeFragment teamsSchemeFragment;

    @BindView(R.id.rlGameTeamsSchemeGroupContainer)
    RelativeLayout rlGameTeamsSchemeGroupContainer;

    /**
     * teamNumber is the team whose icons are active and clickable; the other team's icons are
     * mirrored and inactive.
     */
    private int teamNumber;
    private int playerGroupId;
    /**
     * Pixel size given to the container; when either is zero, initPositions places nothing.
     */
    private int schemeWidth;
    private int schemeHeight;
    /**
     * Divisor that turns on-scheme coordinates into container pixels; rotate swaps the axes before
     * the division result is used.
     */
    private float resize;
    private boolean rotate;

    /**
     * The two action ids are the keys of the dialog's LinkedHashMap and the cases matched in
     * onActionSelected.
     */
    public String actionDialogTag = "ACTION_DIALOG";
    final int actionRemoveMember = 1;
    final int actionSelectMember = 2;

    /**
     * Position and member of the pending interaction; both are null when nothing is pending. A
     * click or long press sets them. A drop, a drag that ends on its own origin, the picker result
     * or the remove action clears them.
     */
    private ru.allazo.model.GamePosition gamePosition;
    private ru.allazo.model.GameMember gameMember;

    /**
     * Only these cache keys go into the saved Bundle; the objects themselves stay in localCache.
     */
    private final String gamePositionBundleKey = "GAME_POSITION_KEY";
    private final String gameMemberBundleKey = "GAME_MEMBER_KEY";
    private String gamePositionKey;
    private String gameMemberKey;

    /**
     * Argument keys written here must match the ones read in onCreate.
     */
    public static GameTeamsSchemeGroupFragment newInstance(@NonNull String gameKey, int teamNumber, int playerGroupId,
                                                           int schemeWidth, int schemeHeight, float resize, boolean rotate) {
        GameTeamsSchemeGroupFragment fragment = new GameTeamsSchemeGroupFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_GAME_KEY", gameKey);
        args.putInt("EXTRA_TEAM_NUMBER", teamNumber);
        args.putInt("EXTRA_PLAYER_GROUP_ID", playerGroupId);
        args.putInt("EXTRA_SCHEME_WIDTH", schemeWidth);
        args.putInt("EXTRA_SCHEME_HEIGHT", schemeHeight);
        args.putFloat("EXTRA_RESIZE", resize);
        args.putBoolean("EXTRA_IS_ROTATE", rotate);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        gameKey = getArguments().getString("EXTRA_GAME_KEY");
        game = (Game) localCache.loadModelObject(gameKey);

        // On recreation the pending position and member are reloaded from localCache under keys
        // saved earlier. On first creation both start as null, and null is stored once to get
        // cache keys that every later onSaveInstanceState reuses.
        if (savedInstanceState != null) {
            gamePositionKey = savedInstanceState.getString(gamePositionBundleKey);
            gamePosition = (GamePosition) localCache.loadModelObject(gamePositionKey);

            gameMemberKey = savedInstanceState.getString(gameMemberBundleKey);
            gameMember = (GameMember) localCache.loadModelObject(gameMemberKey);
        } else {
            gamePosition = null;
            gamePositionKey = localCache.saveModelObject(gamePosition);

            gameMember = null;
            gameMemberKey = localCache.saveModelObject(gameMember);
        }

        // teamNumber falls back to 1 when absent; the other values fall back to 0 or false, and a
        // zero size keeps initPositions from placing any icon.
        teamNumber = getArguments().getInt("EXTRA_TEAM_NUMBER", 1);
        playerGroupId = getArguments().getInt("EXTRA_PLAYER_GROUP_ID");
        schemeWidth = getArguments().getInt("EXTRA_SCHEME_WIDTH");
        schemeHeight = getArguments().getInt("EXTRA_SCHEME_HEIGHT");
        resize = getArguments().getFloat("EXTRA_RESIZE");
        rotate = getArguments().getBoolean("EXTRA_IS_ROTATE");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_game_teams_scheme_group, null);
        // Fills rlGameTeamsSchemeGroupContainer from the inflated view through
        // GameTeamsSchemeGroupFragment_ViewBinding.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The drag and drop handlers below receive events only between onStart and onStop.
        eventBus.register(this);
    }

    @Override
    public void onStop() {
        eventBus.unregister(this);
        super.onStop();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface makes the fragment fail at attach, with
            // a message naming the host.
            teamsSchemeFragment = (UpdatableGameTeamsSchemeFragment) context;
        } catch (ClassCastException e) {
            // The context doesn't implement the interface, throw exception
            throw new ClassCastException(context.toString()
                    + " must implement UpdatableGameTeamsSchemeFragment");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // сохраняем в кеше
        localCache.putModelObject(gameKey, game);

        // Current objects are written back under their existing keys, so the recreated fragment in
        // onCreate finds the same pending state.
        localCache.putModelObject(gamePositionKey, gamePosition);
        outState.putString(gamePositionBundleKey, gamePositionKey);

        localCache.putModelObject(gameMemberKey, gameMember);
        outState.putString(gameMemberBundleKey, gameMemberKey);
    }

    /**
     * Resets the container to 0x0 and sets the scheme size only when both dimensions are non-zero,
     * so a partial size leaves the zero size that makes initPositions return early.
     */
    private void initSchemeContainer() {
        Log.d("SchemePositions", "initSchemeContainer()");

        rlGameTeamsSchemeGroupContainer.getLayoutParams().width = 0;
        rlGameTeamsSchemeGroupContainer.getLayoutParams().height = 0;

        if (schemeWidth != 0 && schemeHeight != 0) {
            rlGameTeamsSchemeGroupContainer.getLayoutParams().width = schemeWidth;
            rlGameTeamsSchemeGroupContainer.getLayoutParams().height = schemeHeight;
        }
    }

    /**
     * Syncs the icons with the game. It leaves early when the container has no size, the fragment
     * has no activity, or the game has no positions, and it keeps a dragged member off the scheme
     * while the drag lasts.
     */
    private void initPositions() {
        Log.d("SchemePositions", "initPositions()");
        Log.d("SchemePositions", "width " + rlGameTeamsSchemeGroupContainer.getLayoutParams().width
                + " height " + rlGameTeamsSchemeGroupContainer.getLayoutParams().height);

        if (rlGameTeamsSchemeGroupContainer.getLayoutParams().width == 0 ||
                rlGameTeamsSchemeGroupContainer.getLayoutParams().height == 0) {
            return;
        }

        // фрагмент показан?
        if (getActivity() != null) {

            // Computed once, and passed only to newly created icons of the other team.
            boolean isPortrait = getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

            // игра и позиции игры существуют или уже были удалены при обновлении игры с сервера?
            if (!GameUtils.hasGamePositions(game)) {
                return;
            }

            // убираем позиции, которые не существуют в обновленной игре
            for (int i = rlGameTeamsSchemeGroupContainer.getChildCount() - 1; i >= 0; i--) {
                boolean hasPosition = false;
                GameMemberSchemeView gameMember = (GameMemberSchemeView) rlGameTeamsSchemeGroupContainer.getChildAt(i);
                for (ru.allazo.model.GamePosition pos : game.getGame_pattern().getGame_positions()) {
                    if (gameMember.getGamePosition().getId() == pos.getId()) {
                        hasPosition = true;
                        break;
                    }
                }
                if (!hasPosition) {
                    rlGameTeamsSchemeGroupContainer.removeViewAt(i);
                }
            }

            // перебираем позиции обеих команд
            for (int fielId = 1; fielId < 3; fielId++) {
                for (ru.allazo.model.GamePosition gamePosition : game.getGame_pattern().getGame_positions()) {
                    // есть ли координаты?
                    if (gamePosition.getOn_scheme() != null) {
                        // возможно на данной позиции стоит игрок?
                        ru.allazo.model.GameMember gameMember = GameUtils.findMember(game, fielId, gamePosition.getId(),
                                gamePosition.isThrough() ? 0 : playerGroupId);

                        // поиск gameMemberSchemeView на данной позиции
                        GameMemberSchemeView existingSchemeView = findSchemeView(fielId, gamePosition);

                        // есть иконка на позиции?
                        if (existingSchemeView != null) {
                            // игрок на позиции сейчас перетаскивается?
                            if (this.gameMember != null && gameMember != null && this.gameMember.getId() == gameMember.getId()) {
                                gameMember = null;
                            }
                            // показываеться схема команды? да
                            if (fielId == teamNumber) {
                                existingSchemeView.setGameMember(gameMember);
                                // показываеться схема команды? нет
                            } else {
                                // в позиции есть игрок?
                                if (gameMember != null) {
                                    existingSchemeView.setGameMember(gameMember);
                                    // в позиции нет игрока
                                } else {
                                    // убираем позиции без игроков у вражеской схемы
                                    rlGameTeamsSchemeGroupContainer.removeView(existingSchemeView);
                                }
                            }

                            // иконки еще нет на этой позиции
                        } else {
                            // координаты игрока на поле
                            float x;
                            float y;

                            // повернсно ли трансформированное поле?
                            if (rotate) {
                                x = schemeWidth - gamePosition.getOn_scheme().getY() / resize;
                                y = gamePosition.getOn_scheme().getX() / resize;
                                // не повернуто
                            } else {
                                x = gamePosition.getOn_scheme().getX() / resize;
                                y = gamePosition.getOn_scheme().getY() / resize;
                            }

                            // позиции другой команды отображаются зеркально
                            if (fielId != teamNumber) {
                                x = schemeWidth - x;
                                y = schemeHeight - y;
                            }

                            // позиция врага не содержит игрока?
                            if (fielId != teamNumber && gameMember == null) {
                                // переходим ко следующей позиции
                                // это нужно для того чтобы не добалять на схему игроков врагов, если позиция пуста
                                continue;
                            }

                            GameMemberSchemeView gameMemberSchemeView = new GameMemberSchemeView(getActivity(), gamePosition, fielId, isPortrait && fielId != teamNumber);
                            gameMemberSchemeView.setGameMember(gameMember);

                            // добавляем
                            rlGameTeamsSchemeGroupContainer.addView(gameMemberSchemeView);

                            gameMemberSchemeView.setCenterPosition(x, y);

                            // Icons of the other team are marked inactive and get none of the
                            // listeners below.
                            if (fielId != teamNumber) {
                                gameMemberSchemeView.setNotActive(true);
                            }

                            if (fielId == teamNumber) {
                                // An empty own position opens GameTeamsMembersActivity with the
                                // game stored under a fresh cache key, and onActivityResult
                                // handles the result. An occupied position opens the action
                                // dialog, whose choice comes back through onActionSelected. Both
                                // paths depend on the fields set at the start of this listener.
                                gameMemberSchemeView.setOnClickListener(v -> {
                                    this.gamePosition = gameMemberSchemeView.getGamePosition();
                                    this.gameMember = gameMemberSchemeView.getGameMember();
                                    if (this.gameMember == null) {
                                        String gameKey = localCache.saveModelObject(game);
                                        Intent intent = new Intent(GameTeamsSchemeGroupFragment.this.getActivity(), GameTeamsMembersActivity.class);
                                        intent.putExtra("EXTRA_GAME_KEY", gameKey);
                                        intent.putExtra("EXTRA_TITLE", this.gamePosition.getName());
                                        intent.putExtra("EXTRA_TEAM_NUMBER", teamNumber);
                                        startActivityForResult(intent, 2015);

                                    } else {
                                        // диалог выбора действия с игроком на позиции
                                        LinkedHashMap<Integer, String> actionList = new LinkedHashMap<>();
                                        actionList.put(actionRemoveMember, getString(R.string.action_remove_member));
                                        actionList.put(actionSelectMember, getString(R.string.action_select_another_member));
                                        showActionDialog(actionDialogTag, "{icon-profile @dimen/xlarge_icon_size}", GameUtils.getMemberInfo(this.gameMember), actionList);
                                    }
                                });

                                // Returns true for every action; a listener must accept
                                // ACTION_DRAG_STARTED to receive the later entered, drop and ended
                                // events.
                                gameMemberSchemeView.setOnDragListener((v, event) -> {
                                    switch (event.getAction()) {
                                        // Действие ACTION_DRAG_STARTED
                                        case DragEvent.ACTION_DRAG_STARTED:
                                            Log.i("DragAndDrop", "onDrag gameMemberSchemeView ACTION_DRAG_STARTED");
                                            // Every own-team icon receives ACTION_DRAG_STARTED, so
                                            // all of them switch background until
                                            // ACTION_DRAG_ENDED resets it.
                                            gameMemberSchemeView.setBackgrounds(true);

                                            break;

                                        // Действие ACTION_DRAG_ENTERED
                                        case DragEvent.ACTION_DRAG_ENTERED:
                                            Log.i("DragAndDrop", "onDrag gameMemberSchemeView ACTION_DRAG_ENTERED");

                                            gameMemberSchemeView.setPressed(true);

                                            // Raising the view changes child order. findSchemeView
                                            // matches by team and position id, not by index, so
                                            // lookups do not depend on that order.
                                            gameMemberSchemeView.bringToFront();
                                            gameMemberSchemeView.animateHighlight(true);
                                            gameMemberSchemeView.animateBorderWidth(true);

                                            // Partly hidden icons trigger a scroll request.
                                            // Example: an icon 80 px high with 50 px visible gives
                                            // 30. If the visible top of the icon differs from the
                                            // container's visible top, 5 dp is added and the sign
                                            // flipped; at density 2 that gives -(30 + 10) = -40.
                                            Rect scrollCounterBounds = new Rect();
                                            if (gameMemberSchemeView.getGlobalVisibleRect(scrollCounterBounds)) {
                                                if (scrollCounterBounds.height() != gameMemberSchemeView.getHeight()) {
                                                    int needToScrollBy = gameMemberSchemeView.getHeight() - scrollCounterBounds.height();
                                                    if (needToScrollBy >= 0) {
                                                        Rect scrollViewBounds = new Rect();
                                                        if (rlGameTeamsSchemeGroupContainer.getGlobalVisibleRect(scrollViewBounds)) {
                                                            if (scrollViewBounds.top != scrollCounterBounds.top) {
                                                                needToScrollBy += TypedValue.applyDimension(
                                                                        TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
                                                                needToScrollBy = -needToScrollBy;
                                                            }
                                                        }
                                                        eventBus.post(new DragPlayerToNotFullyShownGamePositionEvent(needToScrollBy));
                                                    }
                                                }
                                            }
                                            break;

                                        // Действие ACTION_DRAG_EXITED
                                        case DragEvent.ACTION_DRAG_EXITED:
                                            Log.i("DragAndDrop", "onDrag gameMemberSchemeView ACTION_DRAG_EXITED");
                                            gameMemberSchemeView.setPressed(false);
                                            gameMemberSchemeView.animateHighlight(false);
                                            gameMemberSchemeView.animateBorderWidth(false);
                                            break;

                                        // Действие ACTION_DROP
                                        case DragEvent.ACTION_DROP:
                                            Log.i("DragAndDrop", "onDrag gameMemberSchemeView ACTION_DROP");
                                            gameMemberSchemeView.setPressed(false);
                                            gameMemberSchemeView.animateHighlight(false);
                                            gameMemberSchemeView.animateBorderWidth(false);
                                            // Every registered instance receives this event; only
                                            // the one holding a pending member and position acts
                                            // on it, and the occupant sent along is the one it
                                            // frees.
                                            eventBus.post(new DropPlayerToGamePositionEvent(playerGroupId, gameMemberSchemeView.getGamePosition(), gameMemberSchemeView.getGameMember()));

                                            break;

                                        // Действие ACTION_DRAG_ENDED
                                        case DragEvent.ACTION_DRAG_ENDED:
                                            Log.i("DragAndDrop", "onDrag gameMemberSchemeView ACTION_DRAG_ENDED");
                                            gameMemberSchemeView.setPressed(false);

                                            gameMemberSchemeView.setBackgrounds(false);

                                            // ACTION_DRAG_ENDED reaches every icon. The member is
                                            // restored only on the icon whose position id equals
                                            // the saved origin, and only if the fields are still
                                            // set, meaning no drop handler has cleared them.
                                            if (this.gameMember != null) {
                                                // если игрока перетаскивали с этой позиции и он не был вброшен на другую - возвращаем его обратно
                                                if (this.gamePosition != null && this.gamePosition.getId() == gameMemberSchemeView.getGamePosition().getId()) {
                                                    gameMemberSchemeView.setGameMember(this.gameMember);
                                                    // если перетаскивали из Through позиции - сообщаем об изменении в позициях
                                                    if (this.gamePosition.isThrough()) {
                                                        eventBus.post(new DragPlayerFromThroughGamePositionEvent(gameMemberSchemeView.getGamePosition(), gameMemberSchemeView.getGameMember()));
                                                    }

                                                    // чистим ссылки
                                                    this.gameMember = null;
                                                    this.gamePosition = null;
                                                }
                                            }
                                            break;
                                    }
                                    return true;
                                });


                                // Long press on a photo vibrates for 50 ms. A member in the
                                // REQUEST state is handed off by event without setting the fields.
                                // Any other member becomes the drag origin, and its icon is
                                // emptied: through positions by event, which also reaches other
                                // instances, and other positions directly.
                                gameMemberSchemeView.setGameMemberSchemePhotoLongClickListener(v -> {
                                    if (gameMemberSchemeView.getGameMember() != null) {
                                        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                                        vibrator.vibrate(50); // 50 миллисекунд
                                        // игрок в состоянии заявки?
                                        if (gameMemberSchemeView.getGameMember().getState() != null
                                                && gameMemberSchemeView.getGameMember().getState().equals(GameMember.State.REQUEST.name())) {
                                            eventBus.post(new DragRequestedGameMemberEvent(gameMemberSchemeView.getGameMember()));
                                        } else {
                                            // запоминаем позицию и игрока для последующей вставки в него игрока или обратной вставки в позицию
                                            this.gameMember = gameMemberSchemeView.getGameMember();
                                            this.gamePosition = gameMemberSchemeView.getGamePosition();

                                            // если перетаскиваемый из Through позиций - отображаем в списке Through позиций пустую иконку
                                            if (this.gamePosition.isThrough()) {
                                                eventBus.post(new DragPlayerFromThroughGamePositionEvent(this.gamePosition, null));
                                                // если перетаскиваемый не из Through позиции - убираем игрока из позиции
                                            } else {
                                                gameMemberSchemeView.setGameMember(null);
                                            }
                                            // Posted so the pressed state is set after the current
                                            // event finishes.
                                            gameMemberSchemeView.post(() -> gameMemberSchemeView.setPressed(true));
                                        }
                                    }
                                    // Returns false, so the long click is reported as not
                                    // consumed.
                                    return false;
                                });
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets the member on the shown team's icon for the event's position, if that icon exists here.
     * A null member empties the icon at drag start, and the member is put back at drag end.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DragPlayerFromThroughGamePositionEvent event) {
        // позиция существует в списке?
        GameMemberSchemeView gameMemberSchemeView = findSchemeView(teamNumber, event.getGamePosition());

        if (gameMemberSchemeView != null) {
            // заренадливаем игровое место игроком
            gameMemberSchemeView.setGameMember(event.getGameMember());
        }
    }

    /**
     * Moves the dragged member onto the target position. Example: member A dragged onto position 7
     * of group 3, held by B. A gets this team, position 7 and group 3, or group 0 if the target is
     * a through position. B gets position 0 and group 0 and is reported as freed. updateMembers
     * then receives [A, B].
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DropPlayerToGamePositionEvent event) {
        // перетаскивали ли игрока и на какую он позицию был вброшен?
        if (gameMember == null || gamePosition == null) {
            return;
        }
        // список изменяемых игроков
        ArrayList<ru.allazo.model.GameMember> positions = new ArrayList<>();

        // добавляем перетаскиваемого игрока
        gameMember.setTeam(teamNumber);
        gameMember.setGame_position_id(event.getGamePosition().getId());
        gameMember.setPlayers_group_id(event.getGamePosition().isThrough() ? 0 : event.getPlayersGroupId());
        positions.add(gameMember);

        if (event.getGameMember() != null) {
            event.getGameMember().setGame_position_id(0);
            event.getGameMember().setPlayers_group_id(0);
            positions.add(event.getGameMember());
            teamsSchemeFragment.updateMember(event.getGameMember());
        }

        // чистим ссылки
        this.gameMember = null;
        this.gamePosition = null;

        // обновляем игроков
        teamsSchemeFragment.updateMembers(positions);
    }

    /**
     * Unassigns the dragged member when it is dropped onto the member list. It gets position 0 and
     * group 0, is reported as freed, and is sent alone to updateMembers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DropPlayerToListEvent event) {
        // перетаскивали ли игрока?
        if (gameMember == null || gamePosition == null) {
            return;
        }
        // список изменяемых игроков
        ArrayList<ru.allazo.model.GameMember> positions = new ArrayList<>();

        // добавляем перетаскиваемого игрока
        gameMember.setTeam(teamNumber);
        gameMember.setGame_position_id(0);
        gameMember.setPlayers_group_id(0);
        positions.add(gameMember);

        teamsSchemeFragment.updateMember(gameMember);

        // чистим ссылки
        this.gameMember = null;
        this.gamePosition = null;

        // обновляем игроков
        teamsSchemeFragment.updateMembers(positions);
    }

    /**
     * Linear scan returning the first icon with the given team and position id, or null when none
     * matches.
     */
    private GameMemberSchemeView findSchemeView(int teamNumber, ru.allazo.model.GamePosition gamePosition) {
        // перебираем все позиции на поле
        for (int j = 0; j < rlGameTeamsSchemeGroupContainer.getChildCount(); j++) {
            GameMemberSchemeView gameMemberSchemeView = (GameMemberSchemeView) rlGameTeamsSchemeGroupContainer.getChildAt(j);
            // если это искомая позия
            if (gameMemberSchemeView.getTeam() == teamNumber && gameMemberSchemeView.getGamePosition().getId() == gamePosition.getId()) {
                return gameMemberSchemeView;
            }
        }
        return null;
    }

    /**
     * Only the container is resized here. initPositions sets centres only when it creates an icon,
     * so icons already placed keep their coordinates.
     */
    public void updateSchemeParams(int schemeWidth, int schemeHeight, float resize, boolean rotate) {
        Log.d("SchemePositions", "updateSchemeParams()");
        this.schemeWidth = schemeWidth;
        this.schemeHeight = schemeHeight;
        this.resize = resize;
        this.rotate = rotate;
        initSchemeContainer();
    }

    // данные для отображения поля изменились
    @Override
    public void updateGame(Game game) {
        this.game = game;
        initPositions();
    }

    // выбрана схема команды
    @Override
    public void selectPage2(int team) {
        // уже показывает схему указанной команды?
        if (teamNumber != team) {
            // виджеты(GameMemberSchemeView) двух команд меняются местами
            for (int i = 0; i < rlGameTeamsSchemeGroupContainer.getChildCount(); i++) {
                GameMemberSchemeView gameMemberSchemeView = (GameMemberSchemeView) rlGameTeamsSchemeGroupContainer.getChildAt(i);
                gameMemberSchemeView.setTeam(gameMemberSchemeView.getTeam() != team ? team : teamNumber);
            }

            // показывваемая команда становиться противоположной
            teamNumber = team;
            // обновить позиции
            initPositions();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 2015 is the request code used both by the click on an empty position and by the select
        // action.
        if (requestCode == 2015) {
            if (resultCode == Activity.RESULT_OK) {

                // список изменяемых игроков
                ArrayList<ru.allazo.model.GameMember> positions = new ArrayList<>();

                // получаем игрока, выбранного на позцию
                String gameMemberKey = data.getStringExtra("EXTRA_GAME_GAME_MEMBER_KEY");
                // The picked member arrives as a localCache key, not as the object itself.
                ru.allazo.model.GameMember gameMember = (GameMember) localCache.loadModelObject(gameMemberKey);

                // привязываем к позиции
                gameMember.setGame_position_id(gamePosition.getId());
                // Example: picker returns C for a position held by B. C gets the position, and
                // group 0 if it is a through position. B is freed and reported, and C is removed
                // from the free list. updateMembers receives [C, B]; if C is B, only C is sent.
                gameMember.setPlayers_group_id(gamePosition.isThrough() ? 0 : playerGroupId);
                positions.add(gameMember);

                // прежний игрок освобождает позицию
                if (this.gameMember != null && this.gameMember.getId() != gameMember.getId()) {
                    this.gameMember.setGame_position_id(0);
                    this.gameMember.setPlayers_group_id(0);
                    positions.add(this.gameMember);

                    // уведомляем о том что этот игрок свободен и его нет на обновленной позиции.
                    teamsSchemeFragment.updateMember(this.gameMember);
                }

                // убираем игрока из списка свободных
                teamsSchemeFragment.removeMember(gameMember);

                // чистим ссылки
                this.gamePosition = null;
                this.gameMember = null;

                // обновляем игроков
                teamsSchemeFragment.updateMembers(positions);

            } else {
                // чистим ссылки
                this.gamePosition = null;
                this.gameMember = null;
            }
        }
    }

    @Override
    public void onActionSelected(int actionId) {
        switch (actionId) {
            case actionRemoveMember:
                ArrayList<ru.allazo.model.GameMember> positions = new ArrayList<>();
                // убираем игрока из позиции
                gameMember.setGame_position_id(0);
                gameMember.setPlayers_group_id(0);
                positions.add(gameMember);

                // уведомляем о свободном игроке
                teamsSchemeFragment.updateMember(gameMember);

                // чистим ссылки
                this.gamePosition = null;
                this.gameMember = null;

                // обновляем игроков
                teamsSchemeFragment.updateMembers(positions);
                break;

            case actionSelectMember:
                // активити выбора игроков
                String gameKey2 = localCache.saveModelObject(game);
                Intent intent = new Intent(GameTeamsSchemeGroupFragment.this.getActivity(), GameTeamsMembersActivity.class);
                intent.putExtra("EXTRA_GAME_KEY", gameKey2);
                intent.putExtra("EXTRA_TITLE", gamePosition.getName());
                intent.putExtra("EXTRA_TEAM_NUMBER", teamNumber);
                startActivityForResult(intent, 2015);

                break;
        }
    }
}
