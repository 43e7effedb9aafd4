/*
 * Shows contacts as an expandable list: each contact is a group row with a name, an avatar and a
 * phone number, and its phones are child rows that appear when the group is expanded. Binding
 * checks the caller's list of selected contacts. A selected contact shows a tick and its chosen
 * phone; an unselected one shows its photo or a colored initial and its first phone. Taps are
 * reported through OnContactSelectListener. The adapter never changes the selected list itself and
 * only redraws the tapped row after calling the listener, so selection changes made by the
 * listener show up on that redraw.
 */
package ru.allazo.ui.contact_picker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.joanzapata.iconify.widget.IconTextView;

import java.util.List;

import ru.allazo.R;
import ru.allazo.ui.widget.expandable_recyclerview.ExpandableRecyclerViewAdapter;
import ru.allazo.ui.widget.expandable_recyclerview.models.ExpandableGroup;
import ru.allazo.ui.widget.expandable_recyclerview.viewholders.ChildViewHolder;
import ru.allazo.ui.widget.expandable_recyclerview.viewholders.GroupViewHolder;

public class ContactAdapter extends ExpandableRecyclerViewAdapter {

    /**
     * onContactSelected fires when a contact that is already selected is tapped;
     * onContactPhoneSelected fires when a phone is picked, either from a child row or from a
     * single-phone contact's row.
     */
    interface OnContactSelectListener {
        void onContactSelected(Contact contact);

        void onContactPhoneSelected(Contact contact, ContactPhone contactPhone);
    }

    private Context context;
    /**
     * Matched against contacts by Contact.equals, that is, by name; this adapter only reads it.
     */
    private List<Contact> selectedContacts;
    private OnContactSelectListener selectListener;
    /**
     * Avatar placeholder drawables, read from resources once in the constructor.
     */
    private TypedArray avatarColors;

    public ContactAdapter(Context context, List<Contact> contacts, List<Contact> selectedContacts,
                          OnContactSelectListener selectListener) {
        super(contacts);

        avatarColors = context.getResources().obtainTypedArray(R.array.array_avatar_colors);

        this.context = context;
        this.selectListener = selectListener;
        this.selectedContacts = selectedContacts;
    }

