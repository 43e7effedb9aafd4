/*
 * Shows a searchable list of place formats and returns the one the user taps to the target
 * fragment. The list starts empty and is filled by a database job queued on first load. Each edit
 * of the text in letChooseSinglePlaceFormat queues another job filtered by that text. Results
 * arrive as a sticky GetPlaceFormatsFromDbEvent; they replace the contents of placeFormats in
 * place and turn the loading indicator off. placeFormats is kept across recreation through
 * localCache, with only its localCache string stored in the Bundle.
 */
package ru.allazo.ui.dialogs.place_format;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.R;
import ru.allazo.eventbus.db.GetPlaceFormatsFromDbEvent;
import ru.allazo.model.PlaceFormat;
import ru.allazo.network.jobs.db.GetInfoPlaceFormatFromDbJob;
import ru.allazo.ui.dialogs.BaseIconTitleDialogFragment;
import ru.allazo.ui.widget.BaseLoadingEditText;
import ru.allazo.ui.widget.LoadingEditText;
import ru.allazo.uikit.keyboard_listener.KeyboardUtil;

/**
 * Диалог выбора одного формата площадки.
 */
public class ChooseSinglePlaceFormatDialogFragment extends BaseIconTitleDialogFragment implements ChooseSinglePlaceFormatAdapter.OnItemClickListener,
        BaseLoadingEditText.OnTextChangedListener {
    private final String placeFormatsKey = "PLACE_FORMATS_KEY";
    /**
     * Slot for the current job id; the initial load and every filtered load use it, so the handler
     * acts only on the event whose code matches the id currently stored here.
     */
    private final int loaderId = 1;
    private OnSinglePlaceFormatChooseListener listener;
    private ChooseSinglePlaceFormatAdapter adapter;

    @BindView(R.id.letChooseSinglePlaceFormat) LoadingEditText letChooseSinglePlaceFormat;
    @BindView(R.id.lwChooseSinglePlaceFormat) ListView lwChooseSinglePlaceFormat;

    private String placeFormatsJson;
    private List<PlaceFormat> placeFormats;

    /**
     * Создать новый диалог.
     */
    public static ChooseSinglePlaceFormatDialogFragment newInstance() {
        ChooseSinglePlaceFormatDialogFragment fragment = new ChooseSinglePlaceFormatDialogFragment();

        Bundle arguments = new Bundle();
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_choose_single_place_format_dialog;
    }

    @Override
    protected String getDialogTitle() {
        return getString(R.string.choose_single_place_format_dialog_fragment_text);
    }

    @Override
    protected String getDialogIcon() {
        return "{icon-my-playing-field @dimen/xlarge_icon_size}";
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            // A new dialog starts with no formats; they arrive only through the database event.
            placeFormats = new ArrayList<>();
            placeFormatsJson = localCache.saveList(placeFormats);
        } else {
            placeFormatsJson = savedInstanceState.getString(placeFormatsKey);
            // loadList may return null, and the empty list keeps the adapter and onItemClick
            // working.
            placeFormats = localCache.loadList(placeFormatsJson);
            if (placeFormats == null) placeFormats = new ArrayList<>();
        }

        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        adapter = new ChooseSinglePlaceFormatAdapter(getActivity(), placeFormats, this);
        letChooseSinglePlaceFormat.setOnTextChangedListener(this);
        // Focus goes to the search field so typing filters the list at once; onDismiss hides the
        // keyboard again.
        letChooseSinglePlaceFormat.requestFocus();
        lwChooseSinglePlaceFormat.setAdapter(adapter);

        Fragment target = getTargetFragment();
        if (target != null && target instanceof OnSinglePlaceFormatChooseListener)
            listener = (OnSinglePlaceFormatChooseListener) target;
    }

    @Override
    public void onStart() {
        super.onStart();
        // After a restart, shows the loading indicator again if a job id is still stored, which
        // means a load has not yet been answered.
        letChooseSinglePlaceFormat.setLoading(isValidJobId(getJobId(loaderId)));
        eventBus.register(this);

        runIfFirstLoad(() -> {
            enqueueJob(loaderId, new GetInfoPlaceFormatFromDbJob());

            letChooseSinglePlaceFormat.setLoading(true);
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        eventBus.unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        localCache.putList(placeFormatsJson, placeFormats);
        outState.putString(placeFormatsKey, placeFormatsJson);
    }

    /**
     * Null names count as empty strings through PlaceFormatUtils.getSafeName, so they sort first;
     * compareTo is case-sensitive, so "B" comes before "a".
     */
    public static Comparator<PlaceFormat> formatOrder = (o1, o2) -> PlaceFormatUtils.getSafeName(o1).compareTo(PlaceFormatUtils.getSafeName(o2));

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GetPlaceFormatsFromDbEvent event) {
        if (getJobId(loaderId) != event.getCode())
            return;

        // Убираем jobId
        removeJobId(loaderId);
        // Сбросить сохраненное значение события из шины событий
        eventBus.removeStickyEvent(event);

        placeFormats.clear();
        // The whole list is replaced by the result, so a filtered result drops formats that no
        // longer match.
        placeFormats.addAll(event.getFormats());
        Collections.sort(placeFormats, formatOrder);

        adapter.notifyDataSetChanged();

        letChooseSinglePlaceFormat.setLoading(false);
    }

    @Override
    public void onTextEdited(View v, String text) {
        // Each edit queues a new job carrying the typed text under the same slot.
        enqueueJob(loaderId, new GetInfoPlaceFormatFromDbJob(text));
        letChooseSinglePlaceFormat.setLoading(true);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        KeyboardUtil.hideKeyboard(this);
    }

    @Override
    public void onItemClick(int position) {
        // A tap outside the list, or a tap made while no listener is set, is ignored and the
        // dialog stays open.
        if (position < 0 || position >= placeFormats.size() || listener == null)
            return;

        listener.onPlaceFormatChosen(placeFormats.get(position));
        dismiss();
    }

    public interface OnSinglePlaceFormatChooseListener {
        void onPlaceFormatChosen(PlaceFormat placeFormat);
    }
}
