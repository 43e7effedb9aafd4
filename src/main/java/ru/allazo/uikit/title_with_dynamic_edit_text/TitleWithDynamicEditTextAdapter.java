/*
 * RecyclerView adapter that shows each string of a list shared with its owning view as an editable
 * row with a hint, a length limit and a remove icon. Each bind records the row position both in
 * the holder, for the remove click sent to OnItemClickListener, and in a fresh TextWatcher that
 * writes typed text back into the list at that index. Because these positions are fixed at bind
 * time, the owner must notify range changes after inserts and removals so that shifted rows
 * rebind. A one-shot flag, set through markFocusPending before row 0 is rebound, opens the
 * keyboard on that row.
 */
package ru.allazo.uikit.title_with_dynamic_edit_text;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.joanzapata.iconify.widget.IconTextView;

import java.util.List;

import ru.allazo.uikit.R;
import ru.allazo.uikit.keyboard_listener.KeyboardUtil;

/**
 * Адаптер списка EditText. Используется в TitleWithDynamicEditText
 */
class TitleWithDynamicEditTextAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // Слушатель для удаления EditText
    private OnItemClickListener clickListener;
    // список со значениями EditText
    private List<String> items;

    /**
     * Style fields are set only through setStyle and applied on every bind, so a changed style
     * shows once rows rebind.
     */
    private float textSize;
    private String hint;
    private String removeIconText;
    private int removeIconColor;
    private int maxLength;

    // нужно ли показать клавиатуру на первом поле при следующей привязке
    private boolean focusPending;

    /**
     * View holder с описанием интерфейса EditText
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Position from the last bind, read when the remove button is clicked.
         */
        private int position;
        /**
         * The watcher attached at the last bind, kept so that the next bind can detach it.
         */
        private EditTextListener listener;

        // Контейнер иконки удаления EditText'а
        FrameLayout removeButton;
        // иконка удаления EditText'а
        IconTextView removeIcon;
        // это обертка для установки подсказки EditText'а
        TextInputLayout inputLayout;
        // это представление ввода текста
        EditText editText;

        public ViewHolder(View itemView) {
            super(itemView);

            removeButton = itemView.findViewById(R.id.flAdapterTitleWithDynamicEditTextRemove);
            removeIcon = itemView.findViewById(R.id.itvAdapterTitleWithDynamicEditTextRemove);
            inputLayout = itemView.findViewById(R.id.tilAdapterTitleWithDynamicEditText);
            editText = itemView.findViewById(R.id.etAdapterTitleWithDynamicEditText);

            // Reads the position field at click time, not at construction, so the holder reports
            // the row it was last bound to.
            removeButton.setOnClickListener(view -> {
                clickListener.removeItem(position);
            });
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setListener(EditTextListener listener) {
            this.listener = listener;
        }
    }

    /**
     * Слушатель для EditText
     */
    private class EditTextListener implements TextWatcher {
        // позиция EditText в списке
        private int position;

        EditTextListener(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The bounds check skips writes from a watcher whose index no longer exists after the
            // list shrank.
            if (position >= 0 && position < items.size())
                items.set(position, s.toString());
        }

        @Override
        public void afterTextChanged(Editable text) {

        }
    }

    TitleWithDynamicEditTextAdapter(List<String> items, OnItemClickListener clickListener) {
        this.items = items;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_title_with_dynamic_edit_text, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TitleWithDynamicEditTextAdapter.ViewHolder) {
            String item = items.get(position);
            // The old watcher is detached before setText; otherwise setText would fire it and copy
            // this item's text into the index the holder had before this bind.
            ViewHolder viewHolder = (ViewHolder) holder;
            // устанавливаем подсказку
            viewHolder.inputLayout.setHint(hint);

            // устанавливаем размер текста
            viewHolder.editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

            // снимаем прежний слушатель изменений
            viewHolder.editText.removeTextChangedListener(viewHolder.listener);
            // устанавливаем значение
            viewHolder.editText.setText(item);

            // устанавливаем новый слушатель изменений
            EditTextListener listener = new EditTextListener(position);
            // Each bind creates a new watcher that carries the current position, and the holder
            // keeps it for detaching on the next bind.
            viewHolder.setListener(listener);
            viewHolder.editText.addTextChangedListener(listener);

            // Максимальное количество символов в поле
            viewHolder.editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});

            // Иконка удаления поля
            viewHolder.removeIcon.setText(removeIconText);
            // The theme-taking getColorStateList overload is available only from API 23 (M).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                viewHolder.removeIcon.setTextColor(viewHolder.itemView.getContext().getResources().getColorStateList(removeIconColor, null));
            else
                //noinspection deprecation
                viewHolder.removeIcon.setTextColor(viewHolder.itemView.getContext().getResources().getColorStateList(removeIconColor));

            // показываем клавиатуру на только что добавленном поле
            if (position == 0 && focusPending) {
                // The flag is cleared at once so later rebinds of row 0, for example on refresh,
                // do not reopen the keyboard; showing is deferred with post so it runs after the
                // bind returns.
                focusPending = false;
                viewHolder.editText.post(() -> KeyboardUtil.showKeyboard(viewHolder.itemView.getContext(), viewHolder.editText));
            }

            // устанавливаем позицию EditText'а
            viewHolder.setPosition(position);
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the shared list directly, so the owner must notify the adapter
        // after every change to it.
        return items.size();
    }

    // Слушатель для удаления EditText
    public interface OnItemClickListener {
        void removeItem(int position);
    }

    /**
     * Values are only stored, not pushed to rows that are already bound, so this must be called
     * before rows bind.
     */
    public void setStyle(float textSize, String hint, String removeIconText, int removeIconColor, int maxLength) {
        this.textSize = textSize;
        this.hint = hint;
        this.removeIconText = removeIconText;
        this.removeIconColor = removeIconColor;
        this.maxLength = maxLength;
    }

    public void markFocusPending() {
        focusPending = true;
    }
}
