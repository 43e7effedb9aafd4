/*
 * Shows a group's detail screen: a collapsing header with the group photo, name, city and a
 * horizontal activity list, a tabbed pager, a floating add button and a footer whose buttons
 * depend on the current user's role. onCreate reads the group from the model cache by the intent
 * key, renders it with refreshAll and hosts a GroupInfoFragment in the container. That fragment is
 * expected to call back setFullGroup with the complete group and setViewPager with its pager, and
 * both re-run the header, footer and button logic. The hasFullGroup flag gates most role-specific
 * UI, and user actions are posted as event-bus events rather than handled here.
 */
package ru.allazo.ui.group.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.ImageInfo;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.widget.IconTextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import ru.allazo.eventbus.AcceptGroupEvent;
import ru.allazo.eventbus.ClickHeaderImageEvent;
import ru.allazo.eventbus.GroupInfoCreateGameEvent;
import ru.allazo.eventbus.RefuseGroupEvent;
import ru.allazo.eventbus.RequestGroupEvent;
import ru.allazo.eventbus.SetPaymasterGroupEvent;
import ru.allazo.model.Activity;
import ru.allazo.model.Group;
import ru.allazo.model.GroupMember;
import ru.allazo.ui.fonts.AllaZoIcons;
import ru.allazo.ui.games.UpdatableViewPagerFragment;
import ru.allazo.ui.group.GroupParams;
import ru.allazo.ui.group.GroupUtils;
import ru.allazo.ui.group.adapter.GroupInfoActivityAdapter;
import ru.allazo.ui.group.fragments.GroupInfoFragment;
import ru.allazo.ui.group.fragments.UpdatableGroupActivity;
import ru.allazo.ui.group.fragments.UpdatableGroupFragment;
import ru.allazo.ui.navigation_drawer.BaseNavigationDrawerWithCollapsingToolbarActivity;
import ru.allazo.ui.place.PhotoUtils;
import ru.allazo.ui.widget.CustomPagerSlidingTabStrip;
import ru.allazo.ui.widget.ImageLoadProgressBar;
import ru.allazo.ui.widget.PhotoTitleIconSubTitleToolbar;
import ru.allazo.uikit.R;

public class GroupInfoActivity extends BaseNavigationDrawerWithCollapsingToolbarActivity implements UpdatableViewPagerFragment, UpdatableGroupActivity, UpdatableGroupFragment {

    @BindView(R.id.fabGroupInfoAction)
    FloatingActionButton fabGroupInfoAction;
    @BindView(R.id.rlGroupInfoImageContainer)
    RelativeLayout rlGroupInfoImageContainer;
    @BindView(R.id.sdvGroupInfoImage)
    SimpleDraweeView sdvGroupInfoImage;
    @BindView(R.id.ivGroupInfoGradientBottom)
    ImageView ivGroupInfoGradientBottom;
    @BindView(R.id.ivGroupInfoGradientTop)
    ImageView ivGroupInfoGradientTop;
    @BindView(R.id.vwGroupInfoImageForeground)
    View vwGroupInfoImageForeground;
    @BindView(R.id.vwGroupInfoImageBlackout)
    View vwGroupInfoImageBlackout;
    @BindView(R.id.itvGroupInfoIcon)
    IconTextView itvGroupInfoIcon;
    @BindView(R.id.rvGroupInfoActivity)
    RecyclerView rvGroupInfoActivity;
    @BindView(R.id.llGroupInfoCity)
    LinearLayout llGroupInfoCity;
    @BindView(R.id.tvGroupInfoCity)
    TextView tvGroupInfoCity;
    @BindView(R.id.tvGroupInfoClose)
    TextView tvGroupInfoClose;
    @BindView(R.id.pstsGroupInfoTabs)
    CustomPagerSlidingTabStrip pstsGroupInfoTabs;

    //footer
    @BindView(R.id.flGroupInfoFooter)
    FrameLayout flGroupInfoFooter;
    @BindView(R.id.vwGroupInfoFooterShadow)
    View vwGroupInfoFooterShadow;
    @BindView(R.id.btnGroupInfoAction)
    Button btnGroupInfoAction;

