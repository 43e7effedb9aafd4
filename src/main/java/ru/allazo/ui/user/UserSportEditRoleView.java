/*
 * Edits one role of a user's sport inside a list row. A checkbox shows whether the role is among
 * the sport's preferred roles. Only when it is do the price, level and position sections appear,
 * each showing either the current value with an edit icon or a prompt to add or select one.
 * setGameRole must be called before bind, because bind looks up the preferred role by the role's
 * code. The view reports user actions through OnItemClickListener but never changes the sport, so
 * new sections appear only when bind runs again.
 */
package ru.allazo.ui.user;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconTextView;

import java.util.List;

import ru.allazo.R;
import ru.allazo.model.InfoRole;
import ru.allazo.model.SportLevel;
import ru.allazo.model.UserSport;
import ru.allazo.model.UserSportRole;
import ru.allazo.ui.games.InfoRoleUtils;
import ru.allazo.uikit.ChildrenViewStateHelper;

public class UserSportEditRoleView extends LinearLayout {

	private AppCompatCheckBox checkBox;

	private LinearLayout roleContainer;

	private RelativeLayout levelSection;

	private LinearLayout levelSelectRow;

	private LinearLayout levelFilledRow;

	private TextView levelName;

	private IconTextView levelEditIcon;

	private RelativeLayout positionSection;

	private LinearLayout positionSelectRow;

	private LinearLayout positionFilledRow;

	private TextView positionName;

	private IconTextView positionEditIcon;

	private RelativeLayout priceSection;

	private IconTextView priceAddIcon;

	private LinearLayout priceFilledRow;

	private TextView priceName;

	private IconTextView priceEditIcon;

	private TextView roleName;

	//--------------------------//

	private Context context;

	/**
	 * The role this view edits. It is null until setGameRole is called, and bind dereferences it.
	 */
	private InfoRole gameRole;

	//--------------------------//

	public UserSportEditRoleView(Context context) {
		super(context);
		this.context = context;
		initViews(context);
	}

