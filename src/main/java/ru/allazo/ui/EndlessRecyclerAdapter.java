/*
 * RecyclerView adapter whose row type depends on each item: a null item shows a progress row, an
 * Addition shows an addition row, an item with id 0 shows a create row, and every other item gets
 * a holder from the subclass. The progress, addition and create rows are sized to the list's
 * orientation, found when the adapter is attached. Clicks on the create and addition rows go to
 * optional listeners passed to the constructor.
 */
package ru.allazo.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import ru.allazo.R;
import ru.allazo.model.Addition;
import ru.allazo.model.BaseModelObject;
import ru.allazo.ui.addition.AdditionViewHolder;
import ru.allazo.ui.addition.OnAdditionClickListener;

public abstract class EndlessRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context context;
    /**
     * The list is used as given, not copied, so changes made by the caller show up on the next
     * layout pass once the adapter is notified.
     */
    protected List<BaseModelObject> items;

    private OnCreateClickListener createListener;
    private OnAdditionClickListener additionListener;

    private boolean horizontal;

    private final int TYPE_ITEM = 1;
    private final int TYPE_PROGRESS = 2;
    private final int TYPE_CREATE = 3;
    private final int TYPE_ADDITION = 4;

    /**
     * With this constructor both listeners stay null, so taps on create rows do nothing.
     */
    public EndlessRecyclerAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    public EndlessRecyclerAdapter(Context context, List items, OnCreateClickListener createListener, OnAdditionClickListener additionListener) {
        this(context, items);
        this.createListener = createListener;
        this.additionListener = additionListener;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Only a LinearLayoutManager sets the orientation; any other manager leaves horizontal
        // false, and rows are sized for vertical scrolling.
        if (recyclerView.getLayoutManager() != null && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            horizontal = ((LinearLayoutManager) recyclerView.getLayoutManager()).getOrientation() == LinearLayoutManager.HORIZONTAL;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The null check must come first, because a null item stands for the loading row and
        // calling getId on it would throw.
        BaseModelObject item = items.get(position);
        if (item == null)
            return TYPE_PROGRESS;
        else if (item instanceof Addition)
            return TYPE_ADDITION;
        else if (item.getId() == 0)
            return TYPE_CREATE;
        else
            return TYPE_ITEM;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;

        if (viewType == TYPE_PROGRESS) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_progress, parent, false);
            applyLayoutParams(view);
            vh = new ProgressViewHolder(view);
        }
        else if (viewType == TYPE_ADDITION) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_addition, parent, false);
            applyLayoutParams(view);
            vh = new AdditionViewHolder(view, context, additionListener);
        }
        else if (viewType == TYPE_CREATE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_create, parent, false);
            applyLayoutParams(view);
            vh = new CreateViewHolder(view, createListener);
        } else {
            // Regular rows are built by the subclass, which sizes its own layout, since
            // applyLayoutParams is not called for them.
            vh = createItemViewHolder(parent);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Only addition rows are bound here; the progress and create rows show fixed content, and
        // subclasses bind their own item rows.
        if (holder instanceof AdditionViewHolder)
            ((AdditionViewHolder) holder).bind((Addition) items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void applyLayoutParams(View view) {
        // The cast assumes the view was inflated with the RecyclerView as parent, so its layout
        // params are RecyclerView.LayoutParams.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        // The row fills the list across the scrolling direction and wraps its content along it; in
        // a horizontal list, for example, height fills the list and width wraps.
        params.height = horizontal ? RecyclerView.LayoutParams.MATCH_PARENT : RecyclerView.LayoutParams.WRAP_CONTENT;
        params.width = !horizontal ? RecyclerView.LayoutParams.MATCH_PARENT : RecyclerView.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(params);
    }

    class CreateViewHolder extends RecyclerView.ViewHolder {

        private OnCreateClickListener listener;

        CreateViewHolder(View itemView, OnCreateClickListener listener) {
            super(itemView);
            this.listener = listener;
            // ButterKnife.bind connects the @OnClick method below to the container view in this
            // row.
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.listitem_create_container)
        public void onCreateClick(View view) {
            if (listener != null)
                listener.onCreateClick2();
        }
    }

    class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressViewHolder(View itemView) {
            super(itemView);
        }
    }

    protected abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent);

    public interface OnCreateClickListener {
        void onCreateClick2();
    }

}
