// Stand-in for the Firebase Realtime Database client (not served here): the database is a JSON
// tree read once from the file named by the system property firebase.database.file (default
// stubs/data/database.json). Lists in the file are held as objects keyed "0", "1", ... as Firebase
// holds them. Listeners are called later on the main thread; while offline, or for good when the
// file can't be read, nothing is delivered (a write's Task completes the same way).
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class FirebaseDatabase {
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static long pushCount = new Random().nextLong() >>> 8;
    private static FirebaseDatabase instance;
    private final JsonObject root = new JsonObject();
    private final boolean readable;
    private boolean online = true;
    private final List<Runnable> waiting = new ArrayList<>();
    private final List<Object[]> listeners = new ArrayList<>();

    private FirebaseDatabase() {
        String file = System.getProperty("firebase.database.file", "stubs/data/database.json");
        boolean read = false;
        try {
            JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> node : data.entrySet()) root.add(node.getKey(), stored(node.getValue()));
            read = true;
        } catch (Exception e) {
            Log.w("FirebaseDatabase", "cannot read " + file + ", staying offline", e);
        }
        readable = read;
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    /**
     * Ignored in this stub, unlike Firebase, which then caches data and pending writes on disk so
     * they outlast an app restart.
     */
    public void setPersistenceEnabled(boolean enabled) {
    }

    public void goOffline() {
        online = false;
    }

    public void goOnline() {
        online = true;
        if (!waiting.isEmpty()) new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliverWaiting();
            }
        });
    }

    // Time-ordered unique key in Firebase's push-id form: 8 characters of time, 12 of a counter.
    static synchronized String pushKey() {
        char[] key = new char[20];
        long time = System.currentTimeMillis(), count = pushCount++;
        for (int i = 7; i >= 0; i--, time >>>= 6) key[i] = PUSH_CHARS.charAt((int) (time & 63));
        for (int i = 19; i >= 8; i--, count >>>= 6) key[i] = PUSH_CHARS.charAt((int) (count & 63));
        return new String(key);
    }

    // Lists become objects keyed by index and nulls are dropped, as Firebase stores them.
    private static JsonElement stored(JsonElement value) {
        if (!value.isJsonArray() && !value.isJsonObject()) return value;
        JsonObject node = new JsonObject();
        if (value.isJsonArray()) {
            JsonArray list = value.getAsJsonArray();
            for (int i = 0; i < list.size(); i++)
                if (!list.get(i).isJsonNull()) node.add(String.valueOf(i), stored(list.get(i)));
        } else {
            for (Map.Entry<String, JsonElement> child : value.getAsJsonObject().entrySet())
                if (!child.getValue().isJsonNull()) node.add(child.getKey(), stored(child.getValue()));
        }
        return node;
    }

    private JsonElement get(String path) {
        JsonElement node = root;
        for (String key : path.split("/"))
            if (!key.isEmpty()) node = node instanceof JsonObject ? ((JsonObject) node).get(key) : null;
        return node;
    }

    private DataSnapshot snapshot(String path) {
        JsonElement node = get(path);
        return new DataSnapshot(path.substring(path.lastIndexOf('/') + 1), node == null ? null : node.deepCopy());
    }

    void listen(String path, Object listener) {
        listeners.add(new Object[]{path, listener});
        if (listener instanceof ValueEventListener) deliver(path, listener, false);
        else for (DataSnapshot child : new DataSnapshot(null, get(path)).getChildren())
            deliver(path + "/" + child.key, listener, true);
    }

    // Later writes no longer call the listener at this path.
    void unlisten(String path, Object listener) {
        for (int i = listeners.size() - 1; i >= 0; i--)
            if (listeners.get(i)[0].equals(path) && listeners.get(i)[1] == listener) listeners.remove(i);
    }

    Task<Void> write(String path, Object value) {
        List<Object[]> events = new ArrayList<>();
        for (Object[] entry : listeners) {
            String at = (String) entry[0];
            // Child listeners hear only writes strictly below their own path, so a write at or
            // above that path gives them no event here, unlike Firebase, which reports each child
            // that was added, changed or removed.
            if (entry[1] instanceof ChildEventListener && path.startsWith(at + "/")) {
                String child = at + "/" + path.substring(at.length() + 1).split("/")[0];
                events.add(new Object[]{child, entry[1], get(child) == null});
            } else if (entry[1] instanceof ValueEventListener && (path.startsWith(at + "/") || (at + "/").startsWith(path + "/")))
                events.add(new Object[]{at, entry[1], false});
        }
        JsonObject parent = root;
        String[] keys = path.substring(1).split("/");
        for (int i = 0; i < keys.length - 1; i++) {
            if (!(parent.get(keys[i]) instanceof JsonObject)) parent.add(keys[i], new JsonObject());
            parent = parent.getAsJsonObject(keys[i]);
        }
        // Writing null stores a JSON null node here and passes it on to listeners, unlike
        // Firebase, where setValue(null) deletes the node and child listeners get onChildRemoved.
        parent.add(keys[keys.length - 1], stored(DataSnapshot.GSON.toJsonTree(value)));
        for (Object[] event : events) deliver((String) event[0], event[1], (Boolean) event[2]);
        final TaskCompletionSource<Void> done = new TaskCompletionSource<>();
        post(new Runnable() {
            @Override
            public void run() {
                done.setResult(null);
            }
        });
        return done.getTask();
    }

    // Value listeners get the node at path; child listeners get the child at path, added or changed.
    private void deliver(String path, final Object listener, final boolean added) {
        final DataSnapshot snapshot = snapshot(path);
        String previous = null;
        if (listener instanceof ChildEventListener)
            for (DataSnapshot sibling : new DataSnapshot(null, get(path.substring(0, path.lastIndexOf('/')))).getChildren()) {
                if (sibling.key.equals(snapshot.key)) break;
                previous = sibling.key;
            }
        final String previousKey = previous;
        post(new Runnable() {
            @Override
            public void run() {
                if (listener instanceof ValueEventListener) ((ValueEventListener) listener).onDataChange(snapshot);
                else if (added) ((ChildEventListener) listener).onChildAdded(snapshot, previousKey);
                else ((ChildEventListener) listener).onChildChanged(snapshot, previousKey);
            }
        });
    }

    private void post(final Runnable event) {
        if (readable) new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                waiting.add(event);
                deliverWaiting();
            }
        });
    }

    private void deliverWaiting() {
        while (online && !waiting.isEmpty()) waiting.remove(0).run();
    }
}