	public UserSportEditRoleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initViews(context);
	}

	/**
	 * Inflates the layout into this view itself with attachToRoot true, so the lookups below
	 * search this view's own children.
	 */
	private void initViews(Context context) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View view = inflater.inflate(R.layout.item_user_sport_edit_role_view, this, true);

		roleName = (TextView) view.findViewById(R.id.tv_user_sport_edit_role_name);
		checkBox = (AppCompatCheckBox) view.findViewById(R.id.chb_user_sport_edit_role);
		roleContainer = (LinearLayout) view.findViewById(R.id.ll_user_sport_edit_role_container);
		levelSection = (RelativeLayout) view.findViewById(R.id.rl_user_sport_edit_role_level);
		levelSelectRow = (LinearLayout) view.findViewById(R.id.ll_user_sport_edit_role_level_select);
		levelFilledRow = (LinearLayout) view.findViewById(R.id.ll_user_sport_edit_role_level_filled);
		levelName = (TextView) view.findViewById(R.id.tv_user_sport_edit_role_level_name);
		levelEditIcon = (IconTextView) view.findViewById(R.id.itv_user_sport_edit_role_level_edit);
		positionSection = (RelativeLayout) view.findViewById(R.id.rl_user_sport_edit_role_position);
		positionSelectRow = (LinearLayout) view.findViewById(R.id.ll_user_sport_edit_role_position_select);
		positionFilledRow = (LinearLayout) view.findViewById(R.id.ll_user_sport_edit_role_position_filled);
		positionName = (TextView) view.findViewById(R.id.tv_user_sport_edit_role_position_name);
		positionEditIcon = (IconTextView) view.findViewById(R.id.itv_user_sport_edit_role_position_edit);
		priceSection = (RelativeLayout) view.findViewById(R.id.rl_user_sport_edit_role_price);
		priceAddIcon = (IconTextView) view.findViewById(R.id.itv_user_sport_edit_role_price_add);
		priceFilledRow = (LinearLayout) view.findViewById(R.id.ll_user_sport_edit_role_price_filled);
		priceName = (TextView) view.findViewById(R.id.tv_user_sport_edit_role_price_name);
		priceEditIcon = (IconTextView) view.findViewById(R.id.itv_user_sport_edit_role_price_edit);
	}

	public void setGameRole(InfoRole role) {
		this.gameRole = role;
		roleName.setText(InfoRoleUtils.getRoleName(gameRole));
	}

	public InfoRole getGameRole() {
		return this.gameRole;
	}

	public void bind(UserSport sport, List<SportLevel> sportLevels, OnItemClickListener listener) {
		// Null when the sport has no preferred role with this role's code; in that case the
		// checkbox is unchecked and every section below is hidden.
		UserSportRole preferredRole = UserSportUtils.findPreferredRole(sport, gameRole.getRole());

		// checkbox

		checkBox.setOnCheckedChangeListener(null);
		// The old listener is removed first so that setting the checked state from data does not
		// report a user change back through onRoleChecked.
		checkBox.setChecked(preferredRole != null);
		checkBox.setOnCheckedChangeListener((button, checked) -> {
			listener.onRoleChecked(checked);
		});
		// Tapping anywhere on the row toggles the checkbox, which then fires onRoleChecked through
		// the listener set just above.
		roleContainer.setOnClickListener(v -> {
			checkBox.setChecked(!checkBox.isChecked());
		});

		// price

		priceAddIcon.setOnClickListener(null);
		// Both price handlers are cleared before at most one is set again, so a row never keeps a
		// handler from an earlier bind.
		priceEditIcon.setOnClickListener(null);

		if (preferredRole != null) {
			priceSection.setVisibility(View.VISIBLE);

			String priceString = UserSportRoleUtils.formatPrice(context, preferredRole);

			priceName.setText(priceString);
			// An empty formatted price means no price is set, for example when both bounds are
			// zero; in that case the add icon replaces the filled row.
			if (!TextUtils.isEmpty(priceString)) {
				priceAddIcon.setVisibility(View.GONE);
				priceFilledRow.setVisibility(View.VISIBLE);
				priceEditIcon.setOnClickListener(v -> {
					listener.onPriceEdit();
				});
			} else {
				priceFilledRow.setVisibility(View.GONE);
				priceAddIcon.setVisibility(View.VISIBLE);
				priceAddIcon.setOnClickListener(v -> {
					listener.onPriceAdd();
				});
			}
		} else {
			priceSection.setVisibility(View.GONE);
		}

		// level

		levelSelectRow.setOnClickListener(null);
		levelEditIcon.setOnClickListener(null);

		if (preferredRole != null) {
			// Levels are offered only for the PLAYER role code and only when a non-empty level
			// list exists; any other role code hides this section.
			if (gameRole.getRole().equals(UserSportRole.GameRole.PLAYER.name()) && sportLevels != null && sportLevels.size() > 0) {
				levelSection.setVisibility(View.VISIBLE);

				String levelString = UserSportUtils.getSportLevelName(sportLevels, preferredRole.getSport_level_id());

				levelName.setText(levelString);
				// An empty name means the stored level id matches no level in the list, so the
				// select row is shown instead of the filled one.
				if (!TextUtils.isEmpty(levelString)) {
					levelSelectRow.setVisibility(View.GONE);
					levelFilledRow.setVisibility(View.VISIBLE);
					levelEditIcon.setOnClickListener(v -> {
						listener.onLevelEdit();
					});
				} else {
					levelFilledRow.setVisibility(View.GONE);
					levelSelectRow.setVisibility(View.VISIBLE);
					levelSelectRow.setOnClickListener(v -> {
						listener.onLevelSelect();
					});
				}
			} else {
				levelSection.setVisibility(View.GONE);
			}
		} else {
			levelSection.setVisibility(View.GONE);
		}

		// position

		positionSelectRow.setOnClickListener(null);
		positionEditIcon.setOnClickListener(null);

		if (preferredRole != null) {
			// Positions need the PLAYER role and either a game pattern id above zero or a loaded
			// pattern with positions. With an id but no loaded positions, the name comes back
			// empty and the select row shows.
			if (gameRole.getRole().equals(UserSportRole.GameRole.PLAYER.name()) && (sport.getActivity().getGame_pattern_id() > 0 || UserSportUtils.hasGamePositions(sport))) {
				positionSection.setVisibility(View.VISIBLE);

				String positionString = UserSportUtils.getGamePositionName(sport, preferredRole.getGame_position_id());

				positionName.setText(positionString);
				if (!TextUtils.isEmpty(positionString)) {
					positionSelectRow.setVisibility(View.GONE);
					positionFilledRow.setVisibility(View.VISIBLE);
					positionEditIcon.setOnClickListener(v -> {
						listener.onPositionEdit();
					});
				} else {
					positionFilledRow.setVisibility(View.GONE);
					positionSelectRow.setVisibility(View.VISIBLE);
					positionSelectRow.setOnClickListener(v -> {
						listener.onPositionSelect();
					});
				}
			} else {
				positionSection.setVisibility(View.GONE);
			}
		} else {
			positionSection.setVisibility(View.GONE);
		}
	}

	//--------------------------//

	/* save instance state start */

	@Override
	protected Parcelable onSaveInstanceState() {
		// This view's own platform state is nested under superState, next to the children's
		// states, so onRestoreInstanceState can unpack both.
		Bundle bundle = new Bundle();
		bundle.putParcelable("superState", super.onSaveInstanceState());
		bundle.putSparseParcelableArray(ChildrenViewStateHelper.CHILDREN_STATE_KEY,
				ChildrenViewStateHelper.forViewGroup(this).saveChildrenState());
		return bundle;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// A state that is not a Bundle did not come from onSaveInstanceState above, so it goes to
		// the parent class unchanged.
		if (state instanceof Bundle) {
			Bundle bundle = (Bundle) state;
			state = bundle.getParcelable("superState");

			super.onRestoreInstanceState(state);

			ChildrenViewStateHelper.forViewGroup(this).restoreChildrenState(
					bundle.getSparseParcelableArray(ChildrenViewStateHelper.CHILDREN_STATE_KEY));
		} else {
			super.onRestoreInstanceState(state);
		}
	}

	@Override
	protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
		// Saving only this view keeps its children out of the shared container. Several copies of
		// this view in one list share child ids, and their states would otherwise overwrite each
		// other.
		dispatchFreezeSelfOnly(container);
	}

	@Override
	protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
		// Matches the save side: children are restored from the bundle in onRestoreInstanceState,
		// not from the shared container.
		dispatchThawSelfOnly(container);
	}

	/* save instance state end */

	//--------------------------//

	public interface OnItemClickListener {

		void onRoleChecked(boolean isChecked);

		void onPositionSelect();

		void onPositionEdit();

		void onLevelSelect();

		void onLevelEdit();

		void onPriceAdd();

		void onPriceEdit();

	}
}
