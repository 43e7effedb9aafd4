/*
 * Binds one Place to a list row and reports taps on it. bind fills the thumbnail, name, favorite
 * star, address, a horizontal list of metro stations, the activity names, an optional
 * request-status label and a selection control, then records the position. Taps on the row, the
 * photo, the selection control and the star go to PlaceItemClickListener with that position. When
 * stations do not all fit, the metro list's layout manager shows flMetroEllipsizeEnd. Whether
 * there are stations also decides whether the address gets one line or two.
 */
package ru.allazo.ui.place.adapters.viewholders;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.joanzapata.iconify.widget.IconTextView;

import ru.allazo.R;
import ru.allazo.model.Activity;
import ru.allazo.model.Place;
import ru.allazo.ui.IViewHolderBinder;
import ru.allazo.ui.games.ActivityUtils;
import ru.allazo.ui.place.PlaceUtils;
import ru.allazo.ui.place.adapters.PlaceMetroAdapter;
import ru.allazo.uikit.MyAnimationUtils;

public class PlaceViewHolder extends RecyclerView.ViewHolder implements IViewHolderBinder<Place> {

    @BindView(R.id.llPlaceRoot)
    LinearLayout llPlaceRoot;

    @BindView(R.id.sdvPlace)
    SimpleDraweeView sdvPlace;

    @BindView(R.id.tvName)
    TextView tvName;

    @BindView(R.id.tvAddress)
    TextView tvAddress;

    @BindView(R.id.tvActivities)
    TextView tvActivities;

    @BindView(R.id.rvwMetro)
    RecyclerView rvwMetro;

    @BindView(R.id.flMetroEllipsizeEnd)
    FrameLayout flMetroEllipsizeEnd;

    @BindView(R.id.tvUserRequestStatus)
    TextView tvUserRequestStatus;

    @BindView(R.id.itvFavorite)
    IconTextView itvFavorite;

    @BindView(R.id.vwPlacePhotoBackground)
    View vwPlacePhotoBackground;

    @BindView(R.id.llPlaceSelect)
    LinearLayout llPlaceSelect;

    @BindView(R.id.flMetro)
    FrameLayout flMetro;

    /**
     * Written at the end of bind and read by the click handlers, so taps report the position this
     * holder was last bound to.
     */
    private int position;
    private Context context;
    private SparseArray<Activity> activities;
    /**
     * Fixed for the holder's lifetime; controls whether llPlaceSelect is shown on each bind.
     */
    private boolean selectable;
    private PlaceItemClickListener listener;

