/*
 * Abstract fragment that adds a search field to the options menu and reloads data as the user
 * types. Text changes are debounced: each change cancels the pending SearchRunnable and posts a
 * new one 500 ms later on handler2. When that runnable runs, it stores the query in searchQuery
 * and calls the subclass's loadData. searchQuery and searchExpanded are saved in the bundle and
 * used to reopen the search field with its text after recreation. Collapsing the field finishes
 * the activity unless a subclass overrides shouldFinishOnCollapse.
 */
package ru.allazo.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.MenuRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.joanzapata.iconify.IconDrawable;

import ru.allazo.R;
import ru.allazo.ui.fonts.AllaZoIcons;

public abstract class BaseSearchListFragment extends BaseFragment {
    // переменные для работы со строкой поиска

    protected String searchQuery;

    protected boolean searchExpanded;

    private final String searchQueryKey = "SEARCH_STR";

    private final String searchExpandKey = "SEARCH_EXPAND";

    /**
     * Handler() binds to the looper of the thread constructing the fragment, so posted searches
     * run on that thread.
     */
    protected Handler handler2 = new Handler();

    protected final long searchDelayMs = 500;

    /**
     * Kept so that a newer keystroke or onStop can cancel the pending search.
     */
    protected SearchRunnable searchRunnable; // для поиска по мере ввода

    protected SearchView searchView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
        {
            //восстанавливаем состояние поиска из bundle
            searchQuery = savedInstanceState.getString(searchQueryKey);
            searchExpanded = savedInstanceState.getBoolean(searchExpandKey);
        } else {
            searchQuery = "";
            searchExpanded = false;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        //пакуем содержимое для переменных в bundle
        outState.putString(searchQueryKey, searchQuery);
        outState.putBoolean(searchExpandKey, searchExpanded);
    }

    @Override
    public void onStop() {
        // Cancels a pending search so loadData does not run after the fragment has stopped.
        handler2.removeCallbacks(searchRunnable);
        super.onStop();
    }

    /**
     * Создает меню с полем поиска.
     */
    @Override
   public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // A zero or negative menu id skips all menu setup and leaves searchView null.
        if (getMenuResId() > 0) {
            menu.clear();
            if (getActivity() != null) {
                inflater.inflate(getMenuResId(), menu);
                // The inflated menu must contain an item with id action_search whose action view
                // is an appcompat SearchView, or the following calls fail.
                MenuItem item = menu.findItem(R.id.action_search);
                //иконка поиска из шрифта iconify
                IconDrawable searchDrawable = new IconDrawable(getActivity(), AllaZoIcons.icon_loupe)
                        .colorRes(R.color.colorPrimaryIcon)
                        .sizeRes(R.dimen.fab_icon_size);
                item.setIcon(searchDrawable);
                searchView = (SearchView) item.getActionView();
                // Integer.MAX_VALUE lets the expanded field take the full toolbar width instead of
                // SearchView's default maximum.
                searchView.setMaxWidth(Integer.MAX_VALUE);
                ((ImageView) searchView.findViewById(R.id.search_button)).setImageDrawable(searchDrawable);

                //восстанавливаем раскрытый поиск и его текст
                if (searchExpanded) {
                    item.expandActionView();
                    searchView.setQuery(searchQuery, false);
                }

                searchView.setOnQueryTextListener(createQueryListener());

                searchView.setOnSearchClickListener((View v) -> onSearchClick());

                item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item) {

                        //запоминаем что поиск открыли
                        searchExpanded = true;
                        return true;
                    }

                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {

                        searchExpanded = false;

                        // By default, collapsing closes the activity. The query listener is
                        // detached first, so text changes during the collapse post no search.
                        if (shouldFinishOnCollapse()) {

                            //отключение работы меню поиска
                            searchView.setOnQueryTextListener(null);
                            getActivity().finish();
                        }
                        return true;
                    }
                });
            }
        }
    }

    // поиск с задержкой в ходе набора
    protected SearchView.OnQueryTextListener createQueryListener() {
        return new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit reloads immediately with the stored searchQuery. The submitted text
                // reaches searchQuery only through the delayed change handler.
                reload();
                // Returning false leaves the submit to SearchView's default handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Text equal to the stored query is ignored. Typing "ab" quickly posts a search
                // for "a", cancels it when "ab" arrives, and only "ab" loads, 500 ms after the
                // last key.
                if (!newText.equals(searchQuery)) {
                    handler2.removeCallbacks(searchRunnable);
                    searchRunnable = new SearchRunnable(newText.toString());
                    handler2.postDelayed(searchRunnable, searchDelayMs);
                }
                return false;
            }
        };
    }

    /**
     * Subclasses return false to keep the activity open when the search field collapses.
     */
    protected boolean shouldFinishOnCollapse() {
        return true;
    }

    @MenuRes
    protected abstract int getMenuResId();

    protected abstract void loadData();

    protected void reload() {
        loadData();
    }

    protected void onSearchClick() {
    }

    protected class SearchRunnable implements Runnable {

        private String query;

        SearchRunnable(@NonNull String query) {
            this.query = query;
        }

        @Override
        public void run() {
            // Runs only if no newer text change or onStop cancelled it during the 500 ms delay.
            isNoNetworkMessage(query);
        }
    }

    protected void isNoNetworkMessage(String query) {
        // The query is stored before loadData, so the subclass reads the new text when loading.
        searchQuery = query;
        loadData();
    }
}
