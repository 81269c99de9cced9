// Stand-in for the Firebase Realtime Database client (not served here): an immutable copy of one
// node of the JSON tree. getValue maps it with Gson onto public fields; a list field also accepts
// an object keyed "0", "1", ... (the form Firebase stores lists in).
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    static final Gson GSON = new GsonBuilder().registerTypeAdapterFactory(new TypeAdapterFactory() {
        @Override
        public <T> TypeAdapter<T> create(final Gson gson, TypeToken<T> type) {
            if (!Collection.class.isAssignableFrom(type.getRawType())) return null;
            final TypeAdapter<T> list = gson.getDelegateAdapter(this, type);
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    list.write(out, value);
                }

                @Override
                public T read(JsonReader in) throws IOException {
                    JsonElement value = gson.getAdapter(JsonElement.class).read(in);
                    if (value.isJsonObject()) {
                        JsonArray array = new JsonArray();
                        // Children are packed in key order without gaps, so keys "0" and "2" give
                        // a two-element list, whereas Firebase puts null at index 1; keys that are
                        // not numbers become elements here too.
                        for (DataSnapshot child : new DataSnapshot(null, value).getChildren()) array.add(child.value);
                        value = array;
                    }
                    return list.fromJsonTree(value);
                }
            };
        }
    }).create();

    // Firebase's key order: keys that are 32-bit integers first, by value, then the rest as text.
    private static final Comparator<DataSnapshot> KEY_ORDER = new Comparator<DataSnapshot>() {
        @Override
        public int compare(DataSnapshot a, DataSnapshot b) {
            Integer x = index(a.key), y = index(b.key);
            if (x != null) return y != null ? x.compareTo(y) : -1;
            return y != null ? 1 : a.key.compareTo(b.key);
        }
    };

    final String key;
    private final JsonElement value;

    DataSnapshot(String key, JsonElement value) {
        this.key = key;
        this.value = value;
    }

    private static Integer index(String key) {
        try {
            Integer i = Integer.valueOf(key);
            return i.toString().equals(key) ? i : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public <T> T getValue(Class<T> valueType) {
        return value == null ? null : GSON.fromJson(value, valueType);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof JsonObject)
            for (Map.Entry<String, JsonElement> child : ((JsonObject) value).entrySet())
                children.add(new DataSnapshot(child.getKey(), child.getValue()));
        Collections.sort(children, KEY_ORDER);
        return children;
    }
}
