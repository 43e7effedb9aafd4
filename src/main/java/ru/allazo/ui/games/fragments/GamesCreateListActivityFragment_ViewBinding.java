/*
 * Finds the activity RecyclerViewEmpty and its empty-state view in the inflated layout and assigns
 * them to GamesCreateListActivityFragment's fields. unbind sets both back to null. Each lookup
 * throws if its id is missing or the view has another type.
 */
package ru.allazo.ui.games.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.allazo.R;
import ru.allazo.ui.widget.RecyclerViewEmpty;
import ru.allazo.ui.widget.ViewContentInfo;

public class GamesCreateListActivityFragment_ViewBinding implements Unbinder
{
	private GamesCreateListActivityFragment target;

	@UiThread
	public GamesCreateListActivityFragment_ViewBinding(GamesCreateListActivityFragment target, View source)
	{
		this.target = target;

		target.rvwGamesCreateActivityList = Utils.findRequiredViewAsType(source, R.id.rvwGamesCreateActivityList, "field 'rvwGamesCreateActivityList'", RecyclerViewEmpty.class);
		target.vwActivityListEmpty = Utils.findRequiredViewAsType(source, R.id.vwActivityListEmpty, "field 'vwActivityListEmpty'", ViewContentInfo.class);
	}

	@Override
	@CallSuper
	public void unbind()
	{
		GamesCreateListActivityFragment target = this.target;
		// Fails on a second unbind, because the target reference is nulled right after this check.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.rvwGamesCreateActivityList = null;
		target.vwActivityListEmpty = null;
	}
}
