/*
 * Supplies the rows of a multi-select role list. Each row shows the role name, an icon chosen by
 * the role code, and a checkbox whose state comes from the checkedRoles map keyed by that code.
 * The adapter never changes checkedRoles itself. Check changes go by position to
 * OnItemCheckListener, which updates the map. A tap anywhere on the row flips the checkbox and
 * goes through that same listener.
 */
package ru.allazo.ui.dialogs.game_role;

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
import ru.allazo.model.InfoRole;
import ru.allazo.model.UserSportRole;
import ru.allazo.ui.games.InfoRoleUtils;

public class ChooseGameRoleAdapter extends BaseAdapter {

    private List<InfoRole> roles;
    /**
     * Keyed by InfoRole.getRole() and shared with the owning dialog, so map changes made there
     * show when rows are rebound.
     */
    private LinkedHashMap<String, InfoRole> checkedRoles;
    private Context context;
    private OnItemCheckListener checkListener;

    /**
     * Keeps the looked-up views of one row in the row's tag, so recycled rows need no new lookups.
     */
    static class ViewHolder {
        @BindView(R.id.chbChooseGameRole)
        AppCompatCheckBox chbChooseGameRole;
        @BindView(R.id.tvChooseGameRoleName)
        TextView tvChooseGameRoleName;
        @BindView(R.id.llChooseGameRoleRoot)
        LinearLayout llChooseGameRoleRoot;
        @BindView(R.id.itvChooseGameRoleName)
        IconTextView itvChooseGameRoleName;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public interface OnItemCheckListener {
        /**
         * Вызывается при изменении состояния отметки выбора
         */
        void onItemCheckChanged(int position, boolean isChecked);
    }

    public ChooseGameRoleAdapter(Context context, List<InfoRole> roles, LinkedHashMap<String, InfoRole> checkedRoles,
                                 OnItemCheckListener checkListener) {
        this.roles = roles;
        this.checkedRoles = checkedRoles;
        this.context = context;
        this.checkListener = checkListener;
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
        // Uses the position as the id, so ids change when the list is refilled.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means a new row, which gets a fresh holder. A recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_choose_game_role, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final InfoRole role = roles.get(position);

        //назание роли
        holder.tvChooseGameRoleName.setText(InfoRoleUtils.getRoleName(role));

        //иконка роли
        String icon = "";
        // Compares the role code with the GameRole enum names. A null code throws here. A code
        // matching none of the names leaves icon empty, and the icon view is then hidden.
        if (role.getRole().equals(UserSportRole.GameRole.PLAYER.name())) {
            icon = "{icon-player2-accepted @color/colorTextPrimaryDark @dimen/small_icon_size}";
        } else if (role.getRole().equals(UserSportRole.GameRole.TRAINER.name())) {
            icon = "{icon-trainer-accepted @color/colorTextPrimaryDark @dimen/small_icon_size}";
        } else if (role.getRole().equals(UserSportRole.GameRole.JUDGE.name())) {
            icon = "{icon-referee-accepted @color/colorTextPrimaryDark @dimen/small_icon_size}";
        } else if (role.getRole().equals(UserSportRole.GameRole.VIEWER.name())) {
            icon = "{icon-fan-accepted @color/colorTextPrimaryDark @dimen/small_icon_size}";
        }
        holder.itvChooseGameRoleName.setText(icon);
        holder.itvChooseGameRoleName.setVisibility(!TextUtils.isEmpty(icon) ? View.VISIBLE : View.GONE);

        //выставляем состояние выбранности чекбокса
        holder.chbChooseGameRole.setOnCheckedChangeListener(null);
        // The old listener was removed on the line above, so this setChecked on a recycled row
        // does not report a change for the row's previous position.
        holder.chbChooseGameRole.setChecked(checkedRoles.containsKey(role.getRole()));
        // Replaced on every bind, so the lambda reports the position the view now shows, not the
        // one it was first created for.
        holder.chbChooseGameRole.setOnCheckedChangeListener((buttonView, isChecked) -> checkListener.onItemCheckChanged(position, isChecked));
        // Flips the checkbox, which fires the listener set above, so a row tap and a checkbox tap
        // report alike.
        holder.llChooseGameRoleRoot.setOnClickListener(v -> holder.chbChooseGameRole.setChecked(!holder.chbChooseGameRole.isChecked()));

        return convertView;
    }
}
