/*
 * Looks up four required views in the given root view and assigns them to fields of
 * GamesCalendarCalendarFragment, then sets those fields back to null in unbind. The constructor
 * runs on the UI thread with the fragment's inflated layout, and unbind may only be called once.
 */
package ru.allazo.ui.games.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.ui.widget.CustomSwipeToRefreshLayout;
import ru.allazo.ui.widget.DefaultCalendarView;

public class GamesCalendarCalendarFragment_ViewBinding implements Unbinder
{
	/**
	 * Cleared by unbind. A null value here marks the bindings as already released.
	 */
	private GamesCalendarCalendarFragment target;

	@UiThread
	public GamesCalendarCalendarFragment_ViewBinding(GamesCalendarCalendarFragment target, View source)
	{
		this.target = target;

		// findRequiredViewAsType throws if the id is absent from the layout or the view has
		// another type. The quoted description names the field in that error.
		target.mkvGamesCalendarCalendar = Utils.findRequiredViewAsType(source, R.id.mkvGamesCalendarCalendar, "field 'mkvGamesCalendarCalendar'", DefaultCalendarView.class);
		target.srlGamesCalendarCalendar = Utils.findRequiredViewAsType(source, R.id.srlGamesCalendarCalendar, "field 'srlGamesCalendarCalendar'", CustomSwipeToRefreshLayout.class);
		target.svGamesCalendarCalendar = Utils.findRequiredViewAsType(source, R.id.svGamesCalendarCalendar, "field 'svGamesCalendarCalendar'", ScrollView.class);
		target.tvGamesCalendarCalendarEmpty = Utils.findRequiredViewAsType(source, R.id.tvGamesCalendarCalendarEmpty, "field 'tvGamesCalendarCalendarEmpty'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind()
	{
		GamesCalendarCalendarFragment target = this.target;
		// This guard stops a second unbind: the reference is nulled on the next line, so a
		// repeated call fails here.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mkvGamesCalendarCalendar = null;
		target.srlGamesCalendarCalendar = null;
		target.svGamesCalendarCalendar = null;
		target.tvGamesCalendarCalendarEmpty = null;
	}
}
