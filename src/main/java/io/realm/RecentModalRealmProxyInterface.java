/*
 * Declares getter and setter pairs for seven String fields, using Realm's realmGet$ and realmSet$
 * accessor names. Realm proxy classes implement these to read and write each stored field of the
 * model object.
 */
package io.realm;

public interface RecentModalRealmProxyInterface {
    public String realmGet$Attachments();
    public String realmGet$message();
    public String realmGet$profileType();
    public String realmGet$screenname();
    public String realmGet$time();
    public String realmGet$userImageurl();
    public String realmGet$userName();
    public void realmSet$Attachments(String value);
    public void realmSet$message(String value);
    public void realmSet$profileType(String value);
    public void realmSet$screenname(String value);
    public void realmSet$time(String value);
    public void realmSet$userImageurl(String value);
    public void realmSet$userName(String value);
}
