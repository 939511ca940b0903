package com.bellatia.libjee.utils;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable ringtone record. writeToParcel and the Parcel constructor must use the same field
 * order: id as long, title, then uri as a string.
 */
public class BDRingtone$RingtoneData implements Parcelable {
            public Long ringtoneId;
            public String title;
            public Uri uri;

            public BDRingtone$RingtoneData(Parcel parcel) {
                ringtoneId = parcel.readLong();
                title = parcel.readString();
                String uriString = parcel.readString();
                // A null string means no uri, so a null uri comes back as null instead of being
                // parsed.
                uri = uriString == null ? null : Uri.parse(uriString);
            }

            @Override
            public final String toString() {
                StringBuilder sb = new StringBuilder("[Ringtone] id: ");
                sb.append(ringtoneId);
                sb.append(", title: ");
                sb.append(title);
                sb.append(", uri: ");
                sb.append(uri);
                return sb.toString();
            }

            @Override
            public final int describeContents() {
                return 0;
            }

            @Override
            public final void writeToParcel(Parcel dest, int flags) {
                // writeLong unboxes ringtoneId, so it must be non-null before this object is
                // written.
                dest.writeLong(ringtoneId);
                dest.writeString(title);
                Uri uri = this.uri;
                dest.writeString(uri == null ? null : uri.toString());
            }

            public static final Parcelable.Creator<BDRingtone$RingtoneData> CREATOR = new Parcelable.Creator() {

                @Override
                public final Object createFromParcel(Parcel parcel) {
                    return new BDRingtone$RingtoneData(parcel);
                }

                @Override
                public final Object[] newArray(int size) {
                    return new BDRingtone$RingtoneData[size];
                }
            };
        }
