/*
 * Shows a user's sports as a RecyclerView list. Each row has a header with the activity name, logo
 * and an arrow, plus an expandable area of role editors. onBindViewHolder fills the header, then
 * rebuilds the role area with one UserSportEditRoleView per role allowed for the sport's activity
 * group. It wires each role editor's callbacks to the adapter's listener together with the row
 * position and the role. Header clicks go through the ViewHolder, which remembers the position set
 * at bind time.
 */
package ru.allazo.ui.user;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import ru.allazo.R;
import ru.allazo.model.ActivityGroup;
import ru.allazo.model.InfoRole;
import ru.allazo.model.SportLevel;
import ru.allazo.model.UserSport;
import ru.allazo.ui.games.InfoRoleUtils;

public class UserSportEditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

	private Context context;

	private OnItemClickListener listener;

	//--------------------------//

	private List<UserSport> sports;

	private List<InfoRole> infoRoles;

	private List<SportLevel> sportLevels;

	private List<ActivityGroup> activityGroups;

	//--------------------------//

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return createItemViewHolder(parent, viewType);
	}

	@NonNull
	public ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
		// Inflated with attachToRoot false because RecyclerView attaches the row view itself.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_sport_edit, parent, false);
		return new ViewHolder(view, listener);
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof ViewHolder) {
			UserSport sport = sports.get(position);
			ViewHolder h = (ViewHolder) holder;
			h.tvUserSportEditActivityName.setText(UserSportUtils.getActivityName(sport));
			// The arrow points down when the role area is expanded and right when it is collapsed,
			// matching the visibility set on the roles container below.
			h.itvUserSportEditActivityArrow.setText(sport.isShowPreferredRoles()
					? "{icon-arrow-thin-down @color/colorIconGray @dimen/very_small_icon_size}"
					: "{icon-arrow-right-thin @color/colorIconGray @dimen/very_small_icon_size}");
			h.sdvUserSportEditActivityLogo.setColorFilter(ContextCompat.getColor(context, R.color.chat_name_color));
			h.sdvUserSportEditActivityLogo.setImageURI(UserSportUtils.getActivityLogoUri(sport));
			h.llUserSportEditRoles.setVisibility(sport.isShowPreferredRoles() ? View.VISIBLE : View.GONE);
			// Clearing first is required because a recycled holder still holds the role views from
			// its previous position; without it, roles would pile up on every rebind.
			h.llUserSportEditRoles.removeAllViews();

			// Roles are filtered by the group name of the sport's activity, which is an empty
			// string when the activity or its group is not found. The role views are built whether
			// or not the area is visible.
			List<InfoRole> realInfoRoles = InfoRoleUtils.filterRolesForGroup(context, infoRoles, UserSportUtils.getActivityGroupName(sport, activityGroups));
			for (InfoRole role : realInfoRoles) {
				UserSportEditRoleView rolesView = new UserSportEditRoleView(context);
				rolesView.setGameRole(role);
				// Each callback captures this bind's position and role, so the listener learns
				// which sport and which role the user touched.
				rolesView.bind(sport, sportLevels, new UserSportEditRoleView.OnItemClickListener() {
					@Override
					public void onRoleChecked(boolean isChecked) {
						listener.onRoleCheckedChange(position, role, isChecked);
					}

					@Override
					public void onPositionSelect() {
						listener.onPositionSelectClick(position, role);
					}

					@Override
					public void onPositionEdit() {
						listener.onPositionEditClick(position, role);
					}

					@Override
					public void onLevelSelect() {
						listener.onLevelSelectClick(position, role);
					}

					@Override
					public void onLevelEdit() {
						listener.onLevelEditClick(position, role);
					}

					@Override
					public void onPriceAdd() {
						listener.onPriceAddClick(position, role);
					}

					@Override
					public void onPriceEdit() {
						listener.onPriceEditClick(position, role);
					}
				});
				h.llUserSportEditRoles.addView(rolesView);
			}

			// Stored so the header's click handlers report the sport bound here.
			h.setPosition(position);
		}
	}

	@Override
	public int getItemCount() {
		// sports must be non-null here, since its size is read directly.
		return sports.size();
	}

	@Override
	public void onClick(View v) {
		// this method does nothing = ()
	}

	//--------------------------//

	public UserSportEditAdapter(Context context, List<UserSport> sports, List<InfoRole> infoRoles, List<ActivityGroup> activityGroups, List<SportLevel> sportLevels, OnItemClickListener listener) {
		this.context = context;
		this.listener = listener;
		this.sports = sports;
		this.infoRoles = infoRoles;
		this.activityGroups = activityGroups;
		this.sportLevels = sportLevels;
	}

	/**
	 * The first two methods come from a row's header and carry only the sport position; the rest
	 * come from a role editor and also carry the role.
	 */
	public interface OnItemClickListener {

		void onSportClick(int position);

		void onSportRemoveClick(int position);

		void onPositionSelectClick(int position, InfoRole role);

		void onRoleCheckedChange(int position, InfoRole role, boolean isChecked);

		void onPositionEditClick(int position, InfoRole role);

		void onLevelSelectClick(int position, InfoRole role);

		void onLevelEditClick(int position, InfoRole role);

		void onPriceAddClick(int position, InfoRole role);

		void onPriceEditClick(int position, InfoRole role);
	}

	static class ViewHolder extends RecyclerView.ViewHolder {

		@BindView(R.id.tvUserSportEditActivityName)
		TextView tvUserSportEditActivityName;

		@BindView(R.id.llUserSportEditRoles)
		LinearLayout llUserSportEditRoles;

		@BindView(R.id.sdvUserSportEditActivityLogo)
		SimpleDraweeView sdvUserSportEditActivityLogo;

		@BindView(R.id.itvUserSportEditActivityArrow)
		TextView itvUserSportEditActivityArrow;

		private OnItemClickListener listener;

		/**
		 * Updated on every bind and zero until the first bind; both header click handlers report
		 * it.
		 */
		private int position;

		public ViewHolder(View view, OnItemClickListener listener) {
			super(view);
			this.listener = listener;
			ButterKnife.bind(this, view);
		}

		@OnClick(R.id.llUserSportEditActivity)
		public void onActivityClick(View v) {
			listener.onSportClick(position);
		}

		@OnClick(R.id.itvUserSportEditActivityRemove)
		public void onActivityRemoveClick(View v) {
			listener.onSportRemoveClick(position);
		}

		public void setPosition(int position) {
			this.position = position;
		}
	}
}
