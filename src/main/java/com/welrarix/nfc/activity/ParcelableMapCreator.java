/*
 * Rebuilds a parcelableMap from a Parcel by reading a HashMap and then a string. The writer must
 * therefore write the map first and the name second, or the fields are read wrongly.
 */
package com.welrarix.nfc.activity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

final class ParcelableMapCreator implements android.os.Parcelable.Creator {

    ParcelableMapCreator() {
        super();
    }

    @Override
    public final Object createFromParcel(Parcel source) {
        parcelableMap map = new parcelableMap();
        // The class loader is used to resolve the classes of the map's values as they are read.
        map.data = source.readHashMap(HashMap.class.getClassLoader());
        map.name = source.readString();
        return map;
    }

    @Override
    public final Object[] newArray(int size) {
        return null;
    }
}
