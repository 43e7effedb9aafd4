/*
 * Supplies a ListView with one checkable row per role from a list it shares with its caller. A row
 * shows as checked when the shared map holds its role string. The adapter only reads the list and
 * the map, so the caller changes them and calls notifyDataSetChanged to refresh. getView reuses
 * each row's ViewHolder through the view tag and fills in the name and an optional icon. It sets
 * the checkbox without firing the listener, so only user toggles, from the checkbox or the whole
 * row, reach OnItemCheckListener along with the row position.
 */
package ru.allazo.ui.dialogs.group_role;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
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

import java.util.LinkedHashMap;
import java.util.List;

import ru.allazo.R;
import ru.allazo.model.GroupMember;
import ru.allazo.model.InfoRole;
import ru.allazo.ui.games.InfoRoleUtils;

public class ChooseGroupRoleAdapter extends BaseAdapter {

    private List<InfoRole> roles;
    /**
     * Keyed by the string from InfoRole.getRole(); this class only calls containsKey on it and
     * never writes to it.
     */
    private LinkedHashMap<String, InfoRole> checkedRoles;

    private ChooseGroupRoleAdapter.OnItemCheckListener listener;

    private Context context;

    public ChooseGroupRoleAdapter(Context context,
                                  List<InfoRole> roles,
                                  LinkedHashMap<String, InfoRole> checkedRoles,
                                  OnItemCheckListener listener) {
        this.roles = roles;
        this.checkedRoles = checkedRoles;
        this.context = context;

        this.listener = listener;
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
        // The id is just the position, so a row's id changes whenever the list is refilled or
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChooseGroupRoleAdapter.ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_choose_group_role, null);
            holder = new ChooseGroupRoleAdapter.ViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (ChooseGroupRoleAdapter.ViewHolder) convertView.getTag();
        }

        InfoRole role = roles.get(position);

        holder.tvChooseGroupRoleName.setText(InfoRoleUtils.getRoleName(role));
        // Only treasurer and administrator get an icon. Any other role keeps the empty string, and
        // the icon view is then set to GONE below.
        String icon = "";
        if (role.getRole().equals(GroupMember.Role.treasurer.name())) {
            icon = "{icon-paymaster" + " @color/colorTextPrimaryDark @dimen/small_icon_size}";
        } else if (role.getRole().equals(GroupMember.Role.administrator.name())) {
            icon = "{icon-organizer" + " @color/colorTextPrimaryDark @dimen/small_icon_size}";
        }
        holder.itvChooseGroupRoleName.setText(icon);
        holder.itvChooseGroupRoleName.setVisibility(!TextUtils.isEmpty(icon) ? View.VISIBLE : View.GONE);

        // The listener is detached before setChecked so that showing the stored state on a
        // recycled row does not report a change. It is then attached again with this row's
        // position, not the position the recycled view held before.
        holder.chbChooseGroupRole.setOnCheckedChangeListener(null);
        holder.chbChooseGroupRole.setChecked(checkedRoles.containsKey(role.getRole()));
        holder.chbChooseGroupRole.setOnCheckedChangeListener((buttonView, isChecked) -> listener.onItemChecked(position, isChecked));

        final ChooseGroupRoleAdapter.ViewHolder finalHolder = holder;
        // A tap anywhere on the row flips the checkbox, and that flip reaches the listener
        // attached just above.
        holder.llChooseGroupRoleRoot.setOnClickListener(v -> finalHolder.chbChooseGroupRole.setChecked(!finalHolder.chbChooseGroupRole.isChecked()));

        return convertView;
    }

    /**
     * Holds one row's views, bound by ButterKnife, and is kept as the row's tag so recycled rows
     * skip the lookups.
     */
    static class ViewHolder {
        @BindView(R.id.chbChooseGroupRole)
        AppCompatCheckBox chbChooseGroupRole;

        @BindView(R.id.tvChooseGroupRoleName)
        TextView tvChooseGroupRoleName;

        @BindView(R.id.llChooseGroupRoleRoot)
        LinearLayout llChooseGroupRoleRoot;

        @BindView(R.id.itvChooseGroupRoleName)
        IconTextView itvChooseGroupRoleName;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public interface OnItemCheckListener {

        void onItemChecked(int position, boolean isChecked);

    }

}
