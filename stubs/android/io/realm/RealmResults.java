/*
 * Stand-in for Realm's RealmResults (io.realm): the objects a query found, in insertion order;
 * deleteFromRealm removes one from the list and from its Realm.
 */
package io.realm;

import java.util.ArrayList;

public class RealmResults<E extends RealmObject> extends ArrayList<E> {

    private final Realm realm;

    RealmResults(Realm realm) {
        this.realm = realm;
    }

    public void deleteFromRealm(int location) {
        realm.objects.remove(remove(location));
    }
}