    /**
     * Group rows are always ContactViewHolder and child rows always ContactPhoneHolder, which the
     * casts in the bind methods rely on.
     */
    @Override
    public ContactViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        return createContactViewHolder(parent, viewType);
    }

    @Override
    public ContactPhoneHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return createContactPhoneViewHolder(parent, viewType);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindGroupViewHolder(GroupViewHolder viewHolder, int groupPosition, ExpandableGroup group) {
        bindContact((ContactViewHolder) viewHolder, groupPosition, group);

    }

    @Override
    public void onBindChildViewHolder(ChildViewHolder viewHolder, int flatPosition,
                                      ExpandableGroup group, int childIndex) {
        bindContactPhone((ContactPhoneHolder) viewHolder, flatPosition, group, childIndex);
    }

    public ContactViewHolder createContactViewHolder(ViewGroup parent, int viewType) {
        View viewEvent = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_contact, parent, false);

        return new ContactViewHolder(viewEvent);
    }

    public ContactPhoneHolder createContactPhoneViewHolder(ViewGroup parent, int viewType) {
        View viewEvent = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_contact_phone, parent, false);

        return new ContactPhoneHolder(viewEvent);
    }

    public void bindContactPhone(ContactPhoneHolder holder, int flatPosition, ExpandableGroup group, int childIndex) {
        Contact contact = (Contact) group;
        // childIndex indexes the group's item list, the same list the click handler reads again
        // below.
        ContactPhone contactPhone = contact.getItems().get(childIndex);

        holder.tvContactPhone.setText(contactPhone.getNumber());

        // The group is looked up again from the row's current position at click time, and
        // childIndex is bounds-checked, because the list may have changed since binding.
        holder.itemView.setOnClickListener(v -> {
            int groupPosition = getGroupIndex(holder.getAdapterPosition());
            Contact currentContact = (Contact) getGroups().get(groupPosition);

            if (childIndex < currentContact.getItems().size()) {
                ContactPhone currentPhone = currentContact.getItems().get(childIndex);
                selectListener.onContactPhoneSelected(currentContact, currentPhone);
                // After the phone is reported, toggleGroup is called with this child row's current
                // adapter position.
                toggleGroup(holder.getAdapterPosition());
            }
        });
    }

    @SuppressLint("SetTextI18n")
    public void bindContact(ContactViewHolder holder, int flatPosition, ExpandableGroup group) {
        Contact contact = (Contact) group;
        holder.tvContactName.setText(contact.getName());

        String photoUri = contact.getPhotoUri();
        GenericDraweeHierarchy draweeHierarchy = holder.sdvContactPhoto.getHierarchy();

        // Selection is decided by name alone, so a selected entry with a different phone list
        // still counts.
        Contact selectedContact = findSelectedContact(contact);

        if (selectedContact != null) {
            holder.itvContactPhoto.setText("{icon-select @dimen/large_icon_size}");
            holder.itvContactPhoto.setTypeface(Typeface.DEFAULT);
            draweeHierarchy.setPlaceholderImage(R.mipmap.img_tick_circled);
            // Clearing the URI matters because holders are reused; a photo left from a previous
            // contact would otherwise cover the tick placeholder.
            holder.sdvContactPhoto.setImageURI((Uri) null);
            holder.llContactPhotoRoot.setActivated(true);
            // A selected contact must have a selected phone, or this line throws.
            holder.tvContactPhone.setText(selectedContact.getSelectedPhone().getNumber());
        } else {
            holder.llContactPhotoRoot.setActivated(false);
            // An unselected contact must have at least one phone; the first one is shown until
            // another is chosen.
            holder.tvContactPhone.setText(contact.getPhones().get(0).getNumber());

            // With a photo, the image loads over a neutral placeholder. Without one, the
            // placeholder cycles through avatarColors by flat position: with 5 colors, row 7 gets
            // entry 2, and an entry without a resource id falls back to the neutral placeholder.
            if (photoUri != null) {
                draweeHierarchy.setPlaceholderImage(R.mipmap.img_circle_photo_placeholder);
                holder.itvContactPhoto.setText("");
                holder.itvContactPhoto.setTypeface(Typeface.DEFAULT);
                holder.sdvContactPhoto.setImageURI(photoUri);
            } else {
                // No photo: colored placeholder with the first letter of the name
                draweeHierarchy.setPlaceholderImage(avatarColors.getResourceId(flatPosition % avatarColors.length(),
                        R.mipmap.img_circle_photo_placeholder));
                // The initial is the first character of the name in upper case, so the name must
                // be non-empty. The other branches reset the typeface because a reused holder may
                // still be showing a bold initial.
                holder.itvContactPhoto.setText(contact.getName().substring(0, 1).toUpperCase());
                holder.itvContactPhoto.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        context.getResources().getDimensionPixelSize(R.dimen.xLarge_text_size));
                holder.itvContactPhoto.setTypeface(Typeface.DEFAULT_BOLD);
                holder.sdvContactPhoto.setImageURI((Uri) null);
            }
        }

        holder.itvContactArrow.setText(isGroupExpanded(group)
                ? "{icon-arrow-thin-down @color/colorIconGray @dimen/very_small_icon_size}"
                : "{icon-arrow-right-thin @color/colorIconGray @dimen/very_small_icon_size}");
        // A single-phone contact has nothing to expand, so its arrow is hidden; INVISIBLE keeps
        // the arrow's space so the rows stay aligned.
        holder.itvContactArrow.setVisibility(contact.getPhones().size() == 1 ? View.INVISIBLE : View.VISIBLE);

        // On tap, a selected contact goes to onContactSelected. A contact with one phone selects
        // that phone directly. Otherwise the group toggles so a phone can be chosen.
        // Rows above may have opened or closed since binding, so the row's current position is used.
        holder.itemView.setOnClickListener(v -> {
            int groupPosition = getGroupIndex(holder.getAdapterPosition());
            Contact currentContact = (Contact) getGroups().get(groupPosition);
            Contact currentSelectedContact = findSelectedContact(currentContact);

            if (currentSelectedContact != null) {
                selectListener.onContactSelected(currentSelectedContact);

                // Redraws only this row, so its tick and phone show whatever the listener changed.
                notifyItemChanged(holder.getAdapterPosition());
            } else if (currentContact.getPhones().size() == 1) {
                selectListener.onContactPhoneSelected(currentContact, currentContact.getPhones().get(0));

                notifyItemChanged(holder.getAdapterPosition());
            } else {
                toggleGroup(holder.getAdapterPosition());
            }
        });
    }

    @Nullable
    private Contact findSelectedContact(Contact contact) {
        // A linear scan, run on every group bind and every tap.
        for (Contact selectedContact : selectedContacts) {
            if (contact.equals(selectedContact)) {
                return selectedContact;
            }
        }

        return null;
    }

    /**
     * Group row holder; ButterKnife.bind in the constructor fills its fields.
     */
    static class ContactViewHolder extends GroupViewHolder {
        @BindView(R.id.ll_contact_photo_root)
        LinearLayout llContactPhotoRoot;

        @BindView(R.id.sdv_contact_photo)
        SimpleDraweeView sdvContactPhoto;

        @BindView(R.id.itv_contact_photo)
        IconTextView itvContactPhoto;

        @BindView(R.id.itv_contact_arrow)
        IconTextView itvContactArrow;

        @BindView(R.id.tv_contact_name)
        TextView tvContactName;

        @BindView(R.id.tv_contact_phone)
        TextView tvContactPhone;

        public ContactViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Child row holder that shows one phone number.
     */
    static class ContactPhoneHolder extends ChildViewHolder {
        @BindView(R.id.tv_contact_phone)
        TextView tvContactPhone;

        public ContactPhoneHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
