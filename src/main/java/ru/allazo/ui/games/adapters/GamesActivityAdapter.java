/*
 * Supplies the rows of a spinner over a list of Activity models: getView draws the closed spinner
 * and getDropDownView the open list, each with its own layout and holder type. Both read the
 * shared activities list through getTitle and getImageUri, which turn a position into a name and a
 * logo URI via ActivityUtils. A recycled row view is reused only when its tag holds the matching
 * holder, and the first position is always drawn without an image.
 */
package ru.allazo.ui.games.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import ru.allazo.R;
import ru.allazo.model.Activity;
import ru.allazo.ui.games.ActivityUtils;

/**
 * Адаптер для отображения в спиннере с выбором активности
 */
public class GamesActivityAdapter extends BaseAdapter {

    /**
     * Held by reference rather than copied, so changes the caller makes to this list are seen by
     * getCount and the row methods.
     */
    private List<Activity> activities;
    private Context context;

    /**
     * @param context   контекст
     * @param activities список активностей
     */
    public GamesActivityAdapter(Context context, List<Activity> activities) {
        this.context = context;
        this.activities = activities;
    }

    @Override
    public int getCount() {
        return activities.size();
    }

    @Override
    public Object getItem(int position) {
        return activities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item's id changes if the list is reordered.
        return position;
    }

    /**
     * Получает View, который показывается в спиннере, когда список не открыт (не выпадающий список)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        // A view is reused only when its tag is an ItemViewHolder; a null view or one tagged with
        // another type is replaced by a fresh inflation whose holder is stored in its tag.
        if(convertView != null && (convertView.getTag() instanceof ItemViewHolder)) {
            holder = (ItemViewHolder)convertView.getTag();
        } else {
            // Passing parent with false gives the row the parent's layout parameters without
            // attaching it.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_games_activity, parent, false);
            holder = new ItemViewHolder(context, convertView);
            convertView.setTag(holder);
        }

        // Visibility is reset first because a recycled view may have been hidden while showing
        // position 0; only the first entry hides its image.
        holder.sdvSpinnerItemActionBarImage.setVisibility(View.VISIBLE);
        if(position == 0) {
            holder.sdvSpinnerItemActionBarImage.setVisibility(View.GONE);
        }
        // установка текста
        holder.tvSpinnerItemActionBarText.setText(getTitle(position));
        // установка картинки
        holder.sdvSpinnerItemActionBarImage.setImageURI(getImageUri(position));

        return convertView;
    }

    /**
     * Получает View, который показывается в списке спинера, после его раскрытия
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        DropDownItemViewHolder holder;

        if(convertView != null && (convertView.getTag() instanceof DropDownItemViewHolder)) {
            holder = (DropDownItemViewHolder)convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_games_activity_2, parent, false);
            holder = new DropDownItemViewHolder(context, convertView);
            convertView.setTag(holder);
        }

        holder.sdvSpinnerItemImage.setVisibility(View.VISIBLE);
        if(position == 0) {
            holder.sdvSpinnerItemImage.setVisibility(View.GONE);
        }
        // установка текста
        holder.ctvSpinnerItemText.setText(getTitle(position));
        // установка картинки
        holder.sdvSpinnerItemImage.setImageURI(getImageUri(position));

        return convertView;
    }

    /**
     * Получает наименование элемента spinner'а в зависимости от позиции
     */
    private String getTitle(int position) {
        String name = "";
        // Out-of-range positions yield an empty title instead of an exception.
        if(position >= 0 && position < activities.size()) {
            name = ActivityUtils.getActivityName(activities.get(position));
        }
        return name;
    }

    /**
     * Получает uri картинки элемента спинера в зависимости от позиции
     */
    private String getImageUri(int position) {
        // Out-of-range positions yield a null URI.
        String uri = null;
        if(position >= 0 && position < activities.size()) {
            uri = ActivityUtils.getActivityLogo(activities.get(position));
        }
        return uri;
    }

    /**
     * Холдер для элемента, отображаемого в спиннере
     */
    static class ItemViewHolder {
        public ItemViewHolder(Context context, View item) {
            ButterKnife.bind(this, item);
            // The tint is set once per holder, so recycled views keep it; the closed row and the
            // drop-down row use different color resources.
            sdvSpinnerItemActionBarImage.setColorFilter(ContextCompat.getColor(context, R.color.chat_info_header_text_color));
        }

        @BindView(R.id.tvSpinnerItemActionBarText) TextView tvSpinnerItemActionBarText;
        @BindView(R.id.sdvSpinnerItemActionBarImage) SimpleDraweeView sdvSpinnerItemActionBarImage;
    }

    /**
     * Холдер для элементов отображаемых в списке спиннера
     */
    static class DropDownItemViewHolder {
        public DropDownItemViewHolder(Context context, View item) {
            ButterKnife.bind(this, item);
            sdvSpinnerItemImage.setColorFilter(ContextCompat.getColor(context, R.color.chat_name_color));
        }

        @BindView(R.id.ctvSpinnerItemText) TextView ctvSpinnerItemText;
        @BindView(R.id.sdvSpinnerItemImage) SimpleDraweeView sdvSpinnerItemImage;
    }
}
