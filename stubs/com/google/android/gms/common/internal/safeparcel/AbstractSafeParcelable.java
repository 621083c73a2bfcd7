// Stand-in for Google Play services' parcelable base (Play services run in their own app and on
// Google's servers): an object goes into a Parcel as a Serializable and comes back out the same way.
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.function.IntFunction;

public abstract class AbstractSafeParcelable implements Parcelable, Serializable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    protected static <T> Creator<T> creator(final Class<T> type, final IntFunction<T[]> arrays) {
        return new Creator<T>() {
            @Override
            public T createFromParcel(Parcel source) {
                return type.cast(source.readSerializable());
            }

            @Override
            public T[] newArray(int size) {
                return arrays.apply(size);
            }
        };
    }
}
