/*
 * Shows a list of sport levels and hands the tapped one to the target fragment. The list is
 * restored from localCache under the key in the arguments. When no key was given, it is fetched by
 * a database job started in onStart, and the result arrives on the main thread as a sticky
 * GetSportLevelsFromDbEvent. The same list object is passed to the adapter in onActivityCreated
 * and is later cleared and refilled in place rather than replaced, followed by
 * notifyDataSetChanged. onSaveInstanceState writes the list back to the cache under the same key.
 */
package ru.allazo.ui.dialogs.sport_level;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.R;
import ru.allazo.eventbus.db.GetSportLevelsFromDbEvent;
import ru.allazo.model.SportLevel;
import ru.allazo.network.jobs.db.GetInfoSportLevelFromDbJob;
import ru.allazo.ui.dialogs.BaseIconTitleDialogFragment;
import ru.allazo.ui.widget.MyToast;

/**
 * Диалог выбора одного спортивного разряда из списка.
 */
public class ChooseSingleSportLevelDialogFragment extends BaseIconTitleDialogFragment implements ChooseSingleSportLevelAdapter.OnItemClickListener {

    /**
     * ID задачи на получение инфы по разрядам из БД.
     */
    private final int jobId = 1;
    /**
     * Лист разрядов, отображаемых и выбираемых пользователем
     */
    private List<SportLevel> levels;
    /**
     * Адаптер списка разрядов
     */
    private ChooseSingleSportLevelAdapter adapter;
    /**
     * Cache key read from the arguments in onCreateDialog; null for instances made by createEmpty,
     * since that Bundle has no such key.
     */
    private String sportLevelsKey;
    /**
     * Вьюха списка выбора разрядов.
     */
    @BindView(R.id.lwChooseSingleSportLevel)
    ListView lwChooseSingleSportLevel;
    /**
     * Листенер выбора разряда.
     */
    private OnSingleSportLevelChooseListener listener;

    /**
     * Возвращает новый экземпляр диалога с пустыми аргументами.
     */
    public static ChooseSingleSportLevelDialogFragment createEmpty() {
        ChooseSingleSportLevelDialogFragment fragment = new ChooseSingleSportLevelDialogFragment();
        // An empty Bundle rather than none, so getArguments() is non-null in onCreateDialog, and
        // the missing key makes onStart request the levels from the database.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Возвращает новый экземпляр диалога.
     *
     * @param sportLevelsKey Ключ, по которому диалог получит нужный список разрядов из кэша.
     * @return Новый экземпляр диалога.
     */
    public static ChooseSingleSportLevelDialogFragment newInstance(@NonNull String sportLevelsKey) {
        ChooseSingleSportLevelDialogFragment fragment = new ChooseSingleSportLevelDialogFragment();
        Bundle args = new Bundle();
        args.putString("DIALOG_SPORT_LEVELS_KEY", sportLevelsKey);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getDialogTitle() {
        return getString(R.string.choose_single_sport_level_dialog_fragment_text);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        sportLevelsKey = getArguments().getString("DIALOG_SPORT_LEVELS_KEY");
        // With no cached list, levels starts empty and is filled later by
        // GetSportLevelsFromDbEvent.
        levels = localCache.loadList(sportLevelsKey);
        if (levels == null) {
            levels = new ArrayList<>();
        }
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        adapter = new ChooseSingleSportLevelAdapter(getActivity(), levels, this);
        lwChooseSingleSportLevel.setAdapter(adapter);

        // The listener is taken only from a target fragment that implements the interface; without
        // one, taps leave the dialog open.
        final Fragment fragment = getTargetFragment();
        if (fragment != null) {
            if (fragment instanceof OnSingleSportLevelChooseListener) {
                listener = (OnSingleSportLevelChooseListener) fragment;
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getDialogIcon() {
        return "{icon-level @dimen/xlarge_icon_size}";
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so events arrive only while started;
        // as the subscription is sticky, a result posted while stopped is delivered on the next
        // registration.
        eventBus.register(this);
        // The database is queried only when no cache key was passed, which is the createEmpty
        // case, because newInstance always puts the key.
        if (getArguments() == null || !getArguments().containsKey("DIALOG_SPORT_LEVELS_KEY")) {
            runIfFirstLoad(() -> {
                enqueueJob(jobId, new GetInfoSportLevelFromDbJob());
            });
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        eventBus.unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        localCache.putList(sportLevelsKey, levels);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GetSportLevelsFromDbEvent event) {
        // Only an event whose code equals the id stored for jobId is handled; any other event is
        // left untouched, including on the sticky queue.
        if (getJobId(jobId) == event.getCode()) {
            removeJobId(jobId);
            // Dropping the sticky copy keeps it from being delivered again when onStart registers
            // once more.
            eventBus.removeStickyEvent(event);

            // Cleared first so that a null or empty result leaves no stale entries before the
            // error toast and dismiss.
            levels.clear();
            if (event.getSportLevels() != null && event.getSportLevels().size() > 0) {
                levels.addAll(event.getSportLevels());
                adapter.notifyDataSetChanged();
            } else {
                //список пустой - показываю ошибку и закрываю диалог
                MyToast.showError(getActivity(), R.string.zzz_error_choose_sport_level);
                dismiss();
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onItemClick(int location) {
        // Out-of-range positions are ignored; with two levels, only locations 0 and 1 reach the
        // listener.
        if (location >= 0 && location < levels.size()) {
            if (listener != null) {
                listener.onLevelChosen(levels.get(location));
                dismiss();
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int getContentLayoutId() {
        return R.layout.dialog_choose_single_sport_level;
    }

    /**
     * callback выбора одного разряда
     */
    public interface OnSingleSportLevelChooseListener {
        /**
         * callback выбора одного разряда
         *
         * @param sportLevel выбранный разряд
         */
        void onLevelChosen(SportLevel sportLevel);
    }
}