    public PlaceViewHolder(View itemView, Context context, SparseArray<Activity> activities, boolean selectable,
                           PlaceItemClickListener listener) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.context = context;
        this.activities = activities;
        this.selectable = selectable;
        this.listener = listener;
    }

    @Override
    public void bind(Place place, int position) {
        sdvPlace.setImageURI(PlaceUtils.getThumbUrl(place));
        tvName.setText(PlaceUtils.getPlaceName(place));
        // The text is Iconify markup: an icon name followed by a color resource and a size
        // resource, giving a filled star for favorites and a gray outline otherwise.
        itvFavorite.setText(
                place.isFavorite() ? "{icon-star-active @color/colorAccentOnPrimary @dimen/small_icon_size}" :
                        "{icon-star @color/colorIconGray @dimen/small_icon_size}"
        );
        // While the place's request is in progress the star gets no listener, so repeated taps do
        // nothing until the row is bound again.
        if (!place.isRequesting()) {
            // The lambda captures bind's position argument, which equals the field set at the end
            // of bind.
            itvFavorite.setOnClickListener(view -> {
                listener.onFavoriteClicked(position);
                // The blink animation runs after the listener is told, as visual feedback on the
                // star.
                itvFavorite.startAnimation(MyAnimationUtils.createBlinkAnimation());
            });
        } else {
            itvFavorite.setOnClickListener(null);
        }
        tvAddress.setText(PlaceUtils.getAddress(place));
        rvwMetro.setHasFixedSize(true);
        // Nested scrolling is off so the inner station list does not take scroll gestures from the
        // outer list.
        rvwMetro.setNestedScrollingEnabled(false);
        // touches on the metro list are passed on to the row
        rvwMetro.setOnTouchListener((view, motionEvent) -> {
            llPlaceRoot.onTouchEvent(motionEvent);
            // Returning true consumes the event, so the station list never scrolls by touch and
            // the row receives the touches instead.
            return true;
        });
        if (PlaceUtils.hasMetroStations(place)) {
            flMetro.setVisibility(View.VISIBLE);
            // A new adapter and layout manager are built on every bind, so a recycled holder never
            // shows the previous place's stations.
            PlaceMetroAdapter adapter = new PlaceMetroAdapter(place.getMetro_stations());
            rvwMetro.setAdapter(adapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
                @Override
                public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                    super.onLayoutChildren(recycler, state);
                    // Checked after the parent layout so the count of fully visible stations is
                    // current. For example, with 5 stations and index 2 the last fully visible, 4
                    // > 2 shows the ellipsis. With 3 stations all visible, 2 > 2 is false and it
                    // is hidden.
                    int lastVisibleItemPosition = findLastCompletelyVisibleItemPosition();
                    // NO_POSITION means no station is fully visible; in that case the ellipsis is
                    // hidden rather than shown.
                    if (lastVisibleItemPosition == RecyclerView.NO_POSITION) {
                        flMetroEllipsizeEnd.setVisibility(View.GONE);
                    } else {
                        flMetroEllipsizeEnd.setVisibility(
                                adapter.getItemCount() - 1 > lastVisibleItemPosition ? View.VISIBLE : View.GONE);
                    }
                }
            };
            rvwMetro.setLayoutManager(layoutManager);
            // With the metro row present the address gets one line; without it the address may use
            // two.
            tvAddress.setSingleLine(true);
            tvAddress.setMaxLines(1);
        } else {
            flMetro.setVisibility(View.GONE);
            tvAddress.setSingleLine(false);
            tvAddress.setMaxLines(2);
        }
        tvActivities.setText(ActivityUtils.joinActivityNames(context, activities, place.getActivity_ids()));
        // Reset on every bind because holders are recycled; the label is shown again only for the
        // FRESH, WORK or DISAPPROVED statuses.
        tvUserRequestStatus.setVisibility(View.GONE);
        // hasUserRequestStatus is evaluated first, and the status comparisons run only when it
        // returns true.
        if (PlaceUtils.hasUserRequestStatus(place) &&
                (place.getUser_request_status().equals(Place.UserRequestStatus.FRESH.getValue()) ||
                 place.getUser_request_status().equals(Place.UserRequestStatus.WORK.getValue()) ||
                 place.getUser_request_status().equals(Place.UserRequestStatus.DISAPPROVED.getValue()))) {
            tvUserRequestStatus.setVisibility(View.VISIBLE);
            tvUserRequestStatus.setText(PlaceUtils.getRequestStatusText(context, place));
        }
        llPlaceSelect.setVisibility(selectable ? View.VISIBLE : View.GONE);
        // Set last, after all views are filled for this place.
        this.position = position;
    }

    @OnClick(R.id.llPlaceRoot)
    public void onItemClick(View v) {
        listener.onPlaceClicked(position);
    }

    /**
     * A tap on the photo reports the same onPlaceClicked event as a tap on the row.
     */
    @OnClick(R.id.place_view_holder_id)
    public void onPlacePhotoClick() {
        listener.onPlaceClicked(position);
    }

    @OnClick(R.id.place_view_holder_id_2)
    public void onPlaceSelectClick() {
        listener.onSelectClicked(position);
    }

    /**
     * Drops any drawable set as the background on the photo area and the row root.
     */
    public void clearBackgrounds() {
        vwPlacePhotoBackground.setBackground(null);
        llPlaceRoot.setBackground(null);
    }

    /**
     * Each callback receives the position from the holder's last bind.
     */
    public interface PlaceItemClickListener {

        void onPlaceClicked(int position);

        void onFavoriteClicked(int position);

        void onSelectClicked(int position);
    }
}
