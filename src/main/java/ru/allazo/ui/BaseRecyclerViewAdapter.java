/*
 * Abstract RecyclerView adapter over a caller-supplied list of BaseRecyclerViewItem, whose
 * getItemType selects the row layout. It builds holders for six service row types: two divider
 * styles, a shadow, a load-more row, a progress row and an empty-list row. It throws for any other
 * type unless a subclass overrides onCreateViewHolder. The progress and empty rows read their
 * texts and listeners from adapter fields, set by showProgress and showEmptyWithAction, which also
 * append the row to items without notifying, so callers must notify. removeLoadMore strips a
 * trailing load-more row and a divider just before it, notifying for each.
 */
package ru.allazo.ui;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import ru.allazo.R;
import ru.allazo.model.item.recycler_view.BaseRecyclerViewItem;
import ru.allazo.ui.viewholders.DividerViewHolder;
import ru.allazo.ui.viewholders.EmptyViewViewHolder;
import ru.allazo.ui.viewholders.LoadMoreViewHolder;
import ru.allazo.ui.viewholders.ProgressLayoutViewHolder;
import ru.allazo.ui.viewholders.ShadowViewHolder;

public abstract class BaseRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Ids 1 to 6 are the item types this class inflates itself. BaseRecyclerViewItem instances
     * must carry the same values to get these rows.
     */
    private final int TYPE_DIVIDER = 1;
    private final int TYPE_DIVIDER_ALT = 2;
    private final int TYPE_SHADOW = 3;
    private final int TYPE_LOAD_MORE = 4;
    private final int TYPE_PROGRESS = 5;
    private final int TYPE_EMPTY = 6;

    /**
     * Holder from the most recent TYPE_PROGRESS inflation, replaced each time one is created.
     */
    private ProgressLayoutViewHolder progressHolder;
    private ProgressLayoutViewHolder.ProgressLayoutViewHolderListener progressListener;

    /**
     * The adapter keeps the passed reference and appends to it, so the list must be mutable and
     * changes are visible to the caller.
     */
    protected List<BaseRecyclerViewItem> items;

    private boolean progressShown;
    private boolean progressEmptyShown;
    private String progressMessage;
    private boolean progressRetryable;

    private String emptyTitle;
    private String emptyMessage;
    private String emptyButtonText;
    private View.OnClickListener emptyClickListener;

    public BaseRecyclerViewAdapter(List<BaseRecyclerViewItem> items) {
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        final BaseRecyclerViewItem item = items.get(position);
        return item.getItemType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_DIVIDER) {
            View headerItem = layoutInflater.inflate(R.layout.item_divider_main, parent, false);
            return new DividerViewHolder(headerItem);
        } else if (viewType == TYPE_DIVIDER_ALT) {
            View headerItem = layoutInflater.inflate(R.layout.item_divider_alt, parent, false);
            return new DividerViewHolder(headerItem);
        } else if (viewType == TYPE_SHADOW) {
            View headerItem = layoutInflater.inflate(R.layout.item_shadow, parent, false);
            return new ShadowViewHolder(headerItem);
        } else if (viewType == TYPE_LOAD_MORE) {
            View headerItem = layoutInflater.inflate(R.layout.item_load_more, parent, false);
            return new LoadMoreViewHolder(headerItem);
        } else if (viewType == TYPE_PROGRESS) {
            View progressItem = layoutInflater.inflate(R.layout.item_progress_layout, parent, false);
            // progressListener must be set by showProgress before this row is created, or the
            // holder receives the previous listener or null.
            progressHolder = new ProgressLayoutViewHolder(progressItem, progressListener);
            return progressHolder;
        } else if (viewType == TYPE_EMPTY) {
            View emptyItem = layoutInflater.inflate(R.layout.item_empty_list, parent, false);
            return new EmptyViewViewHolder(emptyItem, emptyClickListener);
        } else {
            // Reached by any item type outside 1 to 6 unless a subclass handles it first.
            throw new IllegalArgumentException("Unknown type of item in recyclerView: " + viewType);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only the progress and empty rows are bound here. Divider, shadow and load-more rows
        // receive nothing per position, and subclass rows must be bound by an override.
        if (holder instanceof ProgressLayoutViewHolder) {
            final ProgressLayoutViewHolder progressHolder = (ProgressLayoutViewHolder) holder;
            progressHolder.updateState(progressShown, progressEmptyShown, progressMessage, progressRetryable);

        } else if (holder instanceof EmptyViewViewHolder) {
            final EmptyViewViewHolder emptyHolder = (EmptyViewViewHolder) holder;
            emptyHolder.setContentInfo(emptyTitle, emptyMessage, emptyButtonText, emptyClickListener);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    //отображение загрузки
    public void showProgress(boolean progressShown, boolean progressEmptyShown, String progressMessage, boolean progressRetryable,
                             ProgressLayoutViewHolder.ProgressLayoutViewHolderListener listener) {
        setProgressState(progressShown, progressEmptyShown, progressMessage, progressRetryable);

        this.progressListener = listener;

        // Appends the progress row at the end. Calling this twice adds two progress rows that
        // share the same state.
        items.add(new BaseRecyclerViewItem(TYPE_PROGRESS));
    }


    /**
     * Changes what the progress row shows on its next bind. A row already on screen updates only
     * after the RecyclerView is notified.
     */
    public void setProgressState(boolean progressShown, boolean progressEmptyShown, String progressMessage, boolean progressRetryable) {
        this.progressShown = progressShown;
        this.progressEmptyShown = progressEmptyShown;
        this.progressMessage = progressMessage;
        this.progressRetryable = progressRetryable;
    }

    //отображение пустого списка
    public void showEmpty(String emptyTitle, String emptyMessage) {
        // Passes a null click listener, so the empty row gets no action.
        showEmptyWithAction(emptyTitle, emptyMessage, "", null);
    }

    public void showEmptyWithAction(String emptyTitle, String emptyMessage, String emptyButtonText,
                                    View.OnClickListener emptyClickListener) {
        setEmptyTexts(emptyTitle, emptyMessage, emptyButtonText);
        this.emptyClickListener = emptyClickListener;

        items.add(new BaseRecyclerViewItem(TYPE_EMPTY));
    }

    public void showEmptyText(String emptyTitle, String emptyMessage) {
        // Only updates the texts and sets the button text to null. Unlike showEmpty, it adds no
        // row and keeps the earlier click listener, so it is meant for an empty row already in the
        // list.
        setEmptyTexts(emptyTitle, emptyMessage, null);
    }

    private void setEmptyTexts(String emptyTitle, String emptyMessage, String emptyButtonText) {
        this.emptyTitle = emptyTitle;
        this.emptyMessage = emptyMessage;
        this.emptyButtonText = emptyButtonText;
    }


    //добавление в список служебных элементов
    public void addShadow() {
        items.add(new BaseRecyclerViewItem(TYPE_SHADOW));
    }

    public void addDividerAlt() {
        items.add(new BaseRecyclerViewItem(TYPE_DIVIDER_ALT));
    }

    public void addDivider() {
        items.add(new BaseRecyclerViewItem(TYPE_DIVIDER));
    }

    public void addLoadMore() {
        items.add(new BaseRecyclerViewItem(TYPE_LOAD_MORE));
    }

    // удаляет последний элемент "загрузить ещё" и разделитель перед ним
    public void removeLoadMore() {
        if (!items.isEmpty()) {
            if (items.get(items.size() - 1).getItemType() == TYPE_LOAD_MORE) {
                // After the removal, items.size() equals the removed row's former index: with 10
                // items, index 9 goes and notifyItemRemoved(9) follows.
                items.remove(items.get(items.size() - 1));
                notifyItemRemoved(items.size());
                // At most one divider is removed, and only when it sits directly before the
                // load-more row.
                if (!items.isEmpty() && isDividerItem(items.get(items.size() - 1))) {
                    items.remove(items.get(items.size() - 1));
                    notifyItemRemoved(items.size());
                }
            }
        }
    }

    private boolean isDividerItem(BaseRecyclerViewItem item) {
        // Both divider styles count, so either one before load-more is removed.
        return (item.getItemType() == TYPE_DIVIDER_ALT || item.getItemType() == TYPE_DIVIDER);
    }


}
