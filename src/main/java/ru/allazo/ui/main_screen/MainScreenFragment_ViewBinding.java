package ru.allazo.ui.main_screen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nvanbenschoten.motion.ParallaxImageView;

import ru.allazo.R;

public class MainScreenFragment_ViewBinding implements Unbinder {

    private MainScreenFragment target;

    private View viewChats;
    private View viewNewEvent;
    private View viewFindEvent;
    private View viewGroups;
    private View viewEvents;
    private View viewPlaces;
    private View viewUsers;

    @UiThread
    public MainScreenFragment_ViewBinding(final MainScreenFragment target, View source) {

        this.target = target;

        View view;
        target.pmvMainScreen = Utils.findRequiredViewAsType(source, R.id.pmvMainScreen, "field 'pmvMainScreen'", ParallaxImageView.class);
        target.llMainScreen = Utils.findRequiredViewAsType(source, R.id.llMainScreen, "field 'llMainScreen'", LinearLayout.class);
        target.tvMainScreenNewMessageCount = Utils.findRequiredViewAsType(source, R.id.tvMainScreenNewMessageCount, "field 'tvMainScreenNewMessageCount'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btMainScreenEvents, "method 'onClickEvents'");

        viewEvents = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {

                target.onClickEvents(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btMainScreenPlaces, "method 'onClickPlaces'");

        viewPlaces = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {

                target.onClickPlaces(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btMainScreenUsers, "method 'onClickUsers'");

        viewUsers = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {

                target.onClickUsers(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btMainScreenGroups, "method 'onClickGroups'");

        viewGroups = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {

                target.onClickGroups(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btMainScreenNewEvent, "method 'onClickCalendar'");

        viewNewEvent = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {

                target.onClickCalendar(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btMainScreenFindEvent, "method 'onClickFindEvent'");

        viewFindEvent = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {

                target.onClickFindEvent(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btMainScreenChats, "method 'onClickChats'");

        viewChats = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {

                target.onClickChats(clickedView);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {

        MainScreenFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pmvMainScreen = null;
        target.llMainScreen = null;
        target.tvMainScreenNewMessageCount = null;

        viewEvents.setOnClickListener(null);
        viewEvents = null;
        viewPlaces.setOnClickListener(null);
        viewPlaces = null;
        viewUsers.setOnClickListener(null);
        viewUsers = null;
        viewGroups.setOnClickListener(null);
        viewGroups = null;
        viewNewEvent.setOnClickListener(null);
        viewNewEvent = null;
        viewFindEvent.setOnClickListener(null);
        viewFindEvent = null;
        viewChats.setOnClickListener(null);
        viewChats = null;
    }
}
