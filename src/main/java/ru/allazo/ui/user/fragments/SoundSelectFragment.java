/*
 * Shows a selectable list of notification sounds: the app's own bundled sound first, then every
 * notification ringtone the system RingtoneManager reports, with the entry matching the passed
 * sound URI preselected. Names and URIs live in two parallel lists that onCreate builds once and
 * that are kept across recreation through the saved-instance bundle. onActivityCreated hands the
 * names and checked position to SoundSelectAdapter, whose clicks come back to onItemClick to move
 * the check and play a preview. The select button reports the chosen URI to the host activity when
 * it implements SoundOnSelectListener, and cancel finishes the activity.
 */
package ru.allazo.ui.user.fragments;

import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ru.allazo.R;

import java.util.ArrayList;
import java.util.List;

import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.user.adapters.SoundSelectAdapter;

public class SoundSelectFragment extends BaseFragment implements SoundSelectAdapter.OnItemClickListener {

    /**
     * Argument keys, read back by getTitle and onCreate.
     */
    private final static String EXTRA_TITLE = "EXTRA_TITLE";
    private final static String EXTRA_SOUND_URI = "EXTRA_SOUND_URI";

    private SoundSelectAdapter adapter;
    private SoundOnSelectListener soundSelectListener;
    /**
     * Parallel lists: the name at index i labels the URI at index i, and index 0 holds the app's
     * own sound.
     */
    private List<String> soundNames, soundUris;
    /**
     * Index into both lists of the sound shown as checked; stays 0 when the passed URI matches no
     * entry.
     */
    private int checkedPosition;

    /**
     * Bundle keys for the state written in onSaveInstanceState and read back in onCreate.
     */
    private final String soundNameKey = "LIST_SOUND_NAME";
    private final String soundUriKey = "LIST_SOUND_URI";
    private final String checkedPositionKey = "CHECKED_POSITION";

    @BindView(R.id.rvwSoundSelect)
    RecyclerView rvwSoundSelect;

    /**
     * Stores the title and the currently chosen sound URI as arguments, so they are still there
     * when the fragment is recreated.
     */
    public static SoundSelectFragment newInstance(String title, String ringtoneUri) {

        SoundSelectFragment fragment = new SoundSelectFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_TITLE, title);
        bundle.putString(EXTRA_SOUND_URI, ringtoneUri);
        fragment.setArguments(bundle);
        return fragment;
    }

    public SoundSelectFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The lists are built only on first creation; on recreation they come from the saved
        // bundle, so the ringtone query is not repeated.
        if (savedInstanceState == null) {
            soundNames = new ArrayList<>();
            soundUris = new ArrayList<>();
            String appSoundName = getString(R.string.app_name);
            // Built from the package name and the raw resource id, so the app sound can be parsed
            // and played the same way as the system entries.
            String appSoundUri = "android.resource://" + getActivity().getPackageName() + "/" + R.raw.beep_beep;
            soundNames.add(appSoundName);
            soundUris.add(appSoundUri);
            checkedPosition = 0;

            RingtoneManager manager = new RingtoneManager(getActivity());
            manager.setType(RingtoneManager.TYPE_NOTIFICATION);
            Cursor cursor = manager.getCursor();
            while (cursor.moveToNext()) {
                soundNames.add(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX));
                // Each system entry's URI is the cursor's base URI with the row id appended, e.g.
                // base B and id 12 give "B/12"; the preselection below compares whole strings of
                // this form.
                soundUris.add(cursor.getString(RingtoneManager.URI_COLUMN_INDEX) + "/"
                        + cursor.getString(RingtoneManager.ID_COLUMN_INDEX));
            }

            // Linear scan for an exact string match where the first hit wins; a null or unmatched
            // URI leaves position 0, the app sound, checked.
            String currentRingtoneUri = getArguments().getString(EXTRA_SOUND_URI);
            for (int i = 0; i < soundUris.size(); i++) {
                String uri = soundUris.get(i);
                if (uri.equals(currentRingtoneUri)) {
                    checkedPosition = i;
                    break;
                }
            }
        } else {
            soundNames = savedInstanceState.getStringArrayList(soundNameKey);
            soundUris = savedInstanceState.getStringArrayList(soundUriKey);
            checkedPosition = savedInstanceState.getInt(checkedPositionKey);
        }

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The casts rely on both lists being ArrayList instances, as they are when created in
        // onCreate or restored from the bundle.
        outState.putStringArrayList(soundNameKey, (ArrayList<String>) soundNames);
        outState.putStringArrayList(soundUriKey, (ArrayList<String>) soundUris);
        outState.putInt(checkedPositionKey, checkedPosition);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_sound_select, null);
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        RecyclerView.LayoutManager manager = new LinearLayoutManager(getActivity());
        rvwSoundSelect.setLayoutManager(manager);
        // The adapter gets only the names and the starting check; the URIs stay here and are
        // looked up by position on click.
        adapter = new SoundSelectAdapter(soundNames, checkedPosition, this);
        rvwSoundSelect.setAdapter(adapter);
        // With no item animator, rows redraw in place when the check moves.
        rvwSoundSelect.setItemAnimator(null);

        // The listener is set only when the host activity implements the interface; otherwise the
        // select button does nothing.
        if (getActivity() instanceof SoundOnSelectListener) {
            soundSelectListener = (SoundOnSelectListener) getActivity();
        }
    }

    @Override
    public String getTitle() {
        return getArguments().getString(EXTRA_TITLE);
    }

    @Override
    public void onItemClick(int position) {
        // Positions outside the URI list are ignored.
        if (position >= 0 && position < soundUris.size()) {

            // The adapter learns the new selection, then the previously checked row is refreshed
            // so its check clears, and only then does the field move to the new index; swapping
            // the last two steps would refresh the new row instead of the old one.
            adapter.setSelectedPosition(position);
            adapter.notifyItemChanged(checkedPosition);
            checkedPosition = position;

            String uri = soundUris.get(checkedPosition);
            Uri parseUri = Uri.parse(uri);
            // A preview of the tapped sound plays on every row click.
            Ringtone musicAlarm = RingtoneManager.getRingtone(getActivity(), parseUri);
            musicAlarm.play();
        }
    }

    /**
     * Reports the checked sound to the host; the activity is not finished here.
     */
    @OnClick(R.id.btnSelect)
    public void onSelectClick(View view) {
        if (soundSelectListener != null) {
            // position 0 is the app's own sound, reported as an empty uri
            String uri = checkedPosition > 0 ? soundUris.get(checkedPosition) : "";
            soundSelectListener.onSoundSelected(uri);
        }
    }

    @OnClick(R.id.btnCancel)
    public void onCancelClick(View view) {
        // Closes the whole host activity without notifying the listener.
        getActivity().finish();
    }

    /**
     * Implemented by the host activity to receive the chosen sound URI from onSelectClick.
     */
    public interface SoundOnSelectListener {

        void onSoundSelected(String soundUri);

    }
}
