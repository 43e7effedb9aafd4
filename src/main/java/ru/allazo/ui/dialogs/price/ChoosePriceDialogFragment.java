/*
 * Shows a dialog with two text options, paid and not paid, and reports the choice as a Boolean to
 * the target fragment.
 */
package ru.allazo.ui.dialogs.price;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import ru.allazo.R;
import ru.allazo.ui.dialogs.BaseIconTitleDialogFragment;

public class ChoosePriceDialogFragment extends BaseIconTitleDialogFragment {
	@BindView(R.id.tv_choose_price_is_paid) TextView tvChoosePriceIsPaid;
	@BindView(R.id.tv_choose_price_is_not_paid) TextView tvChoosePriceIsNotPaid;
	/**
	 * Set only when the target fragment implements OnPriceChooseListener. Otherwise it stays null.
	 */
	private OnPriceChooseListener listener;

	public interface OnPriceChooseListener {
		void onPriceChosen(Boolean isPaid);
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.dialog_choose_price;
	}

	@Override
	protected String getDialogTitle() {
		return getString(R.string.title_choose_price);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The listener comes from the target fragment set by the caller, not from the activity.
		Fragment targetFragment = getTargetFragment();
		if (targetFragment != null && targetFragment instanceof OnPriceChooseListener) {
			listener = (OnPriceChooseListener) targetFragment;
		}
	}

	@OnClick(R.id.tv_choose_price_is_paid)
	public void onChoosePriceIsPaidClick(View view) {
		// Clicks do nothing while there is no listener, and the dialog stays open.
		if (listener != null) {
			listener.onPriceChosen(true);
			dismiss();
		}
	}

	@OnClick(R.id.tv_choose_price_is_not_paid)
	public void onChoosePriceIsNotPaidClick(View view) {
		if (listener != null) {
			listener.onPriceChosen(false);
			dismiss();
		}
	}

	@Override
	protected String getDialogIcon() {
		return "{icon-money @dimen/xlarge_icon_size}";
	}
}
