/*
 * A string-to-string map that can cross a Parcel and be copied with clone. writeToParcel writes
 * the entry count, then each key and value; the private constructor behind CREATOR reads them back
 * in that order, so the two must change together.
 */
package jp.co.ixvomex.ad.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MyListItem implements Parcelable, Cloneable {
	private HashMap<String, String> values = new HashMap<String, String>();
	
	public final String put(String key, String value) {
		return values.put(key, value);
	}
	
	@Override
	public String toString() {
		return values.toString();
	}
	
	public final String get(Object key) {
		return values.get(key);
	}

	public final int size() {
		return values.size();
	}
	
	@Override
	public int describeContents() {
		// 0, as no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// HashMap order is arbitrary, but entries are read back into a map, so order does not
		// matter; a repeated key keeps the last value read.
		Set<Map.Entry<String, String>> set = values.entrySet();
		dest.writeInt(set.size());
		
		for (Map.Entry<String, String> entry: set) {
			dest.writeString(entry.getKey());
			dest.writeString(entry.getValue());
		}
	}
	
	@Override
    public Object clone() {
        Object object = null;

        try {
            // Object.clone is shallow, so the copy gets a values map of its own; a put on one is
            // not seen by the other.
            object = super.clone();
            ((MyListItem) object).values = new HashMap<String, String>(values);
        } catch (CloneNotSupportedException e) {
            // サポート外
        }

        return object;
    }
	
	public static final Parcelable.Creator<MyListItem> CREATOR = new Parcelable.Creator<MyListItem>() {
		public MyListItem createFromParcel(Parcel source) {
			return new MyListItem(source);
		}
		
		public MyListItem[] newArray(int size) {
			return new MyListItem[size];
		}
	};
	
	private MyListItem(Parcel from) {
		final int size = from.readInt();
		
		for (int i = 0; i < size; ++i) {
			values.put(from.readString(), from.readString());
		}
	}
	
	public MyListItem() {
		super();
	}
}
