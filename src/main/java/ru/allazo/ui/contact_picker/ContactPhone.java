/*
 * Wraps a single phone number as a Parcelable child item of a Contact, writing and reading only
 * the number. equals compares numbers, and Contact.addPhone relies on it to skip duplicates; the
 * receiving phone's number must be non-null.
 */
package ru.allazo.ui.contact_picker;

import android.os.Parcel;
import android.os.Parcelable;

public class ContactPhone implements Parcelable {
    private String number;

    public ContactPhone() {
    }

    public ContactPhone(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }

    protected ContactPhone(Parcel in) {
        number = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel holds only the number, which the Parcel constructor reads back from the same
        // position.
        dest.writeString(number);

    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ContactPhone) {
            ContactPhone another = (ContactPhone) obj;

            return number.equals(another.number);
        } else {
            return false;
        }
    }

    public static final Parcelable.Creator<ContactPhone> CREATOR = new Parcelable.Creator<ContactPhone>() {
        @Override
        public ContactPhone createFromParcel(Parcel in) {
            return new ContactPhone(in);
        }

        @Override
        public ContactPhone[] newArray(int size) {
            return new ContactPhone[size];
        }
    };
}
