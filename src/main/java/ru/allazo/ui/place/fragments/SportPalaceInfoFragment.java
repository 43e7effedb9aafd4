/*
 * Shows one sport palace in a single-tab pager and keeps it current through background jobs whose
 * results arrive on the event bus. The palace starts as whatever the local cache holds under the
 * key in the arguments. onStart starts a load job, and each UpdateEvent starts a refresh job; both
 * are answered by a SportPalaceResponse that replaces the palace, marks it full and hands it to
 * the activity and the pager page. hasFullPalace and the open photo index survive recreation
 * through the saved state. Header-image clicks and the full-screen photo viewer work only once
 * full data is in, and the viewer reopens on the same photo.
 */
package ru.allazo.ui.place.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.stfalcon.frescoimageviewer.ImageViewer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.R;
import ru.allazo.eventbus.ClickHeaderImageEvent;
import ru.allazo.eventbus.NetworkConnectEvent;
import ru.allazo.eventbus.UpdateEvent;
import ru.allazo.model.SportPalace;
import ru.allazo.model.response.SportPalaceResponse;
import ru.allazo.network.jobs.GetSportPalaceJob;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.UpdatableCompleteFragment;
import ru.allazo.ui.place.PhotoOverlayView;
import ru.allazo.ui.place.SportPalaceUtils;
import ru.allazo.ui.place.UpdatableSportPalaceFragment;
import ru.allazo.ui.widget.CustomPagerSlidingTabStrip;
import ru.allazo.ui.widget.ImageLoadProgressBar;
import ru.allazo.ui.widget.ProgressLayout;

