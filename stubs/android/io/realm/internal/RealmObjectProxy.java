/*
 * Stand-in for Realm's RealmObjectProxy (io.realm.internal). The stand-in makes no proxies, so
 * nothing implements it; Modal/RecentModal names it.
 */
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
