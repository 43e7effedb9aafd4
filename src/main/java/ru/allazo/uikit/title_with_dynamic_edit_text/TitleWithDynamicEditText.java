/*
 * Composite view made of a clickable title row and a RecyclerView of editable rows whose strings
 * live in one list shared with TitleWithDynamicEditTextAdapter. Layout attributes are read once in
 * init and handed to the adapter through setStyle. Clicking the title inserts an empty string at
 * index 0 and asks the adapter to focus it, while the adapter calls back removeItem when a row's
 * remove icon is clicked. After each add, remove or setItems call, the title stays enabled only
 * while the list holds fewer than maxCount entries. Typed text is written into the list by the
 * adapter, so getItems and getNotEmptyItems read the current input.
 */
package ru.allazo.uikit.title_with_dynamic_edit_text;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconTextView;

import java.util.ArrayList;
import java.util.List;

import ru.allazo.uikit.R;

/**
 * Представление, содержащее динамически добавляемые EditText
 */
public class TitleWithDynamicEditText extends LinearLayout implements TitleWithDynamicEditTextAdapter.OnItemClickListener {

    // контейнер заголовка
    private FrameLayout titleContainer;
    // представление заголовка
    private TextView titleView;
    // представления иконки заголовка
    private IconTextView icon;
    // recycler view, содержащий динамически добавляемые EditText
    private RecyclerView recyclerView;
    // список элементов
    private List<String> items;
    // Слушатель для добавления EditText
    private OnEditTextAddListener addListener;

    // размер текста в EditText
    private float editTextTextSize;
    // подсказка для EditText
    private String editTextHint;
    // иконка удаления элемента в EditText
    private String removeIcon;
    // цвет иконки удаления
    private int removeIconTextColor;
    // максимум символов в EditText
    private int maxTextLength;
    // максимум добавляемых EditText
    private int maxCount;

    // адаптер для отображения списка динамически добавляемых EditText
    private TitleWithDynamicEditTextAdapter adapter;

    /**
     * Shared by all three constructors; it must run before any setter because it finds the child
     * views in the inflated layout. When attrs is null, sizes, maxTextLength and maxCount stay 0
     * and the strings stay null.
     */
    private void init(AttributeSet attrs) {
        // разметка заголовка с динамически добавляемыми EditText
        LayoutInflater.from(getContext()).inflate(R.layout.view_title_with_dynamic_edit_text, this, true);

        titleContainer = findViewById(R.id.flTitleWithDynamicEditText);
        titleView = findViewById(R.id.tvTitleWithDynamicEditTextTitle);
        icon = findViewById(R.id.itvTitleWithDynamicEditText);
        recyclerView = findViewById(R.id.rwTitleWithDynamicEditText);

        if (attrs != null) {
            // Attributes are resolved through the theme, and the TypedArray is recycled in finally
            // even if a read throws.
            TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.TitleWithDynamicEditText, 0, 0);

            try {
                // получить заголовок, его размер и цвет
                String title = typedArray.getString(R.styleable.TitleWithDynamicEditText_twdetTitle);
                // The dimension is read as whole pixels and later applied with COMPLEX_UNIT_PX, so
                // an sp value arrives already scaled for the screen density.
                float titleTextSize = typedArray.getDimensionPixelSize(R.styleable.TitleWithDynamicEditText_twdetTitleTextSize, 0);
                // Colors are read as resource ids, not color values, because setTitle and setIcon
                // resolve them through getColorStateList.
                int titleTextColor = typedArray.getResourceId(R.styleable.TitleWithDynamicEditText_twdetTitleTextColor, 0);
                setTitle(title, titleTextSize, titleTextColor);

                // получить иконку заголовка
                String iconCode = typedArray.getString(R.styleable.TitleWithDynamicEditText_twdetIcon);
                int iconTextColor = typedArray.getResourceId(R.styleable.TitleWithDynamicEditText_twdetIconTextColor, 0);
                setIcon(iconCode, iconTextColor);

                // Remove icon settings are only stored here; they reach the rows through
                // adapter.setStyle below.
                removeIcon = typedArray.getString(R.styleable.TitleWithDynamicEditText_twdetIconRemove);
                removeIconTextColor = typedArray.getResourceId(R.styleable.TitleWithDynamicEditText_twdetIconRemoveTextColor, 0);

                editTextTextSize = typedArray.getDimensionPixelSize(R.styleable.TitleWithDynamicEditText_twdetEditTextTextSize, 0);
                editTextHint = typedArray.getString(R.styleable.TitleWithDynamicEditText_twdetEditTextHint);
                maxTextLength = typedArray.getInteger(R.styleable.TitleWithDynamicEditText_twdetMaxTextLength, 0);
                maxCount = typedArray.getInteger(R.styleable.TitleWithDynamicEditText_twdetMaxCountEditText, 0);
            } finally {
                typedArray.recycle();
            }
        }
        // слушатель на клик по контейнеру заголовка для добавления EditText
        titleContainer.setOnClickListener(view -> {
            // добавляем EditText на первую позицию и фокусируемся
            items.add(0, "");
            // The new empty row goes first. The range change rebinds every shifted row because
            // each holder and text watcher keeps the position it was bound at: with three rows,
            // old rows 0..2 become 1..3, and without the rebind, typing in old row 0 would
            // overwrite the new empty entry.
            adapter.notifyItemInserted(0);
            adapter.notifyItemRangeChanged(0, items.size());
            // The flag is set before row 0 is forced to rebind, so that bind opens the keyboard on
            // the new field.
            adapter.markFocusPending();
            adapter.notifyItemChanged(0);

            // For example, with maxCount 3 and a third row just added, the title becomes disabled.
            updateAddEnabled();

            if (addListener != null)
                addListener.onEditTextAdded();
        });

