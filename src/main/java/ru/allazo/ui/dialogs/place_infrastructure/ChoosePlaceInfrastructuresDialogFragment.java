/*
 * Shows a dialog where the user ticks place infrastructures in a list and passes the ticked ones
 * back to the target fragment. The list comes from a cached list named in the arguments or, when
 * that argument is absent, from a database job whose result arrives as a sticky bus event and is
 * copied into the list the adapter already holds. Ticked items live in an id-keyed map that the
 * adapter and the checked comparator share, and onItemChecked updates it. Across recreation both
 * collections stay in localCache, with only their cache handles in the saved state. The list is
 * sorted by name and then by checked state whenever it is loaded.
 */
package ru.allazo.ui.dialogs.place_infrastructure;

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
import ru.allazo.eventbus.db.GetPlaceInfrastructuresFromDbEvent;
import ru.allazo.model.PlaceInfrastructure;
import ru.allazo.network.jobs.db.GetInfoPlaceInfrastructureFromDbJob;
import ru.allazo.ui.dialogs.BaseIconTitleSelectDialogFragment;
import ru.allazo.ui.dialogs.ObjectCheckedComparator;

public class ChoosePlaceInfrastructuresDialogFragment extends BaseIconTitleSelectDialogFragment implements ChoosePlaceInfrastructureAdapter.OnItemCheckListener {
	@BindView(R.id.lw_choose_place_infrastructures)
	ListView lwChoosePlaceInfrastructures;
	/**
	 * Bundle keys under which onSaveInstanceState stores the two cache handles that onCreateDialog
	 * reads back on recreation.
	 */
	private final String infrastructuresKey = "PLACE_INFRASTRUCTURES_KEY";
	private final String checkedInfrastructuresKey = "CHECKED_PLACE_INFRASTRUCTURES_KEY";
	/**
	 * Local id given to enqueueJob, getJobId and removeJobId so that the database job can be
	 * matched with its result event.
	 */
	private final int requestId = 1;
	private ChoosePlaceInfrastructureAdapter adapter;
	private OnPlaceInfrastructuresChooseListener listener;
	/**
	 * The same list instance is given to the adapter, so the event handler changes it in place
	 * rather than replacing it.
	 */
	private List<PlaceInfrastructure> infrastructures;
	/**
	 * Ticked items keyed by String.valueOf(id). Insertion order is the order onPositiveClick
	 * returns them in.
	 */
	private LinkedHashMap<String, PlaceInfrastructure> checkedInfrastructures;
	/**
	 * Strings returned by localCache.saveList and saveMap, used as handles to store and reload the
	 * collections.
	 */
	private String infrastructuresJson;
	private String checkedInfrastructuresJson;
	public ObjectCheckedComparator checkedComparator;
	/**
	 * A null name compares as "", so it sorts before every named item. String.compareTo is
	 * case-sensitive, so "Zoo" sorts before "bar".
	 */
	public static Comparator<PlaceInfrastructure> nameComparator = (infrastructure1, infrastructure2) -> {
		String name1 = PlaceInfrastructureUtils.getNameOrEmpty(infrastructure1);
		String name2 = PlaceInfrastructureUtils.getNameOrEmpty(infrastructure2);
		return name1.compareTo(name2);
	};

	public interface OnPlaceInfrastructuresChooseListener {
		void onInfrastructuresChosen(List<PlaceInfrastructure> infrastructures);
	}