public class SportPalaceInfoFragment extends BaseFragment
        implements ProgressLayout.TryAgainClickListener {

    /**
     * Saved-state key for whether a server response has already replaced the cached palace.
     */
    private static final String hasFullPalaceKey = "HAS_FULL_SPORT_PALACE";
    /**
     * Saved-state key for the index of the photo open in the viewer; -1 stored here means no
     * viewer was open.
     */
    private static final String photoPositionKey = "SHOW_PHOTO_POSITION";
    /**
     * Job slots: the load slot drives the progress layout and its retry button, while the refresh
     * slot runs without showing progress. Responses are routed by which slot's job id they carry.
     */
    private static final int loadJobId = 1;
    private static final int refreshJobId = 2;
    @BindView(R.id.vpSportPalaceInfo)
    ViewPager vpSportPalaceInfo;
    @BindView(R.id.pstsSportPalaceInfo)
    CustomPagerSlidingTabStrip pstsSportPalaceInfo;
    private SportPalaceInfoPagerAdapter pagerAdapter;

    @BindView(R.id.plSportPalaceInfo)
    ProgressLayout plSportPalaceInfo;

    /**
     * Holds the host context, cast in onAttach; every SportPalaceResponse calls onUpdateCompleted
     * on it.
     */
    private UpdatableCompleteFragment parentFragment;

    private String palaceKey;
    private boolean hasFullPalace;
    /**
     * Index of the photo shown in the full-screen viewer, or -1 when the viewer is closed.
     */
    private int photoPosition;

    PhotoOverlayView photoOverlay;

    private SportPalace palace;

    /**
     * The key names a cache entry, not the palace itself. onCreate reads the palace from
     * localCache with it, and onStart calls getId on the result, so an entry must exist under that
     * key.
     */
    public static SportPalaceInfoFragment newInstance(@NonNull String palaceKey) {
        SportPalaceInfoFragment fragment = new SportPalaceInfoFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_SPORT_PALACE_KEY", palaceKey);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        palaceKey = getArguments().getString("EXTRA_SPORT_PALACE_KEY");
        // This is the cached and possibly partial palace; its id is what both the load and refresh
        // jobs request.
        palace = (SportPalace) localCache.loadModelObject(palaceKey);

        // On a fresh start nothing is full and no photo is open; after recreation both values come
        // from the bundle written in onSaveInstanceState.
        if (savedInstanceState != null) {
            hasFullPalace = savedInstanceState.getBoolean(hasFullPalaceKey);
            photoPosition = savedInstanceState.getInt(photoPositionKey);
        } else {
            hasFullPalace = false;
            photoPosition = -1;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The progress layout is restored to the load job's current state before registering.
        // Registering then delivers a sticky SportPalaceResponse posted while the fragment was
        // stopped.
        showJobState(plSportPalaceInfo, loadJobId);
        eventBus.register(this);
        // The initial load is handed to runOnFirstLoad and shows the progress indicator while the
        // job runs.
        runOnFirstLoad(() -> {
            startJob(loadJobId, new GetSportPalaceJob(palace.getId()));
            plSportPalaceInfo.showProgress(true);
        });
    }

    @Override
    public void onTryAgainClick() {
        startJob(loadJobId, new GetSportPalaceJob(palace.getId()));
        // The progress call is queued on the layout's message queue rather than made inline.
        plSportPalaceInfo.post(() -> plSportPalaceInfo.showProgress(true));
    }

    @Override
    public void onStop() {
        // Unregistered before super, so bus events stop reaching the fragment once it is stopped.
        eventBus.unregister(this);
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // the palace itself is kept in the cache under its key, not in the bundle
        localCache.putModelObject(palaceKey, palace);
        outState.putBoolean(hasFullPalaceKey, hasFullPalace);
        outState.putInt(photoPositionKey, photoPosition);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; ButterKnife then fills the three @BindView fields that the
        // later lifecycle methods use.
        View rootView = inflater.inflate(R.layout.fragment_sport_palace_info, null);
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter starts with the cached palace; responses later swap in the full one through
        // setPalace.
        pagerAdapter = new SportPalaceInfoPagerAdapter(getChildFragmentManager(), palace);
        vpSportPalaceInfo.setAdapter(pagerAdapter);
        vpSportPalaceInfo.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab strip's selected look in step with swipes.
                pstsSportPalaceInfo.setUpTabStrip(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        pstsSportPalaceInfo.setViewPager(vpSportPalaceInfo);
        plSportPalaceInfo.setTryAgainClickListener(loadJobId, this);

        // After recreation hasFullPalace may already be true, so the full palace is pushed to the
        // activity without waiting for a new response.
        updatePalaceIfFull();

        // Reopens the viewer on the photo that was showing when state was saved.
        if (photoPosition != -1) {
            showPhotoViewer(photoPosition);
        }
    }

    /**
     * Pushes the palace to the activity only when it is full and the activity implements
     * UpdatableSportPalaceFragment; otherwise does nothing.
     */
    private void updatePalaceIfFull() {
        if (hasFullPalace && getActivity() instanceof UpdatableSportPalaceFragment) {
            ((UpdatableSportPalaceFragment) getActivity()).updateSportPalace(palace);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(SportPalaceResponse response) {
        // This runs for every response, including ones whose job id matches neither slot and that
        // are otherwise ignored.
        parentFragment.onUpdateCompleted();
        if (getJobId(loadJobId) == response.getJobId()) {
            // Load responses drive the progress layout, which shows either the content or an error
            // with the retry button.
            handleResponseForLayout(response, plSportPalaceInfo, loadJobId);
            if (response.hasResponseData()) {
                hasFullPalace = true;
                palace = response.result.sport_palace;
                updatePalaceIfFull();
                pagerAdapter.setPalace(palace);
                // notifyDataSetChanged makes the pager call getItemPosition for each live page,
                // and that is where the new palace reaches the existing tab.
                pagerAdapter.notifyDataSetChanged();
            }
        } else if (getJobId(refreshJobId) == response.getJobId()) {
            // Refresh responses report errors without touching the layout. A successful refresh
            // also clears the load job's state, so a leftover error or progress view from the load
            // goes away.
            handleResponseWithError(response, refreshJobId);
            if (response.hasResponseData()) {
                clearJobState(plSportPalaceInfo, loadJobId);
                hasFullPalace = true;
                palace = response.result.sport_palace;
                updatePalaceIfFull();
                pagerAdapter.setPalace(palace);
                pagerAdapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkConnectEvent response) {
        plSportPalaceInfo.onNetworkConnected();
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Throws with a readable message when the host does not implement
            // UpdatableCompleteFragment.
            parentFragment = (UpdatableCompleteFragment) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement UpdatableCompleteFragment");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateEvent response) {
        // The refresh shows no progress; its response is told apart from the load by refreshJobId.
        startJob(refreshJobId, new GetSportPalaceJob(palace.getId()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ClickHeaderImageEvent event) {
        // Clicks that arrive before the full palace are ignored.
        if (hasFullPalace) {
            showPhotoViewer(event.getImageIndex());
        }
    }

    private void showPhotoViewer(int index) {
        // Bounds check: with 3 photos, an index of 3 or -1 returns without opening anything and
        // leaves photoPosition unchanged.
        if (!SportPalaceUtils.hasPhotos(palace) || index < 0 || index >= palace.getPhotos().size()) {
            return;
        }
        // Recorded so that onSaveInstanceState can save it and the viewer reopens here after
        // recreation.
        photoPosition = index;

        photoOverlay = new PhotoOverlayView(getActivity());
        photoOverlay.setTitle(SportPalaceUtils.getSportPalaceName(palace));

        ImageViewer imageViewer = new ImageViewer.Builder<>(getActivity(),
                SportPalaceUtils.getFullPhotoUrls(palace))
                .setStartPosition(photoPosition)
                .hideStatusBar(false)
                .setImageChangeListener(createImageChangeListener())
                .setOnDismissListener(createDismissListener())
                .setOverlayView(photoOverlay)
                .setCustomDraweeHierarchyBuilder(GenericDraweeHierarchyBuilder.newInstance(getResources())
                                                .setProgressBarImage(
                                                        new ImageLoadProgressBar(
                                                                getActivity())))
                .show();
        // The overlay's navigation button closes the viewer.
        photoOverlay.setNavigationOnClickListener(imageViewer::onDismiss);
    }

    private ImageViewer.OnImageChangeListener createImageChangeListener() {
        // Each page change updates the stored index, the overlay counter text and, if the activity
        // listens for it, the activity.
        return index -> {
            photoPosition = index;
            photoOverlay.setCounter(
                    SportPalaceUtils.getPhotoPositionText(getActivity(), palace, photoPosition));
            if (getActivity() instanceof PhotoOverlayView.PhotoCurrentOnSetListener) {
                ((PhotoOverlayView.PhotoCurrentOnSetListener) getActivity())
                        .onCurrentPhotoSet(photoPosition);
            }
        };
    }

    private ImageViewer.OnDismissListener createDismissListener() {
        // Reset so that a later recreation does not reopen the viewer.
        return () -> photoPosition = -1;
    }

    /**
     * Single-page adapter whose page receives the palace through the cache and is updated in place
     * when new data arrives.
     */
    class SportPalaceInfoPagerAdapter extends FragmentStatePagerAdapter {

        private SportPalace palace;

        public SportPalaceInfoPagerAdapter(FragmentManager fm, SportPalace palace) {
            super(fm);
            this.palace = palace;
        }

        public void setPalace(SportPalace palace) {
            this.palace = palace;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.sport_palace_info_tab_information);
                default:
                    return "";
            }
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    // The palace is stored in localCache, and only the returned key goes into the
                    // page's arguments.
                    return SportPalaceInfoInformationFragment.newInstance(localCache.saveModelObject(palace));
                default:
                    return null;
            }
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            if (object instanceof UpdatableSportPalaceFragment) {
                ((UpdatableSportPalaceFragment) object).updateSportPalace(palace);
            }
            return super.getItemPosition(object);
        }
    }
}
