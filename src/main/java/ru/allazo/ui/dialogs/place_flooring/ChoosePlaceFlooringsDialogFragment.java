/*
 * Lets the user tick any number of place floorings and hands the ticked ones to the target
 * fragment. The choices come from the arguments when a JSON list is passed in; otherwise they come
 * from a database job whose result arrives as a sticky GetPlaceFlooringsFromDbEvent.
 * placeFloorings backs the list adapter, and checkedPlaceFloorings, keyed by id, tracks the ticks
 * reported through onItemChecked. Both collections are written to localCache in
 * onSaveInstanceState and read back in onCreateDialog. onActivityCreated then builds the adapter
 * from them and picks up the listener.
 */
package ru.allazo.ui.dialogs.place_flooring;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.R;
import ru.allazo.eventbus.db.GetPlaceFlooringsFromDbEvent;
import ru.allazo.model.PlaceFlooring;
import ru.allazo.network.jobs.db.GetInfoPlaceFlooringFromDbJob;
import ru.allazo.ui.dialogs.BaseIconTitleSelectDialogFragment;

/**
 * Диалог выбора типов покрытий площадки.
 */
public class ChoosePlaceFlooringsDialogFragment extends BaseIconTitleSelectDialogFragment implements ChoosePlaceFlooringAdapter.OnItemCheckListener {
    /**
     * Bundle keys under which onSaveInstanceState stores the localCache strings for the shown list
     * and for the checked map.
     */
    private final String placeFlooringsKey = "PLACE_FLOORINGS_KEY";
    private final String checkedPlaceFlooringsKey = "CHECKED_PLACE_FLOORINGS_KEY";
    /**
     * Slot that holds the database job id; the event handler compares the id in this slot with the
     * event code.
     */
    private final int loaderId = 1;
    private OnPlaceFlooringsChooseListener listener;
    private ChoosePlaceFlooringAdapter adapter;

    @BindView(R.id.lwChoosePlaceFloorings) ListView lwChoosePlaceFloorings;

    private String placeFlooringsJson;
    private List<PlaceFlooring> placeFloorings;
    private String checkedPlaceFlooringsJson;
    /**
     * Checked floorings keyed by String.valueOf(id), so ticking the same id twice keeps one entry,
     * and insertion order is kept. For example, tick id 3, then tick 7, then untick 3, and the
     * listener receives [7].
     */
    private LinkedHashMap<String, PlaceFlooring> checkedPlaceFloorings;

    /**
     * Создать новый диалог с выбранными покрытиями и, если задан, списком покрытий для
     * выбора в диалоге.
     */
    public static ChoosePlaceFlooringsDialogFragment newInstance(String checkedPlaceFloorings, String placeFlooringsJson) {
        ChoosePlaceFlooringsDialogFragment fragment = new ChoosePlaceFlooringsDialogFragment();

        Bundle arguments = new Bundle();
        arguments.putString("DIALOG_SELECTED_PLACE_FLOORINGS_KEY", checkedPlaceFloorings);
        // The list of choices is optional; without it, onStart loads the floorings from the
        // database instead.
        if (placeFlooringsJson != null)
            arguments.putString("DIALOG_PLACE_FLOORINGS_KEY", placeFlooringsJson);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    protected String getIconText() {
        return "{icon-grass @dimen/xlarge_icon_size}";
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_choose_place_floorings_dialog;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.choose_place_floorings_dialog_fragment_text);
    }

    @Override
    protected void onPositiveClick() {
        if (listener != null) {
            // Passes a new list of the checked values in the order they were ticked; when no
            // listener is set, the dialog stays open.
            listener.onPlaceFlooringsChosen(new ArrayList<>(checkedPlaceFloorings.values()));
            dismiss();
        }
    }

