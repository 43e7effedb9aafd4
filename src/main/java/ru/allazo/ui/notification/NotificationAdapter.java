/*
 * Shows Notification records in an EndlessRecyclerAdapter and binds each record's message, date,
 * type icon and read state onto a ViewHolder. A tap on a row reports the position stored at bind
 * time through OnItemClickListener.onItemClick. A completed swipe reports the notification's id
 * through onItemDelete. The same listener is handed to every holder and used inside each swipe
 * callback.
 */
package ru.allazo.ui.notification;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.joanzapata.iconify.widget.IconTextView;

import java.util.List;

import ru.allazo.MyTextUtils;
import ru.allazo.R;
import ru.allazo.model.Notification;
import ru.allazo.ui.EndlessRecyclerAdapter;
import ru.allazo.ui.widget.MySwipeLayout;

public class NotificationAdapter extends EndlessRecyclerAdapter {

    private OnItemClickListener listener;

    public NotificationAdapter(Context context, List<Notification> items, OnItemClickListener listener) {
        super(context, items);
        this.listener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself, while the
        // parent still supplies the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false);
        return new ViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Holders of other types from the base class are left as they are; only notification rows
        // are bound.
        if (holder instanceof ViewHolder) {

            // items comes from the base class untyped, so each element is cast and must be a
            // Notification.
            final Notification notification = (Notification) items.get(position);
            ViewHolder viewHolder = (ViewHolder) holder;

            viewHolder.tvNotificationMessage.setText(MyTextUtils.fromHtml(NotificationUtils.getMessageText(notification)));
            viewHolder.tvNotificationDate.setText(MyTextUtils.fromHtml(NotificationUtils.formatCreatedAt(context, notification)));
            // Unread notifications show the date in the owner colour and read ones in the
            // secondary text colour.
            viewHolder.tvNotificationDate.setTextColor(ContextCompat.getColor(context, notification.isRead() ? R.color.chat_secondary_text_color : R.color.chat_owner_color));
            viewHolder.itvNotificationType.setText(NotificationUtils.getTypeIcon(notification));
            // The activated state marks unread rows, so state-dependent backgrounds can highlight
            // them.
            viewHolder.itemView.setActivated(!notification.isRead());

            // Holders are reused across positions, so the swipe layout is reset before the new
            // record's listener is added.
            viewHolder.slNotification.reset();

            MySwipeLayout.SwipeListener swipeListener = new MySwipeLayout.SwipeListener() {
                @Override
                public void onStartOpen(MySwipeLayout layout) {

                }

                @Override
                public void onSwipeOpen(MySwipeLayout layout) {

                }

                @Override
                public void onSwipeClose(MySwipeLayout layout) {

                }

                @Override
                public void onHandRelease(MySwipeLayout layout, float xvel, float yvel) {

                }

                @Override
                public void onUpdate(MySwipeLayout layout, int leftOffset, int topOffset) {

                }

                // This is the only swipe callback that acts. It passes the record's id, not its
                // position, so the delete target stays correct even if positions shift.
                @Override
                public void onSwipeAction(MySwipeLayout layout) {
                    listener.onItemDelete(notification.getId());
                }
            };
            viewHolder.slNotification.addSwipeListener(swipeListener);

            // Stored so a later tap reports this bind-time position.
            viewHolder.setPosition(position);
        }
    }

    /**
     * onItemClick receives an adapter position, while onItemDelete receives a notification id.
     */
    public interface OnItemClickListener {

        void onItemClick(int position);

        void onItemDelete(int id);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private OnItemClickListener listener;
        private int position;

        @BindView(R.id.itv_notification_type)
        IconTextView itvNotificationType;

        @BindView(R.id.tv_notification_message)
        TextView tvNotificationMessage;

        @BindView(R.id.tv_notification_date)
        TextView tvNotificationDate;

        @BindView(R.id.sl_notification) ru.allazo.ui.widget.MySwipeLayout slNotification;

        public ViewHolder(View view, OnItemClickListener listener) {
            super(view);
            this.listener = listener;
            // Binding must come before setShowMode, because slNotification is null until
            // ButterKnife fills it.
            ButterKnife.bind(this, view);

            slNotification.setShowMode(MySwipeLayout.ShowMode.LayDown);
        }

        @OnClick(R.id.item_notification)
        public void onItemClick(View view) {
            listener.onItemClick(position);
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }
}
