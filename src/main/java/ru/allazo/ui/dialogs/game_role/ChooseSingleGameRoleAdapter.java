/*
 * Supplies rows for a single-choice role list, each showing the role name and an icon chosen by
 * the role code. A tap on a row's root view reports its position through OnItemClickListener. The
 * adapter keeps no selection state, so the receiver decides what the tapped position means.
 */
package ru.allazo.ui.dialogs.game_role;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.joanzapata.iconify.widget.IconTextView;

import java.util.List;

import ru.allazo.R;
import ru.allazo.model.InfoRole;
import ru.allazo.model.UserSportRole;
import ru.allazo.ui.games.InfoRoleUtils;

public class ChooseSingleGameRoleAdapter extends BaseAdapter {

    /**
     * Owned by the caller and read on every getCount and getView call, so changes appear after
     * notifyDataSetChanged.
     */
    private List<InfoRole> roles;
    private Context context;
    private OnItemClickListener clickListener;

    /**
     * Receives the adapter position. The receiver must check it against its own list.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    static class ViewHolder {
        @BindView(R.id.itvChooseSingleGameRoleName)
        IconTextView itvChooseSingleGameRoleName;
        @BindView(R.id.tvChooseSingleGameRoleName)
        TextView tvChooseSingleGameRoleName;
        @BindView(R.id.llChooseSingleGameRoleRoleRoot)
        LinearLayout llChooseSingleGameRoleRoleRoot;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public ChooseSingleGameRoleAdapter(Context context, List<InfoRole> roles, OnItemClickListener clickListener) {
        this.roles = roles;
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return roles.size();
    }

    @Override
    public Object getItem(int position) {
        return roles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row gets a holder stored in its tag. A recycled row reuses that tag.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_choose_single_game_role, null);
            holder = new ChooseSingleGameRoleAdapter.ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChooseSingleGameRoleAdapter.ViewHolder) convertView.getTag();
        }

        InfoRole role = roles.get(position);

        holder.tvChooseSingleGameRoleName.setText(InfoRoleUtils.getRoleName(role));

        //иконка роли
        String icon = "";
        // Maps the role code to an icon by GameRole enum name. A null code throws. An unmatched
        // code gives an empty icon, and the icon view is then hidden.
        if (role.getRole().equals(UserSportRole.GameRole.PLAYER.name())) {
            icon = "{icon-player2-accepted @color/colorTextPrimaryDark @dimen/small_icon_size}";
        } else if (role.getRole().equals(UserSportRole.GameRole.TRAINER.name())) {
            icon = "{icon-trainer-accepted @color/colorTextPrimaryDark @dimen/small_icon_size}";
        } else if (role.getRole().equals(UserSportRole.GameRole.JUDGE.name())) {
            icon = "{icon-referee-accepted @color/colorTextPrimaryDark @dimen/small_icon_size}";
        } else if (role.getRole().equals(UserSportRole.GameRole.VIEWER.name())) {
            icon = "{icon-fan-accepted @color/colorTextPrimaryDark @dimen/small_icon_size}";
        }
        holder.itvChooseSingleGameRoleName.setText(icon);
        holder.itvChooseSingleGameRoleName.setVisibility(!TextUtils.isEmpty(icon) ? View.VISIBLE : View.GONE);

        // Rebound on each getView call, so a recycled row reports the position it now shows. The
        // whole row root view is the tap target.
        holder.llChooseSingleGameRoleRoleRoot.setOnClickListener(v -> clickListener.onItemClick(position));

        return convertView;
    }

}
