/*
 * A popup window that sits over the soft keyboard, with a horizontal strip of sticker packs above
 * a grid of the selected pack's stickers. Clicks from both adapters come back here: a pack click
 * refills the stickers list the grid is built from, and sticker taps, long presses and releases go
 * to the OnStickerPopupListener. Keyboard tracking starts only when listenKeyboardChanges is
 * called. It sizes the popup to the measured keyboard height and lets showWhenReady defer showing
 * until the keyboard is open.
 */
package ru.allazo.ui.chat;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import java.util.List;

import ru.allazo.R;
import ru.allazo.model.Sticker;
import ru.allazo.model.StickerPack;

public class StickerPopup extends PopupWindow implements StickerAdapter.OnItemClickListener,
        StickerPackAdapter.OnItemClickListener {

    public interface OnStickerPopupListener {

        void onStickerSelected(Sticker sticker);

        void onStickerLongPressed(Sticker sticker);

        void onStickerSent(Sticker sticker);
    }

    public interface OnSoftKeyboardOpenCloseListener {

        void onKeyboardOpened(int keyboardHeight);

        void onKeyboardClosed();
    }


    /**
     * Last measured keyboard height in pixels; it stays 0 until a layout pass detects the
     * keyboard.
     */
    private int keyboardHeight = 0;

    private List<StickerPack> packs;
    private List<Sticker> stickers;
    private View anchorView;

    private OnStickerPopupListener listener;
    private OnSoftKeyboardOpenCloseListener keyboardListener;
    private StickerPackAdapter packAdapter;
    private StickerAdapter stickerAdapter;
    private RecyclerView packRecycler;
    private RecyclerView stickerRecycler;

    /**
     * Set by showWhenReady while the keyboard is closed. The global layout listener shows the
     * popup and clears this flag once the keyboard opens.
     */
    private Boolean showPending = false;
    private Boolean keyboardOpen = false;

    Context context;

    public StickerPopup(
            Context context,
            View anchorView,
            List<StickerPack> packs,
            List<Sticker> stickers,
            OnStickerPopupListener listener
    ) {
        super(context);
        this.context = context;
        this.anchorView = anchorView;
        this.packs = packs;
        this.stickers = stickers;
        this.listener = listener;

        setContentView(createContentView());
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // The starting width is the sticker_popup_width dimension. Once the keyboard is detected,
        // the layout listener replaces it with full width and keyboard height.
        setSize((int) context.getResources().getDimension(R.dimen.sticker_popup_width),
                WindowManager.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.base_activity_with_collapsing_toolbar_color_2)));
    }

    public void setKeyboardListener(OnSoftKeyboardOpenCloseListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    public void show() {
        showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * If listenKeyboardChanges was never called, keyboardOpen never becomes true and a pending
     * show never happens.
     */
    public void showWhenReady() {
        if (isKeyboardOpen()) show();
        else showPending = true;
    }

    public Boolean isKeyboardOpen() {
        return keyboardOpen;
    }

    public void listenKeyboardChanges() {
        // Runs on every global layout of the anchor's tree. onKeyboardOpened fires only on the
        // closed-to-open change, while onKeyboardClosed fires on every pass with the keyboard
        // closed.
        anchorView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            anchorView.getWindowVisibleDisplayFrame(r);
            int screenHeight = getScreenHeight();

            // The hidden height is the screen height minus the visible frame, less the status bar
            // when that system resource exists. Example: screen 1920, visible frame 0..1100 and
            // status bar 72 give 1920 - 1100 - 72 = 748, which is taken as the keyboard height.
            int heightDiff = screenHeight - (r.bottom - r.top);
            int resourceId = context.getResources()
                    .getIdentifier("status_bar_height", "dimen", "android");

            if (resourceId > 0) {
                heightDiff -= context.getResources().getDimensionPixelSize(resourceId);
            }

            if (heightDiff > 100) { // if more than 100 pixels, its probably a keyboard...
                keyboardHeight = heightDiff;
                // The size is applied before any pending show below, so a popup shown here already
                // has keyboard height.
                setSize(WindowManager.LayoutParams.MATCH_PARENT, keyboardHeight);

                if (!keyboardOpen && keyboardListener != null) {
                    keyboardListener.onKeyboardOpened(keyboardHeight);
                }

                keyboardOpen = true;

                if (showPending) {
                    show();
                    showPending = false;
                }
            } else {
                keyboardOpen = false;

                if (keyboardListener != null) {
                    keyboardListener.onKeyboardClosed();
                }
            }
        });
    }

    private int getScreenHeight() {
        // Uses display metrics on API 17 and later, and the anchor's root view height on older
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            return displayMetrics.heightPixels;
        } else {
            return anchorView.getRootView().getHeight();
        }
    }

    private void setSize(int width, int height) {
        setWidth(width);
        setHeight(height);
    }

    private View createContentView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_sticker_popup, null, false);

        packRecycler = view.findViewById(R.id.rvStickerPacks);
        stickerRecycler = view.findViewById(R.id.rvStickers);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        packRecycler.setLayoutManager(layoutManager);
        packAdapter = new StickerPackAdapter(context, packs, this);
        packRecycler.setAdapter(packAdapter);
        ((SimpleItemAnimator) packRecycler.getItemAnimator()).setSupportsChangeAnimations(false);

        // Portrait shows 3 stickers per row, landscape 6.
        final int spanCount = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 3 : 6;

        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, spanCount);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // When the list's last element is null, that item takes a whole row; every other
                // item takes one column. Example: portrait with 10 entries, the tenth null, gives
                // position 9 a span of 3.
                return stickers.get(stickers.size() - 1) == null
                        && position == stickers.size() - 1 ? spanCount : 1;
            }
        });
        stickerRecycler.setLayoutManager(gridLayoutManager);
        stickerAdapter = new StickerAdapter(context, stickers, this);
        stickerRecycler.setAdapter(stickerAdapter);

        return view;
    }

    @Override
    public void onPackClick(final int packPos) {
        // Positions out of range and clicks on the pack already selected are ignored.
        if (packPos >= 0 && packPos < packs.size()) {
            StickerPack clickedPack = packs.get(packPos);

            if (!clickedPack.isSelected()) {
                for (StickerPack pack : packs)
                    pack.setSelected(false);

                clickedPack.setSelected(true);
                // Rebinds every pack item after the configured delay so each one shows its new
                // selected state.
                packRecycler.postDelayed(() -> packAdapter.notifyItemRangeChanged(0, packs.size()),
                        context.getResources().getInteger(R.integer.sticker_pack_refresh_delay));

                // The stickers list is refilled in place; a pack whose stickers are null leaves
                // the grid empty.
                stickers.clear();
                if (clickedPack.getStickers() != null) {
                    stickers.addAll(clickedPack.getStickers());
                }

                stickerAdapter.notifyDataSetChanged();

                if (stickers.size() > 0) {
                    // Returns the grid to its first sticker for the new pack; skipped when the
                    // pack is empty.
                    stickerRecycler.scrollToPosition(0);
                }
            }
        }
    }

    @Override
    public void onStickerClick(int stickerPos) {
        // Each sticker callback checks the position against the current list, so a position from
        // before a pack switch is dropped instead of throwing.
        if (stickerPos >= 0 && stickerPos < stickers.size()) {
            listener.onStickerSelected(stickers.get(stickerPos));
        }
    }

    @Override
    public void onStickerLongClick(int stickerPos) {
        if (stickerPos >= 0 && stickerPos < stickers.size()) {
            listener.onStickerLongPressed(stickers.get(stickerPos));
        }
    }

    @Override
    public void onStickerRelease(int stickerPos) {
        if (stickerPos >= 0 && stickerPos < stickers.size()) {
            listener.onStickerSent(stickers.get(stickerPos));
        }
    }

    /**
     * Rebinds both lists, for when packs or stickers change outside the popup.
     */
    public void refresh() {
        packAdapter.notifyDataSetChanged();
        stickerAdapter.notifyDataSetChanged();
    }
}
