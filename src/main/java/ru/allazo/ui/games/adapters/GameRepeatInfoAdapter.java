/*
 * Shows a repeating game's page in a RecyclerView as one header row followed by one row per game.
 * The header shows the repeat's name, the organizer's photo, names and online and blocked marks,
 * contact buttons, and a strip holding the state filter spinner and a calendar icon. Callers fill
 * the list with addHeader and addGame and change the header in place with updateHeader; none of
 * these notify the RecyclerView. Header taps and state choices go to GameRepeatInfoListener, and
 * game taps go to the GameItemClickListener. The gamesCounts map is the same instance the
 * spinner's InfoStateAdapter reads, and every header bind rewrites it before refreshing that
 * adapter.
 */
package ru.allazo.ui.games.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.HashMap;
import java.util.List;

import ru.allazo.R;
import ru.allazo.model.Activity;
import ru.allazo.model.Game;
import ru.allazo.model.GameRepeat;
import ru.allazo.model.InfoState;
import ru.allazo.model.item.recycler_view.BaseRecyclerViewItem;
import ru.allazo.model.item.recycler_view.game_repeat_info.GameRepeatInfoGameItem;
import ru.allazo.model.item.recycler_view.game_repeat_info.GameRepeatInfoHeaderItem;
import ru.allazo.ui.BaseRecyclerViewAdapter;
import ru.allazo.ui.games.GameRepeatUtils;
import ru.allazo.ui.games.GamesFilter;
import ru.allazo.ui.games.adapters.viewholders.GameViewHolder;
import ru.allazo.ui.user.UserUtils;
import ru.allazo.uikit.action_stripe_view.ActionStripeView;
import ru.allazo.uikit.photo_with_icon.PhotoWithIcon;

public class GameRepeatInfoAdapter extends BaseRecyclerViewAdapter {

	/**
	 * Header callbacks; onStateSelected receives the spinner index, which is an index into
	 * infoStates.
	 */
	public interface GameRepeatInfoListener{
		void onCalendarClick();
		void onOrganizerClick();
		void onPhoneClick();
		void onWriteClick();
		void onStateSelected(int position);
	}

	private Context  context;
	private SparseArray<Activity> activities;
	private GamesFilter gamesFilter;
	private List<InfoState> infoStates;
	/**
	 * Counts keyed by state string; the same map is handed to stateAdapter, so changes made here
	 * show up in the spinner.
	 */
	private HashMap<String, Integer> gamesCounts;
	private GameViewHolder.GameItemClickListener itemClickListener;
	private GameRepeatInfoListener listener;

	/**
	 * View type ids stored in the items and matched in onCreateViewHolder; any other type falls
	 * through to the base adapter.
	 */
	private final int gameItemType = 1000;
	private final int headerItemType = 1001;
	/**
	 * A single spinner adapter created in the constructor and reattached by every header bind.
	 */
	private InfoStateAdapter stateAdapter;