    @BindView(R.id.llGroupInfoAction)
    LinearLayout llGroupInfoAction;
    @BindView(R.id.btnGroupInfoActionAccent)
    Button btnGroupInfoActionAccent;
    @BindView(R.id.btnGroupInfoActionPrimary)
    Button btnGroupInfoActionPrimary;

    /**
     * Stays null when the activity has no support action bar, and then updateToolbarTitle does
     * nothing.
     */
    PhotoTitleIconSubTitleToolbar photoTitleToolbar;
    /**
     * Null until setViewPager runs, so tab-dependent checks in updateFabVisibility and
     * showPaymasterButton treat that case as "not on the tab".
     */
    ViewPager viewPager;

    /**
     * Flags passed in the intent; when it contains GroupParams.From.FromCreate, the group counts
     * as full from the first render.
     */
    private HashSet<Enum> params;
    private String groupKey;
    private Group group;
    private GroupInfoActivityAdapter activityAdapter;
    private List<Activity> activities;
    /**
     * URL of the header image whose load is in flight; it stops updateHeaderImage from rebuilding
     * the controller for the same URL until the load ends or fails.
     */
    private String loadedImageUri;

    /**
     * Tab to open first, applied once in setViewPager; defaults to Members.
     */
    private GroupParams.TargetTab targetTab;
    private final String hasFullGroupKey = "HAS_FULL_GROUP";
    /**
     * False until setFullGroup runs, unless the screen was opened with FromCreate or restored from
     * saved state; while false, the footer, FAB, tabs sizing and header overlays stay hidden.
     */
    private boolean hasFullGroup;
    private final String scrimVisibleHeightTriggerKey = "SCRIM_VISIBLE_HEIGHT_TRIGGER";
    /**
     * Scrim trigger captured from the collapsing layout after its first layout; 0 means not
     * measured yet.
     */
    private int scrimVisibleHeightTrigger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IconDrawable drawable = new IconDrawable(this, AllaZoIcons.icon_plus).color(
                Color.WHITE).sizeRes(R.dimen.toolbar_menu_icon_size);
        fabGroupInfoAction.setImageDrawable(drawable);

