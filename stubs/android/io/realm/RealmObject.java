/*
 * Stand-in for Realm's RealmObject (io.realm), which can't run here: the served Realm needs
 * Android's native library and a build-time bytecode step. The base of the classes that a Realm
 * keeps.
 */
package io.realm;

public abstract class RealmObject {
}
