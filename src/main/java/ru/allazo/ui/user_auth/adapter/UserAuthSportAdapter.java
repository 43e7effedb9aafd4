/*
 * Shows sport activities grouped under letter headers, with a check box on each sport row. The
 * list is built by appending header and sport items through addAlphabetItem and addSportItem. The
 * view type each item carries picks the layout and holder in onCreateViewHolder, and any other
 * type goes to BaseRecyclerViewAdapter. On bind, a row's colors and check box follow whether the
 * activity id has an entry in checkedActivities, and check changes are reported through
 * OnItemCheckListener with the bound position.
 */
package ru.allazo.ui.user_auth.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import ru.allazo.model.Activity;
import ru.allazo.model.item.recycler_view.BaseRecyclerViewItem;
import ru.allazo.model.item.recycler_view.user_auth_sport.UserAuthAlphabetItem;
import ru.allazo.model.item.recycler_view.user_auth_sport.UserAuthSportItem;
import ru.allazo.ui.BaseRecyclerViewAdapter;
import ru.allazo.ui.games.ActivityUtils;
import ru.allazo.uikit.R;

public class UserAuthSportAdapter extends BaseRecyclerViewAdapter {

  /**
   * The add methods store these types in the items and onCreateViewHolder switches on them, so a
   * sport item always gets the sport layout and a header the letter layout.
   */
  private final int sportViewType = 1000;

  private final int alphabetViewType = 1001;

  /**
   * Keyed by activity id; a row counts as checked when get returns non-null. The adapter only
   * reads it, so the owner must update it on a check change for the state to survive rebinding.
   */
  private SparseArray checkedActivities;
  private Context context;
  private OnItemCheckListener checkListener;

  public UserAuthSportAdapter(Context context, List<BaseRecyclerViewItem> content,
      SparseArray<Activity> checkedActivities, OnItemCheckListener checkListener) {
    super(content);
    this.checkedActivities = checkedActivities;
    this.context = context;
    this.checkListener = checkListener;
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view;
    switch (viewType) {
      case sportViewType:
        view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_user_auth_sport, parent, false);
        return new UserAuthSportViewHolder(view);
      case alphabetViewType:
        view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_user_auth_sport_2, parent, false);
        return new AlphabetViewHolder(view);
      default:
        return super.onCreateViewHolder(parent, viewType);
    }
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof UserAuthSportViewHolder) {
      final Activity activity = ((UserAuthSportItem) items.get(position)).getActivity();
      final UserAuthSportViewHolder sportHolder = (UserAuthSportViewHolder) holder;

      // For example, an activity with id 7 shows as checked only if checkedActivities holds a
      // value at key 7.
      boolean isChecked = checkedActivities.get(activity.getId()) != null;

      sportHolder.sdvUserAuthSportLogo.setImageURI(ActivityUtils.getActivityLogo(activity));
      sportHolder.tvUserAuthSportName.setText(ActivityUtils.getActivityName(activity));

      // Colors are set on every bind, because holders are reused and a recycled row would
      // otherwise keep the previous row's colors.
      sportHolder.sdvUserAuthSportLogo.setColorFilter(
          ContextCompat.getColor(context, isChecked
              ? R.color.game_teams_building_member_adapter_color : R.color.chat_info_header_text_color));

      sportHolder.tvUserAuthSportName.setTextColor(
          ContextCompat.getColor(context, isChecked
              ? R.color.game_teams_building_member_adapter_color : R.color.chat_info_header_text_color));

      sportHolder.vwUserAuthSportMark.setBackgroundColor(
              ContextCompat.getColor(context, isChecked
                      ? R.color.chat_unread_name_color : R.color.base_activity_with_collapsing_toolbar_color_2)
      );

      // The old listener is removed before setChecked, so restoring the state of a reused holder
      // does not report a change for the position it showed before.
      sportHolder.chbUserAuthSport.setOnCheckedChangeListener(null);
      sportHolder.chbUserAuthSport.setChecked(isChecked);

      // The lambda captures this bind's position, reports the change, then repaints the logo and
      // name at once and the mark 100 ms later.
      sportHolder.chbUserAuthSport.setOnCheckedChangeListener((buttonView, isChecked1) -> {
        checkListener.onItemCheckChanged(position, isChecked1);

        sportHolder.sdvUserAuthSportLogo
                .setColorFilter(ContextCompat
                        .getColor(context, isChecked1 ? R.color.game_teams_building_member_adapter_color : R.color.chat_info_header_text_color)
                );

        sportHolder.tvUserAuthSportName
                .setTextColor(ContextCompat
                        .getColor(context, isChecked1 ? R.color.game_teams_building_member_adapter_color : R.color.chat_info_header_text_color)
                );

        // задержка в 100мс
        sportHolder.vwUserAuthSportMark.postDelayed(() -> {
          sportHolder.vwUserAuthSportMark
                  .setBackgroundColor(ContextCompat
                          .getColor(context,
                                  isChecked1 ? R.color.chat_unread_name_color : R.color.base_activity_with_collapsing_toolbar_color_2)
                  );
        }, 100);
        });

      // A tap anywhere on the row toggles the check box, which runs the listener above, so row
      // taps and box taps take the same path.
      sportHolder.flUserAuthSportRoot
              .setOnClickListener(view -> sportHolder.chbUserAuthSport
                      .setChecked(!sportHolder.chbUserAuthSport.isChecked()));
    } else if (holder instanceof AlphabetViewHolder) {
      // Items with the alphabet view type are assumed to be UserAuthAlphabetItem, as
      // addAlphabetItem creates them.
      UserAuthAlphabetItem alphabetItem = (UserAuthAlphabetItem) items.get(position);

      AlphabetViewHolder alphabetViewHolder = (AlphabetViewHolder) holder;
      alphabetViewHolder.tvUserAuthSportAlphabet.setText(alphabetItem.getAlphabet());
    } else {
      super.onBindViewHolder(holder, position);
    }
  }

  public interface OnItemCheckListener {
    void onItemCheckChanged(int position, boolean check);
  }

  /**
   * Appends to items without notifying the adapter, so the caller must call a notify method after
   * building the list.
   */
  public void addAlphabetItem(String alphabet) {
    UserAuthAlphabetItem item = new UserAuthAlphabetItem(alphabetViewType, alphabet);
    items.add(item);
  }

  public void addSportItem(Activity activity) {
    UserAuthSportItem item = new UserAuthSportItem(sportViewType, activity);
    items.add(item);
  }

  /**
   * Fields are filled by the generated binding when the constructor calls ButterKnife.bind.
   */
  static class UserAuthSportViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.chb_user_auth_sport)
    AppCompatCheckBox chbUserAuthSport;
    @BindView(R.id.tv_user_auth_sport_name)
    TextView tvUserAuthSportName;
    @BindView(R.id.fl_user_auth_sport_root)
    FrameLayout flUserAuthSportRoot;
    @BindView(R.id.sdv_user_auth_sport_logo)
    SimpleDraweeView sdvUserAuthSportLogo;
    @BindView(R.id.vw_user_auth_sport_mark)
    View vwUserAuthSportMark;

    UserAuthSportViewHolder(View view) {
      super(view);
      ButterKnife.bind(this, view);
    }
  }

  static class AlphabetViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.tv_user_auth_sport_char)
    TextView tvUserAuthSportAlphabet;

    @BindView(R.id.ll_user_auth_sport_alphabet_root)
    LinearLayout llUserAuthSportAlphabetRoot;

    AlphabetViewHolder(View view) {
      super(view);
      ButterKnife.bind(this, view);
    }
  }
}