        // The click listener above runs only on a click, after these are assigned. The same list
        // object is given to the adapter, so edits on either side are seen by both.
        items = new ArrayList<>();
        adapter = new TitleWithDynamicEditTextAdapter(items, this);
        // Style values come only from the attributes read above, so without attrs every value
        // passed is zero or null.
        adapter.setStyle(editTextTextSize, editTextHint, removeIcon, removeIconTextColor, maxTextLength);
        // Keeps the list out of nested scrolling with an enclosing scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
    }

    public TitleWithDynamicEditText(Context context) {
        super(context);
        init(null);
    }

    public TitleWithDynamicEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public TitleWithDynamicEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @Override
    public void removeItem(final int position) {
        // Positions outside the list are ignored.
        if (position >= 0 && position < items.size()) {
            items.remove(position);
            adapter.notifyItemRemoved(position);
            // Rows after the removed one shift down by one and are rebound so their stored
            // positions match; removing index 1 of 4 leaves 3 items and rebinds indexes 1..2.
            adapter.notifyItemRangeChanged(position, items.size() - position);

            updateAddEnabled();
        }
    }

    public void setTitle(String title, float textSize, @ColorRes int textColor) {
        // getColorStateList with a theme argument exists only from API 23 (M); older versions use
        // the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            titleView.setTextColor(getResources().getColorStateList(textColor, null));
        else
            //noinspection deprecation
            titleView.setTextColor(getResources().getColorStateList(textColor));

        // textSize is taken as pixels, matching the value read from attributes in init.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        titleView.setText(title);
    }

    public void setIcon(String icon, @ColorRes int textColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            this.icon.setTextColor(getResources().getColorStateList(textColor, null));
        else
            //noinspection deprecation
            this.icon.setTextColor(getResources().getColorStateList(textColor));

        this.icon.setText(icon);
    }

    /**
     * Установка EditText'ов
     */
    public void setItems(@Nullable List<String> items) {
        // Contents are replaced in place rather than by swapping the list, since the adapter holds
        // a reference to this same object. Nothing is redrawn here; refresh rebinds the rows.
        this.items.clear();
        if (items != null)
            this.items.addAll(items);
        updateAddEnabled();
    }

    /**
     * Получение списка EditText'ов
     */
    public List<String> getItems() {
        // Returns the live list, not a copy, so changes made through it bypass both the adapter
        // and updateAddEnabled.
        return this.items;
    }

    /**
     * Получение всех не пустых EditText'ов
     */
    public List<String> getNotEmptyItems() {
        List<String> items = new ArrayList<>();
        for (String item : this.items) {
            // Whitespace-only entries count as empty, but the kept strings are returned untrimmed.
            if (!item.trim().equals(""))
                items.add(item);
        }
        return items;
    }

    /**
     * Принудительное обновление списка всех EditText'ов
     */
    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Слушатель для добавления EditText
     */
    public void setOnItemAddListener(@Nullable OnEditTextAddListener listener) {
        this.addListener = listener;
    }

    /**
     * Интерфейс слушателя добавлния EditText'а
     */
    public interface OnEditTextAddListener {

        void onEditTextAdded();

    }

    private void updateAddEnabled() {
        // With maxCount 0, which is the value when the attribute is absent, this disables the
        // title on its first call.
        titleContainer.setEnabled(items.size() < maxCount);
    }
}
