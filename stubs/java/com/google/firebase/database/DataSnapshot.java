// Stand-in for Firebase's com.google.firebase.database.DataSnapshot (firebase-database, not served; own code): the data at a
// database location, a tree of maps (children by key) and leaf values.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String mKey;
    /** A Map of child key to value for an inner node, a leaf value, or null when there is no data. */
    private final Object mValue;

    DataSnapshot(String key, Object value) {
        mKey = key;
        mValue = value;
    }

    /** The direct children, in the map's order; none for a leaf or an empty location. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (mValue instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) mValue).entrySet()) {
                children.add(new DataSnapshot(String.valueOf(entry.getKey()), entry.getValue()));
            }
        }
        return children;
    }

    /** The data at a relative path ("a" or "a/b"); its value is null when the path does not exist. */
    public DataSnapshot child(String path) {
        Object value = mValue;
        String key = mKey;
        for (String part : path.split("/")) {
            if (part.isEmpty()) {
                continue;
            }
            key = part;
            value = value instanceof Map ? ((Map<?, ?>) value).get(part) : null;
        }
        return new DataSnapshot(key, value);
    }

    /** The value as valueType, or null when there is none. */
    public <T> T getValue(Class<T> valueType) {
        if (mValue == null) {
            return null;
        }
        if (valueType == String.class && !(mValue instanceof Map)) {
            return valueType.cast(String.valueOf(mValue));
        }
        return valueType.cast(mValue);
    }
}
