/*
 * Stand-in for Realm (io.realm), which can't run here: the served Realm needs Android's native
 * library and a build-time bytecode step. It keeps the objects of each app data folder (the one of
 * the context given to init) in memory, in insertion order, so separate runs do not share them.
 */
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {

    private static final Map<String, Realm> instances = new HashMap<>();
    private static String folder;

    final List<RealmObject> objects = new ArrayList<>();

    public static synchronized void init(Context context) {
        folder = context.getApplicationInfo().dataDir;
    }

    public static synchronized Realm getDefaultInstance() {
        if (folder == null) {
            throw new IllegalStateException("Call Realm.init(Context) first");
        }
        Realm realm = instances.get(folder);
        if (realm == null) {
            realm = new Realm();
            instances.put(folder, realm);
        }
        return realm;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public void beginTransaction() {
    }

    public void commitTransaction() {
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        try {
            E object = clazz.getDeclaredConstructor().newInstance();
            objects.add(object);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(clazz.getName() + " has no public no-argument constructor", e);
        }
    }
}
