// Stand-in for Firebase Realtime Database: one in-memory tree per process. Nodes are never changed
// once stored (each write rebuilds the path to it), so snapshots share them safely.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public final class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private final Object lock = new Object();
    private final List<Registration> registrations = new ArrayList<>();
    private Object root; // null when the database is empty

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, normalize(path));
    }

    /**
     * Key characters such as '.', '#', '$', '[' and ']' pass through here, where real Firebase
     * throws a DatabaseException.
     */
    static String normalize(String path) {
        return path.replaceAll("/+", "/").replaceAll("^/|/$", "");
    }

    /**
     * Listeners run on the writing thread, after the lock is released and before this returns,
     * unlike Android Firebase, which raises events later on the main thread.
     */
    void write(String path, Object value) {
        Object stored = toStored(value);
        List<Runnable> calls = new ArrayList<>();
        synchronized (lock) {
            Object oldRoot = root;
            root = with(root, parts(path), 0, stored);
            // Untouched subtrees are the same objects, so only nodes at, above or below path differ.
            for (Registration r : registrations) {
                Object node = get(root, r.path);
                if (!Objects.equals(get(oldRoot, r.path), node)) {
                    DataSnapshot snapshot = new DataSnapshot(node);
                    calls.add(() -> r.listener.onDataChange(snapshot));
                }
            }
        }
        for (Runnable call : calls) {
            call.run();
        }
    }

    void listen(String path, ValueEventListener listener, boolean keep) {
        DataSnapshot snapshot;
        synchronized (lock) {
            if (keep) {
                registrations.add(new Registration(path, listener));
            }
            snapshot = new DataSnapshot(get(root, path));
        }
        listener.onDataChange(snapshot);
    }

    void unlisten(String path, ValueEventListener listener) {
        synchronized (lock) {
            registrations.removeIf(r -> r.path.equals(path) && r.listener == listener);
        }
    }

    private static String[] parts(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    private static Object get(Object node, String path) {
        for (String part : parts(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(part) : null;
        }
        return node;
    }

    /** Returns a copy of node with value at parts[i..]; empty maps become null (removed). */
    @SuppressWarnings("unchecked")
    private static Object with(Object node, String[] parts, int i, Object value) {
        if (i == parts.length) {
            return value;
        }
        if (value == null && !(node instanceof Map)) {
            return node; // nothing to remove below a leaf or a missing node
        }
        Map<String, Object> map = node instanceof Map ? new TreeMap<>((Map<String, Object>) node) : new TreeMap<>();
        Object child = with(map.get(parts[i]), parts, i + 1, value);
        if (child == null) {
            map.remove(parts[i]);
        } else {
            map.put(parts[i], child);
        }
        return map.isEmpty() ? null : map;
    }

    private static Object toStored(Object value) {
        if (value instanceof Map) {
            Map<String, Object> map = new TreeMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Object child = toStored(e.getValue());
                if (child != null) {
                    map.put(String.valueOf(e.getKey()), child);
                }
            }
            return map.isEmpty() ? null : map;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value == null || value instanceof Long || value instanceof Double
                || value instanceof Boolean || value instanceof String) {
            return value;
        }
        // Lists, Floats and plain Java objects are rejected here, though real Firebase accepts
        // them and maps objects through their getters.
        throw new IllegalArgumentException("Unsupported value type: " + value.getClass().getName());
    }

    private static final class Registration {
        final String path;
        final ValueEventListener listener;

        Registration(String path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }
}
