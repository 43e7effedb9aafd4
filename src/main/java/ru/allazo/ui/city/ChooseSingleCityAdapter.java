/*
 * Shows a list of cities, one row per City, with the name text taken from CityUtils, and reports
 * taps back as list positions. Each ViewHolder is built with the adapter's listener.
 * onBindViewHolder stores the bound position in the holder, and a later click on the row's select
 * view passes that index to OnItemClickListener.onItemClick.
 */
package ru.allazo.ui.city;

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

import ru.allazo.uikit.R;
import ru.allazo.model.City;
import ru.allazo.ui.dialogs.city.CityUtils;

public class ChooseSingleCityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * The list is kept as given, not copied, so the owner's changes show up once the owner notifies
   * the adapter.
   */
  private List<City> cities;

  private OnItemClickListener listener;

  public ChooseSingleCityAdapter(List<City> cities, OnItemClickListener listener) {
    this.cities = cities;
    this.listener = listener;
  }

  @NonNull
  @Override
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_single_city, parent, false);
    return new ViewHolder(itemView, listener);
  }

  @Override
  public int getItemCount() {
    return cities.size();
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    // Holders of any other type are left unbound.
    if (!(holder instanceof ViewHolder)) return;

    City city = cities.get(position);
    ViewHolder h = (ViewHolder) holder;
    h.tvSelectCityName.setText(CityUtils.getCityName(city));
    // The position is set again on every bind because a recycled holder may now show a different
    // row.
    h.setPosition(position);
  }

  static class ViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.tv_select_city_name)
    TextView tvSelectCityName;

    private OnItemClickListener listener;

    /**
     * Set only by setPosition, so it reads 0 until the holder is first bound.
     */
    private int position;

    public ViewHolder(View view, OnItemClickListener listener) {
      super(view);
      this.listener = listener;
      ButterKnife.bind(this, view);
    }

    @OnClick(R.id.view_select_city_select)
    public void onSelectCityClick(View view) {
      // Passes the position stored at the last bind, not a live adapter position.
      // ChooseSingleCityFragment.onItemClick range-checks it before use.
      listener.onItemClick(position);
    }

    public void setPosition(int position) {
      this.position = position;
    }
  }

  public interface OnItemClickListener {
    void onItemClick(int position);
  }
}
