/*
 * Shows cities as one text row each and reports taps by adapter position. Every ViewHolder gets
 * the shared OnItemClickListener when it is created. onBindViewHolder stores the bound position in
 * the holder, so a tap on the row root reports that position and the caller looks the city up in
 * its own list.
 */
package ru.allazo.ui.user_auth.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import ru.allazo.model.City;
import ru.allazo.ui.dialogs.city.CityUtils;
import ru.allazo.uikit.R;

public class UserAuthCityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private List<City> cities;
  private OnItemClickListener itemClickListener;

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return createCityViewHolder(parent, viewType);
  }

  public interface OnItemClickListener {
    void onItemClick(int position);
  }

  /**
   * The list is kept as given, so later changes by the caller appear once the adapter is notified.
   */
  public UserAuthCityAdapter(List<City> content, OnItemClickListener itemClickListener) {
    this.cities = content;
    this.itemClickListener = itemClickListener;
  }

  @NonNull
  public ViewHolder createCityViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_auth_city,
        parent, false);
    return new ViewHolder(view, itemClickListener);
  }

  @Override
  public int getItemCount() {
    return cities.size();
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    // Holders of any other type get nothing bound.
    if (holder instanceof ViewHolder) {
      City city = cities.get(position);
      ViewHolder userHolder = (ViewHolder) holder;
      // CityUtils.getCityName decides the text shown for each city.
      userHolder.tvUserAuthCityName.setText(CityUtils.getCityName(city));
      userHolder.bindPosition(position);
    }
  }

  static class ViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.tv_user_auth_city_name)
    TextView tvUserAuthCityName;

    private OnItemClickListener clickListener;
    private int position;

    public ViewHolder(View view, OnItemClickListener clickListener) {
      super(view);
      this.clickListener = clickListener;
      ButterKnife.bind(this, view);
    }

    @OnClick(R.id.fl_user_city_root)
    public void onflUserCityClick(View view) {
      // Reports the position saved by the last bindPosition call, so a holder must be bound before
      // its row can be tapped.
      clickListener.onItemClick(position);
    }

    public void bindPosition(int position) {
      this.position = position;
    }
  }

}
