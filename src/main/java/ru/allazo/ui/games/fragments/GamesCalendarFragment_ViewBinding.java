/*
 * Finds the progress bar and the selected-date text view in the inflated layout and assigns them
 * to GamesCalendarFragment's fields. unbind sets them to null again, and a second unbind throws
 * because the target is already cleared.
 */
package ru.allazo.ui.games.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.ui.widget.AccentProgressBar;

public class GamesCalendarFragment_ViewBinding implements Unbinder
{
	private GamesCalendarFragment target;

	@UiThread
	public GamesCalendarFragment_ViewBinding(GamesCalendarFragment target, View source)
	{
		this.target = target;

		// Throws if either id is missing from the layout or refers to a view of another type.
		target.pbGames = Utils.findRequiredViewAsType(source, R.id.pbGames, "field 'pbGames'", AccentProgressBar.class);
		target.tvGamesCalendarSelectedDate = Utils.findRequiredViewAsType(source, R.id.tvGamesCalendarSelectedDate, "field 'tvGamesCalendarSelectedDate'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind()
	{
		GamesCalendarFragment target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.pbGames = null;
		target.tvGamesCalendarSelectedDate = null;
	}
}