    @Override
    protected void onNegativeClick() {
        dismiss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A new map is made first so the fresh-start branch can fill it; on restore it is replaced
        // by the map loaded from localCache.
        checkedPlaceFloorings = new LinkedHashMap<>();

        if (savedInstanceState == null) {
            if (getArguments().containsKey("DIALOG_PLACE_FLOORINGS_KEY")) {
                String floorings = getArguments().getString("DIALOG_PLACE_FLOORINGS_KEY");
                placeFloorings = localCache.loadList(floorings);
            } else {
                placeFloorings = new ArrayList<>();
            }
            // The string returned by saveList is kept and later passed to putList and loadList, so
            // the Bundle carries only that string.
            placeFlooringsJson = localCache.saveList(placeFloorings);

            String floorings = getArguments().getString("DIALOG_SELECTED_PLACE_FLOORINGS_KEY");

            // Preselected floorings from the caller; a null result leaves the map empty, and
            // entries with equal ids collapse into one entry holding the last of them.
            ArrayList<PlaceFlooring> flooringsForCurUser = (ArrayList<PlaceFlooring>) localCache.loadList(floorings);
            if (flooringsForCurUser != null)
                for (PlaceFlooring flooring : flooringsForCurUser)
                    checkedPlaceFloorings.put(String.valueOf(flooring.getId()), flooring);
            checkedPlaceFlooringsJson = localCache.saveMap(checkedPlaceFloorings);
        } else {
            placeFlooringsJson = savedInstanceState.getString(placeFlooringsKey);
            placeFloorings = localCache.loadList(placeFlooringsJson);
            // Falls back to an empty list so that the adapter and onItemChecked get a list rather
            // than null.
            if (placeFloorings == null) placeFloorings = new ArrayList<>();

            checkedPlaceFlooringsJson = savedInstanceState.getString(checkedPlaceFlooringsKey);
            checkedPlaceFloorings = (LinkedHashMap<String, PlaceFlooring>) localCache.loadMap(checkedPlaceFlooringsJson);
        }

        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        adapter = new ChoosePlaceFlooringAdapter(getActivity(), placeFloorings, checkedPlaceFloorings, this);
        lwChoosePlaceFloorings.setAdapter(adapter);

        Fragment target = getTargetFragment();
        if (target != null && target instanceof ChoosePlaceFlooringsDialogFragment.OnPlaceFlooringsChooseListener)
            listener = (ChoosePlaceFlooringsDialogFragment.OnPlaceFlooringsChooseListener) target;
    }

    @Override
    public void onStart() {
        super.onStart();
        eventBus.register(this);

        if (getArguments() == null || !getArguments().containsKey("DIALOG_PLACE_FLOORINGS_KEY"))
            runIfFirstLoad(() -> enqueueJob(loaderId, new GetInfoPlaceFlooringFromDbJob()));
    }

    @Override
    public void onStop() {
        super.onStop();
        eventBus.unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        localCache.putList(placeFlooringsJson, placeFloorings);
        outState.putString(placeFlooringsKey, placeFlooringsJson);

        localCache.putMap(checkedPlaceFlooringsJson, checkedPlaceFloorings);
        outState.putString(checkedPlaceFlooringsKey, checkedPlaceFlooringsJson);
    }

    /**
     * Orders floorings by the name from PlaceFlooringUtils.getSafeName using String.compareTo,
     * which is case-sensitive, so "B" sorts before "a".
     */
    public static Comparator<PlaceFlooring> flooringOrder = (o1, o2) -> PlaceFlooringUtils.getSafeName(o1).compareTo(PlaceFlooringUtils.getSafeName(o2));

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GetPlaceFlooringsFromDbEvent event) {
        // With sticky=true, an event posted while the dialog was unregistered is delivered once
        // onStart registers again; an event whose code differs from the stored job id is ignored.
        if (getJobId(loaderId) != event.getCode())
            return;

        // Убираем jobId
        removeJobId(loaderId);
        // Сбросить сохраненное значение события из шины событий
        eventBus.removeStickyEvent(event);

        // The list is updated in place because the adapter was built with this list object; the
        // checked map is not touched, so earlier ticks survive a reload.
        placeFloorings.clear();
        placeFloorings.addAll(event.getFloorings());
        Collections.sort(placeFloorings, flooringOrder);

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemChecked(int position, boolean isChecked) {
        // Ignores positions outside the current list, for example after a reload has made it
        // shorter.
        if (position < 0 || position >= placeFloorings.size())
            return;

        PlaceFlooring placeFlooring = placeFloorings.get(position);
        if (isChecked) {
            checkedPlaceFloorings.put(String.valueOf(placeFlooring.getId()), placeFlooring);
        } else {
            checkedPlaceFloorings.remove(String.valueOf(placeFlooring.getId()));
        }
    }

    public interface OnPlaceFlooringsChooseListener {
        void onPlaceFlooringsChosen(List<PlaceFlooring> flooringList);
    }
}
