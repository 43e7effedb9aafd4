/*
 * Inflates a photo overlay layout into this RelativeLayout and exposes setters for the toolbar
 * title, subtitle, a photo counter and an overflow submenu. Both constructors go through
 * initViews, which looks up the child views and caches the "more" menu item, so every setter
 * depends on that setup having run first. Toolbar navigation clicks are forwarded to whichever
 * NavigationOnClickListener is registered at the moment of the click.
 */
package ru.allazo.ui.place;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.joanzapata.iconify.IconDrawable;

import java.util.LinkedHashMap;
import java.util.Map;

import ru.allazo.R;
import ru.allazo.ui.fonts.AllaZoIcons;

//class for overlay
public class PhotoOverlayView extends RelativeLayout {

    private TextView counterText;
    private ImageView counterIcon;
    private Toolbar toolbar;
    private MenuItem menuItem;
    /**
     * Read inside the toolbar click lambda rather than captured at setup, so it can be set or
     * replaced after construction; while it is null, navigation clicks do nothing.
     */
    private NavigationOnClickListener navigationClickListener;

    public PhotoOverlayView(Context context) {
        super(context);
        initViews(context);
    }

    public PhotoOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public interface NavigationOnClickListener {
        void onNavigationClick();
    }

    public interface PhotoCurrentOnSetListener {
        void onCurrentPhotoSet(int index);
    }

    public void setTitle(String title) {
        toolbar.setTitle(title);
    }

    public void setSubtitle(String subtitle) {
        toolbar.setSubtitle(subtitle);
    }

    /**
     * A LinkedHashMap keeps insertion order, so submenu entries appear in the order they were put.
     * Each key becomes the item id, and the one listener serves all items, telling them apart by
     * id.
     */
    public void setMenuItems(LinkedHashMap<Integer, String> menuItems, MenuItem.OnMenuItemClickListener listener) {
        if (menuItems != null && menuItems.size() > 0) {
            menuItem.setVisible(true);
            SubMenu subMenu = menuItem.getSubMenu();
            // Clearing first lets repeated calls replace the previous entries instead of appending
            // duplicates.
            subMenu.clear();
            for (Map.Entry<Integer, String> entry : menuItems.entrySet()) {
                Integer id = entry.getKey();
                String name = entry.getValue();
                MenuItem item = subMenu.add(Menu.NONE, id, Menu.NONE, name);
                item.setOnMenuItemClickListener(listener);
            }
        } else {
            // A null or empty map hides the overflow button entirely rather than showing an empty
            // submenu.
            menuItem.setVisible(false);
        }
    }

    public void setCounter(String counter) {
        counterText.setText(counter);
        // The text is set even when empty, but the icon is removed so no bare icon shows for a
        // null or "" counter.
        counterIcon.setVisibility(!TextUtils.isEmpty(counter) ? VISIBLE : GONE);
    }

    public void setNavigationOnClickListener(NavigationOnClickListener l) {
        this.navigationClickListener = l;
    }

    private void initViews(Context context) {
        View view = inflate(getContext(), R.layout.photo_overlay_view, this);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        counterText = (TextView) view.findViewById(R.id.counter_text);
        counterIcon = (ImageView) view.findViewById(R.id.counter_icon);

        toolbar.setNavigationIcon(new IconDrawable(context, AllaZoIcons.icon_arrow_left_square)
                .colorRes(R.color.neutral_white).sizeRes(R.dimen.icon_size_small));

        toolbar.setNavigationOnClickListener(v -> {
            if (navigationClickListener != null) navigationClickListener.onNavigationClick();
        });

        toolbar.inflateMenu(R.menu.photo_overlay_menu);
        // Cached here because setMenuItems uses it on every call; the inflated menu must contain
        // an item with this id, or menuItem stays null and those calls fail.
        menuItem = toolbar.getMenu().findItem(R.id.more);

        menuItem.setIcon(new IconDrawable(context, AllaZoIcons.icon_menu_wall)
                .colorRes(R.color.overlay_menu_icon).sizeRes(R.dimen.icon_size_small));
    }
}