	/**
	 * checkedURs is always put, even when null. infrastructuresURs is put only when non-null, and
	 * its presence later decides between the cached list and a database load.
	 */
	public static ChoosePlaceInfrastructuresDialogFragment newInstance(String checkedURs, String infrastructuresURs) {
		ChoosePlaceInfrastructuresDialogFragment fragment = new ChoosePlaceInfrastructuresDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putString("DIALOG_SELECTED_PLACE_INFRASTRUCTURES_KEY", checkedURs);
		if (infrastructuresURs != null) {
			bundle.putString("DIALOG_PLACE_INFRASTRUCTURES_KEY", infrastructuresURs);
		}
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected String getTitleText() {
		return getString(R.string.title_choose_infrastructures);
	}

	@Override
	protected void onPositiveClick() {
		// With no listener nothing is delivered and the dialog stays open. The map values are
		// copied into a new list, so the caller does not hold the map's view.
		if (listener != null) {
			listener.onInfrastructuresChosen(new ArrayList<>(checkedInfrastructures.values()));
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
		checkedInfrastructures = new LinkedHashMap<>();
		// On first creation both collections come from the arguments and are saved to localCache
		// to get handles. On recreation the handles from the bundle reload them instead.
		if (savedInstanceState == null) {
			if (getArguments().containsKey("DIALOG_PLACE_INFRASTRUCTURES_KEY")) {
				String infrastructuresUrs = getArguments().getString("DIALOG_PLACE_INFRASTRUCTURES_KEY");
				infrastructures = localCache.loadList(infrastructuresUrs);
			} else {
				infrastructures = new ArrayList<>();
			}
			infrastructuresJson = localCache.saveList(infrastructures);
			List<PlaceInfrastructure> periods = (ArrayList<PlaceInfrastructure>)
					localCache.loadList(getArguments().getString("DIALOG_SELECTED_PLACE_INFRASTRUCTURES_KEY"));
			if (periods != null) {
				for (PlaceInfrastructure infrastructure : periods) {
					// Items with the same id collapse to one entry, and the later one wins.
					checkedInfrastructures.put(String.valueOf(infrastructure.getId()), infrastructure);
				}
			}
			checkedInfrastructuresJson = localCache.saveMap(checkedInfrastructures);
		} else {
			infrastructuresJson = savedInstanceState.getString(infrastructuresKey);
			infrastructures = localCache.loadList(infrastructuresJson);
			if (infrastructures == null) infrastructures = new ArrayList<>();
			checkedInfrastructuresJson = savedInstanceState.getString(checkedInfrastructuresKey);
			checkedInfrastructures = (LinkedHashMap<String, PlaceInfrastructure>) localCache.loadMap(checkedInfrastructuresJson);
		}
		checkedComparator = new ObjectCheckedComparator(checkedInfrastructures);
		// Sorting by name first and then with the stable Collections.sort by checked state keeps
		// alphabetical order among items the checked comparator treats as equal.
		Collections.sort(infrastructures, nameComparator);
		Collections.sort(infrastructures, checkedComparator);
		return super.onCreateDialog(savedInstanceState);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.dialog_choose_place_infrastructures;
	}

	@Override
	protected String getIconText() {
		return "{icon-place-infrastructure @dimen/xlarge_icon_size}";
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter is built here, before onStart registers on the bus, so it exists when a
		// sticky event is delivered on registration.
		adapter = new ChoosePlaceInfrastructureAdapter(getActivity(), infrastructures, checkedInfrastructures, this);
		lwChoosePlaceInfrastructures.setAdapter(adapter);
		Fragment targetFragment = getTargetFragment();
		// The listener stays null if there is no target fragment or it does not implement the
		// interface.
		if (targetFragment != null && targetFragment instanceof OnPlaceInfrastructuresChooseListener) {
			listener = (OnPlaceInfrastructuresChooseListener) targetFragment;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registering delivers any pending sticky event at once. onStop unregisters, so no events
		// arrive while the dialog is stopped.
		eventBus.register(this);
		// The database is queried only when no list was passed in the arguments.
		if (getArguments() == null || !getArguments().containsKey("DIALOG_PLACE_INFRASTRUCTURES_KEY")) {
			runIfFirstLoad(() -> {
				enqueueJob(requestId, new GetInfoPlaceInfrastructureFromDbJob());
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
		// Writes the current contents under the existing handles, so recreation reloads what the
		// user saw and ticked rather than the initial arguments.
		localCache.putList(infrastructuresJson, infrastructures);
		outState.putString(infrastructuresKey, infrastructuresJson);
		localCache.putMap(checkedInfrastructuresJson, checkedInfrastructures);
		outState.putString(checkedInfrastructuresKey, checkedInfrastructuresJson);
	}

	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void onEventMainThread(GetPlaceInfrastructuresFromDbEvent event) {
		// Only the event whose code matches this dialog's job is taken. It is removed from the bus
		// so that a later registration does not apply it again.
		if (getJobId(requestId) == event.getCode()) {
			removeJobId(requestId);
			eventBus.removeStickyEvent(event);
			// Clearing and refilling keeps the adapter's list instance, so notifyDataSetChanged is
			// enough to refresh the view.
			infrastructures.clear();
			infrastructures.addAll(event.getInfrastructures());
			Collections.sort(infrastructures, nameComparator);
			Collections.sort(infrastructures, checkedComparator);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemChecked(int position, boolean isChecked) {
		// Positions outside the current list are ignored.
		if (position < 0 || position >= infrastructures.size()) {
			return;
		}
		PlaceInfrastructure infrastructure = infrastructures.get(position);
		// Ticking an id already present replaces its entry. Unticking an absent id changes
		// nothing.
		if (isChecked) {
			checkedInfrastructures.put(String.valueOf(infrastructure.getId()), infrastructure);
		} else {
			checkedInfrastructures.remove(String.valueOf(infrastructure.getId()));
		}
	}

}
