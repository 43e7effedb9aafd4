/*
 * Runs the intro pager: five pages from IntroductionPagerAdapter with a dot indicator. A page
 * listener fades and swaps a full-screen background image between pages and switches which start
 * control is visible. On the last page the bottom start button shows; on other pages the top start
 * text shows. Either control leaves the hosting activity with RESULT_OK, opening sign-in first
 * when no user is stored. On creation it also queues a background info fetch when no info version
 * is saved in default preferences.
 */
package ru.allazo.ui.introduction;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;

import me.relex.circleindicator.CircleIndicator;

import ru.allazo.uikit.R;
import ru.allazo.network.jobs.GetInfoJointJob;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.user_auth.activities.UserAuthActivity;

public class IntroductionFragment extends BaseFragment {

    @BindView(R.id.vpIntroduction)
    ViewPager mViewPager;
    @BindView(R.id.ciIndicator)
    CircleIndicator mIndicator;
    @BindView(R.id.vwShadow)
    View mShadow;
    @BindView(R.id.sdvBackground)
    SimpleDraweeView mBackground;
    @BindView(R.id.llStartBottomContainer)
    FrameLayout mStartBottomContainer;
    @BindView(R.id.tvStartTop)
    TextView mStartTop;
    @BindView(R.id.btnStartBottom)
    Button mStartBottom;

    IntroductionPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String version = sharedPreferences.getString("INFO_DATA_VERSION", "");
        // The fetch is queued only when no version string is saved yet.
        if (TextUtils.isEmpty(version)) {
            jobManager.addJobInBackground(new GetInfoJointJob(version));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_introduction, null);
        ButterKnife.bind(this, result);
        return result;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        pagerAdapter = new IntroductionPagerAdapter(getActivity().getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);

        mIndicator.setViewPager(mViewPager);

        // The shadow overlay forwards its touches to the pager and returns false so swipes over it
        // still page.
        mShadow.setOnTouchListener((v, event) -> {
            mViewPager.onTouchEvent(event);
            return false;
        });

        // Cross-fades the background and start buttons while swiping between pages
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Background currently shown, and the offset from the previous scroll callback, used
            // to tell swipe direction.
            int currentBackgroundResId = 0;
            float previousOffset = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                int backgroundResId = 0;

                // At rest (offset 0) the current page's background is chosen. While moving, a swap
                // happens only past the midpoint in the swipe's direction. Example: position 1,
                // offsets 0.3 then 0.6 rising picks background index 2; falling below 0.5 picks
                // index 1 again. The first moving callback after rest has no previous offset and
                // changes nothing.
                if (positionOffset == 0) {
                    backgroundResId = pagerAdapter.getBackgroundResIds()[position];
                    previousOffset = 0;
                } else if (previousOffset != 0) {
                    if (previousOffset < positionOffset && positionOffset > 0.5 &&
                            position + 1 <= pagerAdapter.getBackgroundResIds().length - 1) {
                        backgroundResId = pagerAdapter.getBackgroundResIds()[position + 1];
                    } else if (previousOffset > positionOffset && positionOffset < 0.5 && position >= 0) {
                        backgroundResId = pagerAdapter.getBackgroundResIds()[position];
                    }
                }
                previousOffset = positionOffset;

                if (backgroundResId != 0 && currentBackgroundResId != backgroundResId) {
                    currentBackgroundResId = backgroundResId;
                    // Loaded as a res: URI built from the resource id, and only when the chosen id
                    // differs from the shown one.
                    Uri uri = new Uri.Builder().scheme("res")
                            .path(String.valueOf(currentBackgroundResId))
                            .build();
                    mBackground.setImageURI(uri);
                }

                // Alpha is 1 at rest and 0 at mid-swipe, so the image swap happens while it is
                // hidden. Example: offset 0.6 gives |0.5-0.6|/0.5 = 0.2.
                float backgroundAlpha = Math.abs(0.5F - positionOffset) / 0.5F;

                mBackground.setAlpha(backgroundAlpha);

                // On the last background the bottom button follows the background alpha and the
                // top text the inverse; elsewhere the bottom is hidden and the top fully shown.
                // INVISIBLE is set at alpha 0 so a transparent control gets no taps.
                mStartBottomContainer.setAlpha(currentBackgroundResId == pagerAdapter.getBackgroundResIds()[pagerAdapter.getBackgroundResIds().length - 1] ? backgroundAlpha : 0);
                mStartBottomContainer.setVisibility(mStartBottomContainer.getAlpha() == 0 ? View.INVISIBLE : View.VISIBLE);
                mStartTop.setAlpha(currentBackgroundResId == pagerAdapter.getBackgroundResIds()[pagerAdapter.getBackgroundResIds().length - 1] ? 1 - backgroundAlpha : 1);
                mStartTop.setVisibility(mStartTop.getAlpha() == 0 ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @OnClick({R.id.btnStartBottom, R.id.tvStartTop})
    public void onStartClick(View view) {
        // Sign-in opens only when no user is stored; the intro activity finishes with RESULT_OK
        // either way.
        if (userSession.getUser() == null) {
            startActivity(new Intent(getActivity(), UserAuthActivity.class));
        }
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public String getTitle() {
        return null;
    }
}
