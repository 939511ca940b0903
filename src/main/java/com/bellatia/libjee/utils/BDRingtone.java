/*
 * Carries a ringtone's id, title and uri across a Parcel: writeToParcel writes a long and two
 * strings, and CREATOR rebuilds the object through the Parcel constructor, which reads them back
 * in the same order.
 */
package com.bellatia.libjee.utils;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class BDRingtone {

    public static class RingtoneData implements Parcelable {
        public Long ringtoneId;
        public String title;
        public Uri uri;

        /**
         * Reads the fields in exactly the order writeToParcel writes them; changing one side alone
         * shifts every later field.
         */
        public RingtoneData(Parcel parcel) {
            ringtoneId = parcel.readLong();
            title = parcel.readString();
            String uriString = parcel.readString();
            uri = uriString == null ? null : Uri.parse(uriString);
        }

        @Override
        public final String toString() {
            return "[Ringtone] id: " + ringtoneId + ", title: " + title + ", uri: " + uri;
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            // ringtoneId is unboxed here, so it must be non-null when the object is written.
            dest.writeLong(ringtoneId);
            dest.writeString(title);
            // A null uri travels as a null string, which the constructor turns back into null.
            dest.writeString(uri == null ? null : uri.toString());
        }

        public static final Parcelable.Creator<RingtoneData> CREATOR = new Parcelable.Creator<RingtoneData>() {

            @Override
            public final RingtoneData createFromParcel(Parcel parcel) {
                return new RingtoneData(parcel);
            }

            @Override
            public final RingtoneData[] newArray(int size) {
                return new RingtoneData[size];
            }
        };
    }
}