        Intent intent = getIntent();
        groupKey = intent.getStringExtra("EXTRA_GROUP_KEY");
        // Every update method below dereferences group, so the cache must hold a Group under this
        // key.
        group = (Group) cache.loadModelObject(groupKey);
        params = (HashSet<Enum>) intent.getSerializableExtra("EXTRA_PARAMS");
        // On recreation the saved flag wins, so a group that became full before rotation keeps its
        // full UI without waiting for setFullGroup again.
        if (savedInstanceState != null) {
            hasFullGroup = savedInstanceState.getBoolean(hasFullGroupKey);
            scrimVisibleHeightTrigger = savedInstanceState.getInt(scrimVisibleHeightTriggerKey);
        } else {
            hasFullGroup = params != null && params.contains(GroupParams.From.FromCreate);
        }
        // A separate list owned by the activity; updateActivities clears and refills it in place,
        // which leaves the group's own collection untouched and keeps the adapter pointing at the
        // same list.
        activities = (GroupUtils.hasActivities(group)) ? new ArrayList<>(group.getActivities()) : new ArrayList<>();

        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,
                false);
        rvGroupInfoActivity.setLayoutManager(llm);
        // With nested scrolling off, horizontal swipes on the activity list do not drive the
        // collapsing app bar.
        rvGroupInfoActivity.setNestedScrollingEnabled(false);

        activityAdapter = new GroupInfoActivityAdapter(this, activities);
        rvGroupInfoActivity.setAdapter(activityAdapter);

        // while the app bar is expanded, touches on the toolbar go to the header image
        toolbar.setOnTouchListener((v, event) -> {
            if (appBarExpanded) {
                rlGroupInfoImageContainer.onTouchEvent(event);
            }
            // Returning true consumes every toolbar touch, whether or not it was forwarded.
            return true;
        });

        // Fill AppBar
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowTitleEnabled(false);
            supportActionBar.setDisplayShowCustomEnabled(true);

            photoTitleToolbar = new PhotoTitleIconSubTitleToolbar(this);
            ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams
                    .MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
            supportActionBar.setCustomView(photoTitleToolbar, layout);
        }

        // Draws the header, footer and FAB from the cached group before the fragment has supplied
        // anything.
        refreshAll();

        targetTab = (GroupParams.TargetTab) intent.getSerializableExtra("EXTRA_TARGET_TAB");
        if (targetTab == null) {
            targetTab = GroupParams.TargetTab.Members;
        }

        //Launch GroupInfoFragment
        if (savedInstanceState == null) {
            if (groupKey != null && params != null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.container, GroupInfoFragment.newInstance(groupKey, params)).commit();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The full photo is evicted from Fresco's memory cache only when the screen is really
        // closing, not on a configuration change where it would be shown again.
        if (isFinishing()) {
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            String url = GroupUtils.getFullPhotoUrl(group);
            if (!TextUtils.isEmpty(url)) {
                imagePipeline.evictFromMemoryCache(Uri.parse(url));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persisting the measured trigger lets updateCollapsingLayout apply sizes immediately
        // after recreation instead of waiting for the posted measurement.
        outState.putBoolean(hasFullGroupKey, hasFullGroup);
        outState.putInt(scrimVisibleHeightTriggerKey, scrimVisibleHeightTrigger);
    }

    @OnClick(R.id.rlGroupInfoImageContainer)
    public void groupInfoImageContainerClick(View view) {
        // The click is only broadcast; whoever subscribes to ClickHeaderImageEvent decides what
        // happens.
        eventBus.post(new ClickHeaderImageEvent());
    }

    /**
     * Re-derives every header and footer view from group and hasFullGroup, so it can be run again
     * whenever either changes.
     */
    private void refreshAll() {

        updateHeaderImage();
        updateToolbarTitle();
        updateCity();

        updateActivities();
        updateCollapsingLayout();
        updateFooter();

        updateFabVisibility();
    }

    private void updateFabVisibility() {
        // Position 1 is the Events tab in the targetTab mapping, so the add button shows only for
        // admins on that tab of a full group.
        if (hasFullGroup && canCreateGame() && viewPager != null && viewPager.getCurrentItem() == 1) {
            fabGroupInfoAction.show();
        } else {
            fabGroupInfoAction.hide();
        }
    }

    private void updateToolbarTitle() {
        if (photoTitleToolbar != null) {
            photoTitleToolbar.setTitle(GroupUtils.getGroupName(group));
            photoTitleToolbar.setLogo(
                    group.isClosed() ? "{icon-enter @dimen/small_icon_size}" : "");
            photoTitleToolbar.setTitleTextSize(this,
                    com.facebook.R.dimen.abc_text_size_title_material_toolbar);
            photoTitleToolbar.setSubTitleVisible(View.GONE);
        }
    }

    //Задание размеров в свойствах
    private void updateCollapsingLayout() {
        // the scrim trigger is read again after layout and the sizes are applied once it is known
        collapsingToolbarLayout.post(() -> {
            // The trigger is captured only once, while the stored value is still 0; the nested
            // call then applies the sizes, and its own posted check does nothing because the
            // stored value is no longer 0.
            if (collapsingToolbarLayout.getScrimVisibleHeightTrigger() > 0
                    && scrimVisibleHeightTrigger == 0) {
                scrimVisibleHeightTrigger = collapsingToolbarLayout.getScrimVisibleHeightTrigger();
                updateCollapsingLayout();
            }
        });


        // Sizes are applied only for a full group with a known trigger, so on the first pass they
        // are skipped and applied by the posted re-run.
        if (hasFullGroup && scrimVisibleHeightTrigger > 0) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rvGroupInfoActivity.getLayoutParams();
            rvGroupInfoActivity.setVisibility(View.VISIBLE);

            int tabHeight = getResources()
                    .getDimensionPixelSize(R.dimen.game_info_activity_size);

            // A closed group viewed by a non-member shows no tabs: the toolbar is plain action-bar
            // height and the list keeps a third of the tab height below it, for example 48 px tabs
            // give a 16 px margin.
            if (group.isClosed() && GroupUtils.getCurrentUserMember(this, group) == null) {
                pstsGroupInfoTabs.setVisibility(View.GONE);
                toolbar.getLayoutParams().height = actionBarSize;
                collapsingToolbarLayout.setScrimVisibleHeightTrigger(scrimVisibleHeightTrigger);
                lp.bottomMargin = tabHeight / 3;
            } else {
                // With tabs shown, toolbar and scrim trigger both grow by the tab height; a
                // measured trigger of 200 px and 48 px tabs give a trigger of 248 px and a 48 px
                // bottom margin.
                pstsGroupInfoTabs.setVisibility(View.VISIBLE);
                toolbar.getLayoutParams().height = actionBarSize + tabHeight;
                collapsingToolbarLayout.setScrimVisibleHeightTrigger(scrimVisibleHeightTrigger
                        + tabHeight);
                lp.bottomMargin = tabHeight;
            }
        }
    }

    private void updateCity() {
        // The city row shows only when the group has a city; its text comes from
        // GroupUtils.getCityName.
        if (group.getCity() != null) {
            llGroupInfoCity.setVisibility(View.VISIBLE);
            tvGroupInfoCity.setText(GroupUtils.getCityName(group));
        } else {
            llGroupInfoCity.setVisibility(View.GONE);
        }
    }

    private void updateActivities() {
        activities.clear();
        if (GroupUtils.hasActivities(group)) {
            activities.addAll(group.getActivities());
        }
        // The adapter holds this same list, so a data-set notification is enough to redraw it.
        activityAdapter.notifyDataSetChanged();
    }

    private void updateHeaderImage() {
        String url = GroupUtils.getFullPhotoUrl(group);
        // Admins see an add-photo icon and other users a teams icon; the icon only becomes visible
        // when there is no photo.
        boolean hasRights = GroupUtils.isCurrentUserAdmin(this, group);
        String icon = hasRights ? "{icon-add-photo @color/colorTextPrimary @dimen/xXXlarge_icon_size}" : "{icon-teams @color/colorTextPrimary @dimen/xXXlarge_icon_size}";

        itvGroupInfoIcon.setText(icon);
        // Every overlay is reset to its default first, so each branch below only has to turn on
        // what it needs.
        itvGroupInfoIcon.setVisibility(View.GONE);
        vwGroupInfoImageForeground.setVisibility(View.GONE);
        vwGroupInfoImageBlackout.setVisibility(View.VISIBLE);
        ivGroupInfoGradientBottom.setVisibility(View.GONE);
        ivGroupInfoGradientTop.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(url)) {
            // Skips rebuilding the controller while a load of the same URL is still pending; after
            // it finishes or fails loadedImageUri is cleared, so a later refresh loads it again.
            if (!url.equals(loadedImageUri)) {
                loadedImageUri = url;
                GenericDraweeHierarchy hierarchy = sdvGroupInfoImage.getHierarchy();
                PointF point = (group.getGroup_photo() != null) ? PhotoUtils.getCropCenter(group.getGroup_photo()) : null;
                // Without a stored crop centre the focus point is the image centre, 0.5 by 0.5 in
                // relative coordinates.
                PointF focusPoint = (point == null) ? new PointF(0.5f, 0.5f) : point;
                hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
                hierarchy.setActualImageFocusPoint(focusPoint); //0,0 - верхний левый угол 1,1 - нижний правый
                hierarchy.setProgressBarImage(new ImageLoadProgressBar(this));
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setControllerListener(new BaseControllerListener() {
                    @Override
                    public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable animatable) {
                        // Fresco passes the image info as Object here; it is cast so showGradients
                        // can check whether a final image arrived.
                        showGradients(id, (ImageInfo) imageInfo, animatable);
                    }

                    @Override
                    public void onSubmit(String id, Object callerContext) {
                        ivGroupInfoGradientBottom.setVisibility(View.GONE);
                        ivGroupInfoGradientTop.setVisibility(View.GONE);
                    }

                    public void showGradients(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                        if (imageInfo != null) {
                            // The bottom gradient appears only over a full group that is open or
                            // of which the user is a member, matching the cases where
                            // updateCollapsingLayout shows tabs; the top gradient appears for any
                            // loaded image.
                            if (hasFullGroup && (!group.isClosed() || GroupUtils.getCurrentUserMember(GroupInfoActivity.this, group) != null)) {
                                ivGroupInfoGradientBottom.setVisibility(View.VISIBLE);
                            }
                            ivGroupInfoGradientTop.setVisibility(View.VISIBLE);
                        }
                        loadedImageUri = null;
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        loadedImageUri = null;
                    }
                }).setUri(url).build();
                sdvGroupInfoImage.setController(controller);
            }
            // The foreground overlay is shown over a photo only once the group is full.
            if (hasFullGroup) {
                vwGroupInfoImageForeground.setVisibility(View.VISIBLE);
            }
        } else {
            // Without a photo, a full group shows a placeholder and the icon; the foreground is
            // added only for admins, and the blackout is removed.
            if (hasFullGroup) {
                sdvGroupInfoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                sdvGroupInfoImage.setImageResource(R.drawable.header_photo_placeholder);
                itvGroupInfoIcon.setVisibility(View.VISIBLE);

                if (hasRights) {
                    vwGroupInfoImageForeground.setVisibility(View.VISIBLE);
                }

                vwGroupInfoImageBlackout.setVisibility(View.GONE);
            }
        }
    }

    private void updateFooter() {

        // All footer parts start hidden, so a refresh never leaves buttons from an earlier role
        // state visible.
        flGroupInfoFooter.setVisibility(View.GONE);
        vwGroupInfoFooterShadow.setVisibility(View.GONE);
        btnGroupInfoAction.setVisibility(View.GONE);
        llGroupInfoAction.setVisibility(View.GONE);

        // Nothing in the footer is shown until the full group is known.
        if (!hasFullGroup) return;

        // The group author always gets the paymaster path; other users go by membership, and
        // non-members get the join request button.
        if (GroupUtils.isGroupAuthor(this, group)) {
            showPaymasterButton();
        } else {
            if (GroupUtils.isCurrentUserInGroup(this, group)) {
                updateMemberFooter();
            } else {
                showRequestButton();
            }
        }
    }

    private void updateMemberFooter() {
        GroupMember member = GroupUtils.getCurrentUserMember(this, group);
        if (member != null) {
            // Administrators get the same paymaster footer as the author.
            if (GroupUtils.isAdministrator(member)) {
                showPaymasterButton();
            } else {
                // State is kept as a string and compared with enum names; an invited member gets
                // two buttons posting accept or refuse events for that member.
                if (member.getState().equals(GroupMember.State.INVITED.name())) {

                    flGroupInfoFooter.setVisibility(View.VISIBLE);
                    vwGroupInfoFooterShadow.setVisibility(View.VISIBLE);
                    llGroupInfoAction.setVisibility(View.VISIBLE);

                    btnGroupInfoActionAccent.setText(R.string.group_info_activity_text);
                    btnGroupInfoActionAccent.setOnClickListener(v -> eventBus.post(new AcceptGroupEvent(member)));

                    btnGroupInfoActionPrimary.setText(R.string.group_info_activity_text_2);
                    btnGroupInfoActionPrimary.setOnClickListener(v -> eventBus.post(new RefuseGroupEvent(member)));
                } else if (member.getState().equals(GroupMember.State.REQUEST.name())) {

                    flGroupInfoFooter.setVisibility(View.VISIBLE);
                    vwGroupInfoFooterShadow.setVisibility(View.VISIBLE);
                    btnGroupInfoAction.setVisibility(View.VISIBLE);

                    btnGroupInfoAction.setText(R.string.group_info_activity_text_3);
                    btnGroupInfoAction.setOnClickListener(v -> eventBus.post(new RefuseGroupEvent(member)));
                }
            }
        }
    }

    private void showPaymasterButton() {
        if (GroupUtils.getTreasurerMember(group) == null) { // no paymaster assigned yet
            // The footer becomes visible only on tab 2, the Expenses tab; elsewhere onPageSelected
            // shows or hides it when the user switches tabs.
            if (viewPager != null && viewPager.getCurrentItem() == 2) {
                flGroupInfoFooter.setVisibility(View.VISIBLE);
                vwGroupInfoFooterShadow.setVisibility(View.VISIBLE);
                btnGroupInfoAction.setVisibility(View.VISIBLE);
            }
            // Text and listener are set even when hidden, so onPageSelected only has to toggle
            // visibility.
            btnGroupInfoAction.setText(R.string.group_info_activity_text_5);
            btnGroupInfoAction.setOnClickListener(v -> {
                eventBus.post(new SetPaymasterGroupEvent());
            });
        }
    }

    private void showRequestButton() {
        // Closed groups show no join button to non-members, so their footer stays hidden.
        if (!group.isClosed()) {
            flGroupInfoFooter.setVisibility(View.VISIBLE);
            vwGroupInfoFooterShadow.setVisibility(View.VISIBLE);
            btnGroupInfoAction.setVisibility(View.VISIBLE);

            btnGroupInfoAction.setText(R.string.group_info_activity_text_4);
            btnGroupInfoAction.setOnClickListener(view -> {
                // Logs an analytics event with fixed category and label strings before posting the
                // request.
                analytics.trackEvent("\u0421\u0442\u0440\u0430\u043d\u0438\u0446\u0430 \u043a\u043e\u043c\u0430\u043d\u0434\u044b",
                        "\u043a\u043b\u0438\u043a \u043d\u0430 \u0412\u0441\u0442\u0443\u043f\u0438\u0442\u044c \u0432 \u043a\u043e\u043c\u0430\u043d\u0434\u0443");
                eventBus.post(new RequestGroupEvent());
            });
        }
    }

    private boolean canCreateGame() {
        // Only admins, as judged by GroupUtils.isCurrentUserAdmin, may create games, which gates
        // the FAB.
        return GroupUtils.isCurrentUserAdmin(this, group);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_info;
    }

    @Override
    public void updateGroup(Group updatedGroup) {
        // Forwards the update to the fragment in the container; if none is attached, the update is
        // dropped.
        GroupInfoFragment groupInfoFragment = (GroupInfoFragment) getSupportFragmentManager()
                .findFragmentById(R.id.container);
        if (groupInfoFragment != null) {
            groupInfoFragment.updateGroup(updatedGroup);
        }
    }

    @Override
    public void setFullGroup(Group updatedGroup) {
        // Replaces the cached group with the complete one and re-renders everything with the
        // full-group flag on.
        group = updatedGroup;
        hasFullGroup = true;
        refreshAll();
    }

    @Override
    public void setViewPager(ViewPager viewPager) {
        // Only the first pager is accepted, so listeners are attached and the target tab applied
        // only once.
        if (this.viewPager == null) {
            this.viewPager = viewPager;
            appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                // Null before the first callback, so the first offset always applies one of the
                // two colour sets.
                Boolean toolbarCollapsed = null;

                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    int maxScroll = appBarLayout.getTotalScrollRange();
                    int offset = maxScroll + verticalOffset;
                    // Remaining scroll is total range plus the non-positive offset; with a 500 px
                    // range and an offset of -100, 400 px remain, and 400 at or above
                    // actionBarSize picks the first colour set, while colours change only when the
                    // branch flips.
                    if (actionBarSize > 0 && offset >= actionBarSize) {
                        if (toolbarCollapsed == null || !toolbarCollapsed) {
                            toolbarCollapsed = true;
                            pstsGroupInfoTabs.setSelectedTextColorRes(R.color.chat_info_header_text_color);
                            pstsGroupInfoTabs.setNormalTextColorRes(R.color.group_info_activity_color);
                            pstsGroupInfoTabs.setUpTabStrip(GroupInfoActivity.this.viewPager.getCurrentItem());
                        }
                    } else {
                        if (toolbarCollapsed == null || toolbarCollapsed) {
                            toolbarCollapsed = false;
                            pstsGroupInfoTabs.setSelectedTextColorRes(R.color.chat_info_header_text_color);
                            pstsGroupInfoTabs.setNormalTextColorRes(R.color.chat_answer_text_color);
                            pstsGroupInfoTabs.setUpTabStrip(GroupInfoActivity.this.viewPager.getCurrentItem());
                        }
                    }
                }
            });

            this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPx) {
                }

                @Override
                public void onPageSelected(int position) {

                    // The tab strip follows the selection before the full-group check, so it
                    // updates even for a partial group.
                    pstsGroupInfoTabs.setUpTabStrip(position);

                    if (!hasFullGroup) return;

                    // Authors and admins without a paymaster see the footer button only on tab 2;
                    // with a paymaster set, the footer is left as updateFooter drew it.
                    if (GroupUtils.isGroupAuthor(GroupInfoActivity.this, group) || GroupUtils.isCurrentUserAdmin(GroupInfoActivity.this, group)) {
                        if (GroupUtils.getTreasurerMember(group) == null) { // no paymaster assigned yet
                            if (position == 2) {
                                flGroupInfoFooter.setVisibility(View.VISIBLE);
                                vwGroupInfoFooterShadow.setVisibility(View.VISIBLE);
                                btnGroupInfoAction.setVisibility(View.VISIBLE);
                            } else {
                                flGroupInfoFooter.setVisibility(View.GONE);
                                vwGroupInfoFooterShadow.setVisibility(View.GONE);
                                btnGroupInfoAction.setVisibility(View.GONE);
                            }
                        }
                    }

                    // For users who cannot create games the FAB is not touched here, since
                    // updateFabVisibility already hid it.
                    if (canCreateGame()) {
                        if (position == 1) {
                            fabGroupInfoAction.show();
                        } else {
                            fabGroupInfoAction.hide();
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            // Maps the target tab to pager positions 0, 1 and 2 and marks the same position in the
            // tab strip.
            switch (targetTab) {
                case Members:
                    this.viewPager.setCurrentItem(0);
                    pstsGroupInfoTabs.setUpTabStrip(0);
                    break;
                case Events:
                    this.viewPager.setCurrentItem(1);
                    pstsGroupInfoTabs.setUpTabStrip(1);
                    break;
                case Expenses:
                    this.viewPager.setCurrentItem(2);
                    pstsGroupInfoTabs.setUpTabStrip(2);
                    break;
            }
            // The strip is bound only after the starting page is chosen.
            pstsGroupInfoTabs.setViewPager(this.viewPager);
        }
    }

    @OnClick(R.id.fabGroupInfoAction)
    public void onAddClick(View view) {
        // Two analytics events with fixed strings are logged, then game creation is requested
        // through the event bus.
        analytics.trackEvent("\u0421\u0442\u0440\u0430\u043d\u0438\u0446\u0430 \u043a\u043e\u043c\u0430\u043d\u0434\u044b",
                "\u043a\u043b\u0438\u043a \u043d\u0430 \u0421\u043e\u0437\u0434\u0430\u0442\u044c \u043c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u0435");
        analytics.trackEvent("\u0421\u043e\u0437\u0434\u0430\u043d\u0438\u0435 \u043c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f",
                "\u0442\u0430\u0431 \u041c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f \u0432 \u041a\u043e\u043c\u0430\u043d\u0434\u0430\u0445");
        eventBus.post(new GroupInfoCreateGameEvent());
    }

    @Override
    protected String getAnalyticsScreenName() {
        // Fixed screen name reported to analytics.
        return "\u041a\u043e\u043c\u0430\u043d\u0434\u0430";
    }
}
