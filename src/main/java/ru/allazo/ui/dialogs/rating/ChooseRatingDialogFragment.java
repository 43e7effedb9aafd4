/*
 * Shows a dialog in which a seek bar sets a five-level rating and a RatingView draws the current
 * fraction. Progress runs from 0 to the SUPER value. On confirm, the first level whose value is at
 * least the progress is sent to the hosting activity.
 */
package ru.allazo.ui.dialogs.rating;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.BindView;

import ru.allazo.R;
import ru.allazo.ui.dialogs.BaseIconTitleSelectDialogFragment;
import ru.allazo.uikit.rating_view.RatingView;
import ru.allazo.uikit.seek_bar.SeekBarWithHint;

public class ChooseRatingDialogFragment extends BaseIconTitleSelectDialogFragment {
	@BindView(R.id.sb_rating) SeekBarWithHint sbRating;
	@BindView(R.id.rl_dialog_icon_title_select) RelativeLayout rlDialogIconTitleSelect;
	/**
	 * Created in code and placed in rlDialogIconTitleSelect in place of that layout's existing
	 * children.
	 */
	RatingView ratingView;
	private OnRatingChooseListener listener;

	public static ChooseRatingDialogFragment newInstance(String positiveButtonText, String negativeButtonText) {
		ChooseRatingDialogFragment fragment = new ChooseRatingDialogFragment();
		Bundle args = new Bundle();
		args.putString("DIALOG_POSITIVE_TEXT", positiveButtonText);
		args.putString("DIALOG_NEGATIVE_TEXT", negativeButtonText);
		fragment.setArguments(args);
		return fragment;
	}

	public enum Rating {
		BAD(1), OK(2), NORM(3), GOOD(4), SUPER(5);
		/**
		 * Instance initializers run before the constructor body, so scale is already 20 there: BAD
		 * 20, OK 40, NORM 60, GOOD 80, SUPER 100.
		 */
		public int scale = 20;
		private int value;
		Rating(int multiplier) {
			this.value = multiplier * scale;
		}
		public int getValue() {
			return value;
		}
	}

	public interface OnRatingChooseListener {
		void onRatingChosen(Rating rating);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		rlDialogIconTitleSelect.removeAllViews();
		ratingView = new RatingView(getActivity());
		rlDialogIconTitleSelect.addView(ratingView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// The maximum is 100, so the progress range is 0 to 100.
		sbRating.setMax(Rating.SUPER.getValue());
		sbRating.setHintTextArray(getResources().getStringArray(R.array.rating_hints));
		sbRating.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			// Set when a touch starts. The next progress change uses mode 0 and resets it, and
			// every other change uses mode 2.
			boolean isTracking = false;
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Fraction of the bar, for example progress 70 of 100 gives 0.7.
				float percent = (float) seekBar.getProgress() / seekBar.getMax();
				if (isTracking) {
					ratingView.setPercent(0, percent);
					isTracking = false;
				} else {
					ratingView.setPercent(2, percent);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				isTracking = true;
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});
		// Waits for the first layout so the RatingView has a size before the first progress
		// change. The listener is removed at once so the start value is set only once.
		ratingView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				ratingView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				// Starts at 80 - 10 = 70. This value counts as GOOD, because the first level with
				// value at least 70 is GOOD at 80.
				sbRating.setProgress(Rating.GOOD.getValue() - 10);
			}
		});
		FragmentActivity activity = getActivity();
		// Unlike the other dialogs, the listener comes from the hosting activity, not from a
		// target fragment.
		if (activity != null && activity instanceof OnRatingChooseListener) {
			listener = (OnRatingChooseListener) activity;
		}
	}

	@Override
	protected void onPositiveClick() {
		if (listener != null) {
			// Levels are checked in ascending order: progress 0 to 20 gives BAD, 21 to 40 gives
			// OK, and so on. Because progress never exceeds 100, SUPER catches the rest.
			for (Rating rating : Rating.values()) {
				if (sbRating.getProgress() <= rating.getValue()) {
					listener.onRatingChosen(rating);
					break;
				}
			}
			// The dialog closes only when a listener exists.
			dismiss();
		}
	}

	@Override
	protected void onNegativeClick() {
		dismiss();
	}

	@Override
	protected String getTitleText() {
		return getString(R.string.title_choose_rating);
	}

	@Override
	protected String getIconText() {
		return "{icon-org-my-sport @dimen/xlarge_icon_size}";
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.dialog_choose_rating;
	}

}
