/*
 * Holds one address-book contact as an expandable group whose children are its phone numbers,
 * together with the phone the user picked, and carries it between components as a Parcelable. The
 * parcel constructor reads the fields in exactly the order writeToParcel writes them: superclass
 * state, name, photo URI, a presence byte followed by the phone list, then the selected phone.
 */
package ru.allazo.ui.contact_picker;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import ru.allazo.ui.widget.expandable_recyclerview.models.ExpandableGroup;

public class Contact extends ExpandableGroup<ContactPhone> {
    private String name;
    private String photoUri;
    private List<ContactPhone> phones;
    private ContactPhone selectedPhone;

    public Contact() {
    }

    public Contact(List<ContactPhone> phones) {
        super(phones);
        this.phones = phones;
    }

    protected Contact(Parcel in) {
        super(in);
        name = in.readString();
        photoUri = in.readString();

        // The flag byte tells a null phone list apart from an empty one; 0x01 means a list
        // follows.
        if (in.readByte() == 0x01) {
            phones = new ArrayList<>();
            in.readList(phones, ContactPhone.class.getClassLoader());
        } else {
            phones = null;
        }

        // writeValue and readValue carry a null selected phone through the parcel as null.
        selectedPhone = (ContactPhone) in.readValue(ContactPhone.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(name);
        dest.writeString(photoUri);

        if (phones == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeList(phones);
        }

        dest.writeValue(selectedPhone);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }

    public List<ContactPhone> getPhones() {
        return phones;
    }

    public ContactPhone getSelectedPhone() {
        return selectedPhone;
    }

    public void setSelectedPhone(ContactPhone selectedPhone) {
        this.selectedPhone = selectedPhone;
    }

    /**
     * Needs a non-null phones list. Duplicates are detected with ContactPhone.equals, so a second
     * phone with the same number is ignored.
     */
    public void addPhone(ContactPhone phone) {
        if (!phones.contains(phone)) {
            this.phones.add(phone);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Contact) {
            Contact contact = (Contact) obj;
            // Contacts are equal when their names match, which is how ContactAdapter finds a
            // contact in its selected list; this contact's name must be non-null.
            return name.equals(contact.name);
        } else {
            return false;
        }
    }

    public static final Parcelable.Creator<Contact> CREATOR = new Parcelable.Creator<Contact>() {
        @Override
        public Contact createFromParcel(Parcel in) {
            return new Contact(in);
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };
}
