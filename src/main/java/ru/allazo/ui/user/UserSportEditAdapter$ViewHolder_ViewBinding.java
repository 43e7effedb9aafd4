/*
 * Connects a UserSportEditAdapter.ViewHolder to its inflated row. The constructor looks up four
 * views into the holder's fields and attaches debounced click handlers that forward to the
 * holder's onActivityClick and onActivityRemoveClick. unbind undoes this and may run only once per
 * binding, because it nulls the target and throws on a second call.
 */
package ru.allazo.ui.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import ru.allazo.R;

public class UserSportEditAdapter$ViewHolder_ViewBinding implements Unbinder {

	private UserSportEditAdapter.ViewHolder target;

	/**
	 * Kept only so unbind can detach the click listener later, since the holder has no field for
	 * this view or for activityView.
	 */
	private View activityRemoveView;

	private View activityView;

	@UiThread
	public UserSportEditAdapter$ViewHolder_ViewBinding(final UserSportEditAdapter.ViewHolder target, View source) {
		this.target = target;

		View view;
		target.tvUserSportEditActivityName = Utils.findRequiredViewAsType(source, R.id.tvUserSportEditActivityName, "field 'tvUserSportEditActivityName'", TextView.class);
		target.llUserSportEditRoles = Utils.findRequiredViewAsType(source, R.id.llUserSportEditRoles, "field 'llUserSportEditRoles'",
				LinearLayout.class);
		target.sdvUserSportEditActivityLogo = Utils.findRequiredViewAsType(source, R.id.sdvUserSportEditActivityLogo,
				"field 'sdvUserSportEditActivityLogo'", SimpleDraweeView.class);
		target.itvUserSportEditActivityArrow = Utils.findRequiredViewAsType(source, R.id.itvUserSportEditActivityArrow,
				"field 'itvUserSportEditActivityArrow'", TextView.class);
		// Each required lookup throws if the id is missing from the layout, and the quoted text
		// names the member in that error.
		view = Utils.findRequiredView(source, R.id.itvUserSportEditActivityRemove, "method 'onActivityRemoveClick'");
		activityRemoveView = view;
		// The debouncing listener drops a click that arrives right after another one, so a quick
		// double tap does not call the handler twice.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onActivityRemoveClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.llUserSportEditActivity, "method 'onActivityClick'");
		activityView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onActivityClick(v);
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		UserSportEditAdapter.ViewHolder target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.tvUserSportEditActivityName = null;
		target.llUserSportEditRoles = null;
		target.sdvUserSportEditActivityLogo = null;
		target.itvUserSportEditActivityArrow = null;

		activityRemoveView.setOnClickListener(null);
		activityRemoveView = null;
		activityView.setOnClickListener(null);
		activityView = null;
	}
}
