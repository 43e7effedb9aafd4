/*
 * Connects a PlaceInfoInformationFragment to the views of its inflated layout and later releases
 * them. The constructor looks up each required view by id under the given root and stores it in a
 * field of the fragment. It also attaches debounced click listeners that pass taps to the
 * fragment's handler methods. Eight of those clicked views are also kept here so that unbind can
 * remove their listeners. Construction needs an inflated layout, and unbind works only once; a
 * second call throws.
 */
package ru.allazo.ui.place.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.joanzapata.iconify.widget.IconTextView;

import ru.allazo.R;
import ru.allazo.uikit.read_more_text.ReadMoreTextView;

/**
 * Implements Unbinder, so whoever binds keeps this object and calls unbind when the views go away.
 * The object can be used only once: unbind clears target, and any later unbind then throws.
 */
public class PlaceInfoInformationFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and never null until unbind. Unbind also uses it as its flag for
     * bindings that are already cleared.
     */
    private PlaceInfoInformationFragment target;

    /**
     * Views that got a click listener, kept only so unbind can call setOnClickListener(null) on
     * them. Three of them (expandable prices, users, route) have no matching field on the
     * fragment, so these fields are the only handle on them.
     */
    private View addressMainView;
    private View urlView;
    private View userRequestStatusPlaceNameView;
    private View palaceNameView;
    private View eventsView;
    private View expandablePricesView;
    private View usersView;
    private View routeView;

    /**
     * Must run on the UI thread, after the fragment's layout has been inflated. Every lookup below
     * searches under source, so a view with one of these ids that sits outside source counts as
     * missing.
     */
    @UiThread
    public PlaceInfoInformationFragment_ViewBinding(final PlaceInfoInformationFragment target, View source) {
        this.target = target;

        // Scratch reference, reused for each view that needs a listener as well as, or instead of,
        // a fragment field.
        View view;
        // findRequiredViewAsType throws with a message naming the quoted field when the id is
        // absent or the view is of another class. So a layout change that removes or retypes one
        // of these views breaks binding at once, instead of leaving a null field to fail later.
        target.llPlaceInfoInformationActivitiesDescriptionRoot = Utils.findRequiredViewAsType(source, R.id.ll_PlaceInfoInformation_Activities_Description_Root, "field 'llPlaceInfoInformationActivitiesDescriptionRoot'", LinearLayout.class);
        target.rwPlaceInfoInformationActivities = Utils.findRequiredViewAsType(source, R.id.rv_PlaceInfoInformation_Activities, "field 'rwPlaceInfoInformationActivities'", RecyclerView.class);
        target.rmtvPlaceInfoInformationDescription = Utils.findRequiredViewAsType(source, R.id.rmtv_PlaceInfoInformation_Description, "field 'rmtvPlaceInfoInformationDescription'", ReadMoreTextView.class);
        // Views with a click handler are found untyped first and cast in a second step, because
        // the untyped view is also needed for the listener and for the field kept for unbind. The
        // description names both the field and the method, so a failed lookup points to either
        // use.
        view = Utils.findRequiredView(source, R.id.ll_PlaceInfoInformation_AddressMain, "field 'llPlaceInfoInformationAddressMain' and method 'onPlaceInfoInformationAddressMapClick'");
        target.llPlaceInfoInformationAddressMain = Utils.castView(view, R.id.ll_PlaceInfoInformation_AddressMain, "field 'llPlaceInfoInformationAddressMain'", LinearLayout.class);
        // Stored before the constructor returns, because unbind calls methods on this field
        // without checking for null.
        addressMainView = view;
        // The debouncing listener drops a click that arrives while an earlier one is still being
        // handled. A quick double tap on the address therefore runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Calls through the captured constructor parameter, not the target field. Clearing
                // the field in unbind therefore does not silence this listener; only removing it
                // from the view does.
                target.onPlaceInfoInformationAddressMapClick(v);
            }
        });
        target.llPlaceInfoInformationAddress = Utils.findRequiredViewAsType(source, R.id.ll_PlaceInfoInformation_Address, "field 'llPlaceInfoInformationAddress'", LinearLayout.class);
        target.tvPlaceInfoInformationAddress = Utils.findRequiredViewAsType(source, R.id.tv_PlaceInfoInformation_Address, "field 'tvPlaceInfoInformationAddress'", TextView.class);
        target.rwPlaceInfoInformationMetro = Utils.findRequiredViewAsType(source, R.id.rv_PlaceInfoInformation_Metro, "field 'rwPlaceInfoInformationMetro'", RecyclerView.class);
        target.llPlaceInfoInformationContactsRoot = Utils.findRequiredViewAsType(source, R.id.ll_PlaceInfoInformation_Contacts_Root, "field 'llPlaceInfoInformationContactsRoot'", LinearLayout.class);
        target.rwPlaceInfoInformationContact = Utils.findRequiredViewAsType(source, R.id.rv_PlaceInfoInformation_Contact, "field 'rwPlaceInfoInformationContact'", RecyclerView.class);
        target.llPlaceInfoInformationPricesRoot = Utils.findRequiredViewAsType(source, R.id.ll_PlaceInfoInformation_Prices_Root, "field 'llPlaceInfoInformationPricesRoot'", LinearLayout.class);
        target.rwPlaceInfoInformationPrices = Utils.findRequiredViewAsType(source, R.id.rv_PlaceInfoInformation_Prices, "field 'rwPlaceInfoInformationPrices'", RecyclerView.class);
        target.tvPlaceInfoInformationExpandablePrices = Utils.findRequiredViewAsType(source, R.id.tv_PlaceInfoInformation_ExpandablePrices, "field 'tvPlaceInfoInformationExpandablePrices'", TextView.class);
        target.itvPlaceInfoInformationExpandablePrices = Utils.findRequiredViewAsType(source, R.id.itv_PlaceInfoInformation_ExpandablePrices, "field 'itvPlaceInfoInformationExpandablePrices'", IconTextView.class);
        target.llPlaceInfoInformationExpandablePricesRoot = Utils.findRequiredViewAsType(source, R.id.ll_PlaceInfoInformation_ExpandablePrices_Root, "field 'llPlaceInfoInformationExpandablePricesRoot'", LinearLayout.class);
        target.llPlaceInfoInformationUrl = Utils.findRequiredViewAsType(source, R.id.ll_PlaceInfoInformation_Url, "field 'llPlaceInfoInformationUrl'", LinearLayout.class);
        // The click handler sits on the URL text view itself, while its container above is bound
        // only as a field. Taps on the container outside the text never reach
        // onPlaceInfoInformationUrlClick.
        view = Utils.findRequiredView(source, R.id.tv_PlaceInfoInformation_Url, "field 'tvPlaceInfoInformationUrl' and method 'onPlaceInfoInformationUrlClick'");
        target.tvPlaceInfoInformationUrl = Utils.castView(view, R.id.tv_PlaceInfoInformation_Url, "field 'tvPlaceInfoInformationUrl'", TextView.class);
        urlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPlaceInfoInformationUrlClick(v);
            }
        });
        target.llPlaceInfoInformationScheduleRoot = Utils.findRequiredViewAsType(source, R.id.ll_PlaceInfoInformation_Schedule_Root, "field 'llPlaceInfoInformationScheduleRoot'", LinearLayout.class);
        target.tvPlaceInfoInformationSchedule = Utils.findRequiredViewAsType(source, R.id.tv_PlaceInfoInformation_Schedule, "field 'tvPlaceInfoInformationSchedule'", TextView.class);
        target.llPlaceInfoInformationCharacteristicRoot = Utils.findRequiredViewAsType(source, R.id.ll_PlaceInfoInformation_Characteristic_Root, "field 'llPlaceInfoInformationCharacteristicRoot'", LinearLayout.class);
        target.llPlaceInfoInformationCharacteristicType = Utils.findRequiredViewAsType(source, R.id.ll_PlaceInfoInformation_Characteristic_Type, "field 'llPlaceInfoInformationCharacteristicType'", LinearLayout.class);
        target.tvPlaceInfoInformationCharacteristicTypeValue = Utils.findRequiredViewAsType(source, R.id.tv_PlaceInfoInformation_Characteristic_Type_Value, "field 'tvPlaceInfoInformationCharacteristicTypeValue'", TextView.class);
        target.llPlaceInfoInformationCharacteristicFlooring = Utils.findRequiredViewAsType(source, R.id.ll_PlaceInfoInformation_Characteristic_Flooring, "field 'llPlaceInfoInformationCharacteristicFlooring'", LinearLayout.class);
        target.tvPlaceInfoInformationCharacteristicFlooringValue = Utils.findRequiredViewAsType(source, R.id.tv_PlaceInfoInformation_Characteristic_Flooring_Value, "field 'tvPlaceInfoInformationCharacteristicFlooringValue'", TextView.class);
        target.llPlaceInfoInformationCharacteristicSize = Utils.findRequiredViewAsType(source, R.id.ll_PlaceInfoInformation_Characteristic_Size, "field 'llPlaceInfoInformationCharacteristicSize'", LinearLayout.class);
        target.tvPlaceInfoInformationCharacteristicSizeValue = Utils.findRequiredViewAsType(source, R.id.tv_PlaceInfoInformation_Characteristic_Size_Value, "field 'tvPlaceInfoInformationCharacteristicSizeValue'", TextView.class);
        target.llPlaceInfoInformationInfrastructureRoot = Utils.findRequiredViewAsType(source, R.id.ll_PlaceInfoInformation_Infrastructure_Root, "field 'llPlaceInfoInformationInfrastructureRoot'", LinearLayout.class);
        target.rwPlaceInfoInformationInfrastructures = Utils.findRequiredViewAsType(source, R.id.rv_PlaceInfoInformation_Infrastructure, "field 'rwPlaceInfoInformationInfrastructures'", RecyclerView.class);
        target.llPlaceInfoInformationUserRequestStatusRoot = Utils.findRequiredViewAsType(source, R.id.ll_PlaceInfoInformation_UserRequestStatus_Root, "field 'llPlaceInfoInformationUserRequestStatusRoot'", LinearLayout.class);
        target.itvPlaceInfoInformationUserRequestStatus = Utils.findRequiredViewAsType(source, R.id.itv_PlaceInfoInformation_UserRequestStatus, "field 'itvPlaceInfoInformationUserRequestStatus'", IconTextView.class);
        target.tvPlaceInfoInformationUserRequestStatusName = Utils.findRequiredViewAsType(source, R.id.tv_PlaceInfoInformation_UserRequestStatus_Name, "field 'tvPlaceInfoInformationUserRequestStatusName'", TextView.class);
        target.tvPlaceInfoInformationUserRequestStatusCommentRefusal = Utils.findRequiredViewAsType(source, R.id.tv_PlaceInfoInformation_UserRequestStatus_CommentRefusal, "field 'tvPlaceInfoInformationUserRequestStatusCommentRefusal'", TextView.class);
        target.tvPlaceInfoInformationUserRequestStatusNameDescription = Utils.findRequiredViewAsType(source, R.id.tv_PlaceInfoInformation_UserRequestStatus_Name_Description, "field 'tvPlaceInfoInformationUserRequestStatusNameDescription'", TextView.class);
        target.llPlaceInfoInformationUserRequestStatusPlaceRoot = Utils.findRequiredViewAsType(source, R.id.ll_PlaceInfoInformation_UserRequestStatus_Place_Root, "field 'llPlaceInfoInformationUserRequestStatusPlaceRoot'", LinearLayout.class);
        target.itvPlaceInfoInformationUserRequestStatusPlace = Utils.findRequiredViewAsType(source, R.id.itv_PlaceInfoInformation_UserRequestStatus_Place, "field 'itvPlaceInfoInformationUserRequestStatusPlace'", IconTextView.class);
        // Inside the user request status block, only the place name text is both a field and a
        // click target; the root, icon and other texts above are plain fields.
        view = Utils.findRequiredView(source, R.id.tv_PlaceInfoInformation_UserRequestStatus_Place_Name, "field 'tvPlaceInfoInformationUserRequestStatusPlaceName' and method 'onPlaceInfoInformationUserRequestStatusPlaceNameClick'");
        target.tvPlaceInfoInformationUserRequestStatusPlaceName = Utils.castView(view, R.id.tv_PlaceInfoInformation_UserRequestStatus_Place_Name, "field 'tvPlaceInfoInformationUserRequestStatusPlaceName'", TextView.class);
        userRequestStatusPlaceNameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPlaceInfoInformationUserRequestStatusPlaceNameClick(v);
            }
        });
        target.tvPlaceInfoInformationName = Utils.findRequiredViewAsType(source, R.id.tv_PlaceInfoInformation_Name, "field 'tvPlaceInfoInformationName'", TextView.class);
        target.llPlaceInfoInformationPalaceRoot = Utils.findRequiredViewAsType(source, R.id.ll_PlaceInfoInformation_Palace_Root, "field 'llPlaceInfoInformationPalaceRoot'", LinearLayout.class);
        // Same pattern as the address row: field on the fragment, retained reference for unbind,
        // and a forwarding listener to onPlaceInfoInformationPalaceClick.
        view = Utils.findRequiredView(source, R.id.tv_PlaceInfoInformation_Palace_Name, "field 'tvPlaceInfoInformationPalaceName' and method 'onPlaceInfoInformationPalaceClick'");
        target.tvPlaceInfoInformationPalaceName = Utils.castView(view, R.id.tv_PlaceInfoInformation_Palace_Name, "field 'tvPlaceInfoInformationPalaceName'", TextView.class);
        palaceNameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPlaceInfoInformationPalaceClick(v);
            }
        });
        target.svPlaceInfoInformation = Utils.findRequiredViewAsType(source, R.id.sv_PlaceInfoInformation, "field 'svPlaceInfoInformation'", NestedScrollView.class);
        target.itvPlaceInfoInformationFavorite = Utils.findRequiredViewAsType(source, R.id.itv_PlaceInfoInformation_Favorite, "field 'itvPlaceInfoInformationFavorite'", IconTextView.class);
        // The events row is both a fragment field and a click target, so it follows the same
        // field, reference and listener pattern.
        view = Utils.findRequiredView(source, R.id.ll_PlaceInfoInformation_Events, "field 'llPlaceInfoInformationEvents' and method 'onPlaceInfoInformationEventsClick'");
        target.llPlaceInfoInformationEvents = Utils.castView(view, R.id.ll_PlaceInfoInformation_Events, "field 'llPlaceInfoInformationEvents'", LinearLayout.class);
        eventsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPlaceInfoInformationEventsClick(v);
            }
        });
        // Listener-only binding: this row is never stored on the fragment, so the description
        // names just the handler. expandablePricesView is the only handle for removing its
        // listener.
        view = Utils.findRequiredView(source, R.id.ll_PlaceInfoInformation_ExpandablePrices, "method 'onPlaceInfoInformationExpandablePricesClick'");
        expandablePricesView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPlaceInfoInformationExpandablePricesClick(v);
            }
        });
        // Listener-only binding again; the users row exists on the fragment side only as the
        // target of onPlaceInfoInformationUsersClick.
        view = Utils.findRequiredView(source, R.id.ll_PlaceInfoInformation_Users, "method 'onPlaceInfoInformationUsersClick'");
        usersView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPlaceInfoInformationUsersClick(v);
            }
        });
        // The route row is bound to onRouteClick alone and has no fragment field, so routeView is
        // its only reference.
        view = Utils.findRequiredView(source, R.id.ll_PlaceInfoInformation_Prices_Route, "method 'onRouteClick'");
        routeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRouteClick(v);
            }
        });
    }

    /**
     * Because of CallSuper, a subclass that overrides unbind must call this version; otherwise the
     * fields and listeners stay attached.
     */
    @Override
    @CallSuper
    public void unbind() {
        PlaceInfoInformationFragment target = this.target;
        // Stops a second unbind: the first call nulls the field on the next line, so each later
        // call ends here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before any other work. If something below throws, a repeat call still fails at
        // the guard instead of running the clean-up twice.
        this.target = null;

        // Nulls each field the constructor assigned, in the same order, so the fragment no longer
        // points at views of a discarded layout. A field added to the constructor needs a matching
        // line here.
        target.llPlaceInfoInformationActivitiesDescriptionRoot = null;
        target.rwPlaceInfoInformationActivities = null;
        target.rmtvPlaceInfoInformationDescription = null;
        target.llPlaceInfoInformationAddressMain = null;
        target.llPlaceInfoInformationAddress = null;
        target.tvPlaceInfoInformationAddress = null;
        target.rwPlaceInfoInformationMetro = null;
        target.llPlaceInfoInformationContactsRoot = null;
        target.rwPlaceInfoInformationContact = null;
        target.llPlaceInfoInformationPricesRoot = null;
        target.rwPlaceInfoInformationPrices = null;
        target.tvPlaceInfoInformationExpandablePrices = null;
        target.itvPlaceInfoInformationExpandablePrices = null;
        target.llPlaceInfoInformationExpandablePricesRoot = null;
        target.llPlaceInfoInformationUrl = null;
        target.tvPlaceInfoInformationUrl = null;
        target.llPlaceInfoInformationScheduleRoot = null;
        target.tvPlaceInfoInformationSchedule = null;
        target.llPlaceInfoInformationCharacteristicRoot = null;
        target.llPlaceInfoInformationCharacteristicType = null;
        target.tvPlaceInfoInformationCharacteristicTypeValue = null;
        target.llPlaceInfoInformationCharacteristicFlooring = null;
        target.tvPlaceInfoInformationCharacteristicFlooringValue = null;
        target.llPlaceInfoInformationCharacteristicSize = null;
        target.tvPlaceInfoInformationCharacteristicSizeValue = null;
        target.llPlaceInfoInformationInfrastructureRoot = null;
        target.rwPlaceInfoInformationInfrastructures = null;
        target.llPlaceInfoInformationUserRequestStatusRoot = null;
        target.itvPlaceInfoInformationUserRequestStatus = null;
        target.tvPlaceInfoInformationUserRequestStatusName = null;
        target.tvPlaceInfoInformationUserRequestStatusCommentRefusal = null;
        target.tvPlaceInfoInformationUserRequestStatusNameDescription = null;
        target.llPlaceInfoInformationUserRequestStatusPlaceRoot = null;
        target.itvPlaceInfoInformationUserRequestStatusPlace = null;
        target.tvPlaceInfoInformationUserRequestStatusPlaceName = null;
        target.tvPlaceInfoInformationName = null;
        target.llPlaceInfoInformationPalaceRoot = null;
        target.tvPlaceInfoInformationPalaceName = null;
        target.svPlaceInfoInformation = null;
        target.itvPlaceInfoInformationFavorite = null;
        target.llPlaceInfoInformationEvents = null;

        // Listeners are removed too, because each anonymous listener holds the fragment through
        // the constructor parameter. Any view that outlived this call would otherwise keep
        // referring to the fragment.
        addressMainView.setOnClickListener(null);
        addressMainView = null;
        urlView.setOnClickListener(null);
        urlView = null;
        userRequestStatusPlaceNameView.setOnClickListener(null);
        userRequestStatusPlaceNameView = null;
        palaceNameView.setOnClickListener(null);
        palaceNameView = null;
        eventsView.setOnClickListener(null);
        eventsView = null;
        expandablePricesView.setOnClickListener(null);
        expandablePricesView = null;
        usersView.setOnClickListener(null);
        usersView = null;
        // All eight retained views are non-null at this point, because the constructor either sets
        // each one or throws before returning.
        routeView.setOnClickListener(null);
        routeView = null;
    }
}