	public GameRepeatInfoAdapter(Context context,
	                             List<BaseRecyclerViewItem> baseRecyclerViewItems,
	                             SparseArray<Activity> activities,
	                             GamesFilter gamesFilter,
	                             List<InfoState> infoStates,
	                             HashMap<String, Integer> gamesCounts,
	                             GameViewHolder.GameItemClickListener itemClickListener,
	                             GameRepeatInfoListener listener) {
		super(baseRecyclerViewItems);
		this.context = context;
		this.activities = activities;
		this.gamesFilter = gamesFilter;
		this.infoStates = infoStates;
		this.gamesCounts = gamesCounts;
		this.itemClickListener = itemClickListener;
		this.listener =listener;
		// Built after the fields are assigned, so it receives the same infoStates and gamesCounts
		// instances that onBindViewHolder later reads and clears.
		this.stateAdapter = new InfoStateAdapter(context, this.infoStates, this.gamesCounts);
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// Picks the layout and holder class by view type; both cases return, so only unmatched
		// types reach the base implementation.
		switch(viewType){
			case gameItemType:{
				View mainView = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_game, parent, false);
				return new GameViewHolder(mainView, context, activities, null, itemClickListener);
			}
			case headerItemType:{
				View mainView = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_game_repeat_info_header, parent, false);
				return new HeaderViewHolder(mainView);
			}
		}
		return super.onCreateViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		// Dispatches on the holder's class, and each cast of items.get(position) relies on that
		// position holding the item class created alongside that type.
		if(holder instanceof GameViewHolder){
			GameRepeatInfoGameItem gameRepeatItem = (GameRepeatInfoGameItem) items.get(position);
			Game game = gameRepeatItem.getGame();
			((GameViewHolder)holder).bind(game, position);
		}else if(holder instanceof HeaderViewHolder){
			GameRepeatInfoHeaderItem item = (GameRepeatInfoHeaderItem) items.get(position);
			GameRepeat gameRepeat = item.getGameRepeat();
			int gamesTotalCount = item.getGamesTotalCount();
			final HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
			// Computed once and reused for both the dimming overlay and the blocked label.
			boolean isOrganizerLocked = GameRepeatUtils.isOrganizerBlocked(gameRepeat);
			
			headerHolder.tvGameRepeatInfoName.setText(GameRepeatUtils.getRepeatName(gameRepeat));
			headerHolder.pwiGameRepeatInfoOrganizerPhoto.setPhoto(UserUtils.getUserAvatarUrl(gameRepeat.getOrganizer()));
			headerHolder.pwiGameRepeatInfoOrganizerPhoto.setIcon(UserUtils.getFriendIconTag(gameRepeat.getOrganizer()));
			headerHolder.tvGameRepeatInfoOrganizerNickname.setText(GameRepeatUtils.getOrganizerNickname(gameRepeat));
			headerHolder.flGameRepeatInfoOrganizerOnline.setVisibility(GameRepeatUtils.isOrganizerOnline(gameRepeat) ? View.VISIBLE : View.GONE);
			headerHolder.tvGameRepeatInfoOrganizerName.setText(GameRepeatUtils.getOrganizerName(gameRepeat));
			headerHolder.vwGameRepeatInfoOrganizerDisable.setVisibility(isOrganizerLocked ? View.VISIBLE : View.GONE);
			headerHolder.tvGameRepeatInfoOrganizerBlocked.setVisibility(isOrganizerLocked ? View.VISIBLE : View.GONE);
			// The contacts row and its divider are reset to visible first because holders are
			// reused, and a previous bind may have hidden them.
			headerHolder.llGameRepeatInfoOrganizerContacts.setVisibility(View.VISIBLE);
			headerHolder.vwGameRepeatInfoOrganizerContactsTopDivider.setVisibility(View.VISIBLE);

			// On the viewer's own repeat, the whole contacts row and its top divider are hidden.
			if(GameRepeatUtils.isOwnRepeat(context, gameRepeat)){
				headerHolder.llGameRepeatInfoOrganizerContacts.setVisibility(View.GONE);
				headerHolder.vwGameRepeatInfoOrganizerContactsTopDivider.setVisibility(View.GONE);
			}else {
				// Phone requires a phone number, an open profile and an organizer who is not
				// blocked; writing only requires that the organizer is not blocked. For example, a
				// phone number with a closed profile gives hasPhone false and isWriteEnable true:
				// the row and top divider show only the write block and no vertical divider. A
				// blocked organizer hides the whole row.
				boolean hasPhone = GameRepeatUtils.hasOrganizerContactPhone(gameRepeat) &&
						!GameRepeatUtils.isOrganizerProfileClosed(gameRepeat) &&
						!GameRepeatUtils.isOrganizerBlocked(gameRepeat);

				boolean isWriteEnable = !GameRepeatUtils.isOrganizerBlocked(gameRepeat);
				headerHolder.llGameRepeatInfoOrganizerContacts.setVisibility(hasPhone|| isWriteEnable ? View.VISIBLE : View.GONE);
				headerHolder.vwGameRepeatInfoOrganizerContactsTopDivider.setVisibility(hasPhone || isWriteEnable ? View.VISIBLE : View.GONE);
				headerHolder.flGameRepeatInfoOrganizerContactsPhone.setVisibility(hasPhone ? View.VISIBLE : View.GONE);
				headerHolder.flGameRepeatInfoOrganizerContactsWrite.setVisibility(isWriteEnable ? View.VISIBLE : View.GONE);
				headerHolder.vwGameRepeatInfoOrganizerContactsVerticalDivider.setVisibility(hasPhone && isWriteEnable ? View.VISIBLE : View.GONE);
			}

			// Reattached on every bind, with stateSelectedListener forwarding the chosen index to
			// the listener.
			headerHolder.asvGameRepeatInfoGamesStateFilter.setSpinnerAdapter(ActionStripeView.Gravity.Left, stateAdapter, stateSelectedListener);

			// Select the state that the current filter uses
			for(int i = 0; i< infoStates.size(); i++){
				InfoState state = infoStates.get(i);
				// equals is called on the filter's state string, so that string must not be null;
				// when no entry matches, selectItem is never called.
				if(gamesFilter.getState().getState().equals(state.getState())){
					// The break means that if two states share a string, the lower index is
					// selected.
					headerHolder.asvGameRepeatInfoGamesStateFilter.selectItem(ActionStripeView.Gravity.Left, i);
					break;
				}
			}

			// The right side gets a calendar icon drawn with the font resource given, and tapping
			// it calls listener.onCalendarClick.
			headerHolder.asvGameRepeatInfoGamesStateFilter.addIconWithText(
					ActionStripeView.Gravity.Right,
					"{icon-calendar @dimen/medium_icon_size}",
					R.string.font_fontello, view -> listener.onCalendarClick());

			// The map ends up holding at most the filter's current state. For example, state S
			// with a total of 12 gives {S: 12}, while a total of 0 leaves the map empty. The
			// spinner adapter is then told to redraw.
			this.gamesCounts.clear();
			if(gamesTotalCount > 0){
				this.gamesCounts.put(gamesFilter.getState().getState(), gamesTotalCount);
			}
			this.stateAdapter.notifyDataSetChanged();
		}else{
			super.onBindViewHolder(holder, position);
		}
	}

	/**
	 * Field initializers run before the constructor body, so this listener exists by the time any
	 * header is bound; onNothingSelected does nothing.
	 */
	private AdapterView.OnItemSelectedListener stateSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			listener.onStateSelected(position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	/**
	 * Appends without notifying; the caller must notify the adapter before the new row appears.
	 */
	public void addHeader(GameRepeat gameRepeat, int gamesTotalCount){
		GameRepeatInfoHeaderItem item = new GameRepeatInfoHeaderItem(headerItemType, gameRepeat,gamesTotalCount);
		items.add(item);
	}

	/**
	 * Updates every item of header type in place and does not notify, so the header redraws only
	 * after the caller notifies.
	 */
	public void updateHeader(GameRepeat gameRepeat, int gamesTotalCount){
		for(BaseRecyclerViewItem item: items){
			if(item.getItemType() == headerItemType){
				GameRepeatInfoHeaderItem headerItem = (GameRepeatInfoHeaderItem) item;
				headerItem.setGameRepeat(gameRepeat);
				headerItem.setGamesTotalCount(gamesTotalCount);
			}
		}
	}

	/**
	 * Appends a game row; like addHeader, it leaves notification to the caller.
	 */
	public void addGame(Game game){
		GameRepeatInfoGameItem item = new GameRepeatInfoGameItem(gameItemType, game);
		items.add(item);
	}

	/**
	 * A non-static inner class, so its click handlers can reach the adapter's listener field.
	 */
	class HeaderViewHolder extends RecyclerView.ViewHolder{
		@BindView(R.id.tvGameRepeatInfoName)
		TextView tvGameRepeatInfoName;
		@BindView(R.id.pwiGameRepeatInfoOrganizerPhoto)
		PhotoWithIcon pwiGameRepeatInfoOrganizerPhoto;
		@BindView(R.id.tvGameRepeatInfoOrganizerNickname)
		TextView tvGameRepeatInfoOrganizerNickname;
		@BindView(R.id.flGameRepeatInfoOrganizerOnline)
		FrameLayout flGameRepeatInfoOrganizerOnline;
		@BindView(R.id.tvGameRepeatInfoOrganizerName)
		TextView tvGameRepeatInfoOrganizerName;
		@BindView(R.id.vwGameRepeatInfoOrganizerDisable)
		View vwGameRepeatInfoOrganizerDisable;
		@BindView(R.id.tvGameRepeatInfoOrganizerBlocked)
		TextView tvGameRepeatInfoOrganizerBlocked;
		@BindView(R.id.asvGameRepeatInfoGamesStateFilter)
		ActionStripeView asvGameRepeatInfoGamesStateFilter;
		@BindView(R.id.vwGameRepeatInfoOrganizerContactsTopDivider)
		View vwGameRepeatInfoOrganizerContactsTopDivider;
		@BindView(R.id.llGameRepeatInfoOrganizerContacts)
		LinearLayout llGameRepeatInfoOrganizerContacts;
		@BindView(R.id.flGameRepeatInfoOrganizerContactsPhone)
		FrameLayout flGameRepeatInfoOrganizerContactsPhone;
		@BindView(R.id.flGameRepeatInfoOrganizerContactsWrite)
		FrameLayout flGameRepeatInfoOrganizerContactsWrite;
		@BindView(R.id.vwGameRepeatInfoOrganizerContactsVerticalDivider)
		View vwGameRepeatInfoOrganizerContactsVerticalDivider;

		HeaderViewHolder(View view){
			super(view);
			// ButterKnife.bind fills the annotated fields and wires the OnClick methods through
			// the matching binding class, and it throws if any id is missing from the view.
			ButterKnife.bind(this, view);

		}

		/**
		 * The tapped view is ignored; each handler only forwards to the matching listener
		 * callback.
		 */
		@OnClick(R.id.pwiGameRepeatInfoOrganizerPhoto)
		void onGameInfoBaseOrganizerClick(View view){
			listener.onOrganizerClick();
		}

		@OnClick(R.id.flGameRepeatInfoOrganizerContactsPhone)
		void onGameRepeatInfoOrganizerContactsPhoneClick(View view){
			listener.onPhoneClick();
		}

		@OnClick(R.id.flGameRepeatInfoOrganizerContactsWrite)
		void onGameRepeatInfoOrganizerContactsWriteClick(View view){
			listener.onWriteClick();
		}
	}
}
