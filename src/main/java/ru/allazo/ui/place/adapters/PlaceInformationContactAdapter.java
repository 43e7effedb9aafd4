/*
 * Binds a list of phone strings to rows, each showing the string at its position unchanged. Taps
 * reach the adapter's listener through the holder's click handler. With a null listener, taps are
 * ignored.
 */
package ru.allazo.ui.place.adapters;

import android.content.Context;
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

import ru.allazo.R;

/**
 * Lists the phone numbers of a place. A tap on a row goes to the listener as the row's position.
 * The list is kept by reference, so the owner refills it and notifies the adapter.
 */
public class PlaceInformationContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<String> phones;
    private Context context;
    private OnItemClickListener listener;

    public PlaceInformationContactAdapter(Context context, List<String> phones, OnItemClickListener listener) {
        this.context = context;
        this.phones = phones;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_place_information_contact, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Always true, since onCreateViewHolder creates only this ViewHolder type.
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).tvPlaceInformationContact.setText(phones.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return phones.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Not static, because onContactClick reads the enclosing adapter's listener field.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvPlaceInformationContact)
        TextView tvPlaceInformationContact;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @OnClick(R.id.llPlaceInformationContact)
        public void onContactClick() {
            if (listener != null) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row is being
                // removed or before a pending layout. That value is passed on unchanged, so the
                // listener must check it before indexing the phone list.
                listener.onItemClick(getAdapterPosition());
            }
        }
    }
}
