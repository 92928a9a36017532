/*
 * Stores a recent post entry as a Realm object with seven string fields. Every public getter and
 * setter goes through a matching realmGet$ or realmSet$ method rather than touching the field. On
 * a plain unmanaged instance these just read and write the fields. Realm's generated proxy
 * subclasses override them to read and write the database instead, so the same calls work for both
 * kinds of object.
 */
package Modal;

import io.realm.RealmObject;
import io.realm.RecentModalRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class RecentModal extends RealmObject implements RecentModalRealmProxyInterface {

    private String userName;
    private String screenname;
    private String userImageurl;
    private String message;
    private String time;
    private String profileType;
    private String Attachments;


    /**
     * Realm needs a public no-argument constructor. Injection only runs when the runtime object is
     * a proxy subclass, so a plain new RecentModal() skips it.
     */
    public RecentModal() {
        // Realm proxies need their object context injected on construction
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Going through realmGet$ instead of the field means a managed proxy returns the stored value;
     * reading the field directly on a managed object would only see the Java default.
     */
    public String getUserName() {
        return realmGet$userName();
    }

    public void setUserName(String userName) {
        realmSet$userName(userName);
    }

    public String getScreenname() {
        return realmGet$screenname();
    }

    public void setScreenname(String screenname) {
        realmSet$screenname(screenname);
    }

    public String getUserImageurl() {
        return realmGet$userImageurl();
    }

    public void setUserImageurl(String userImageurl) {
        realmSet$userImageurl(userImageurl);
    }

    public String getMessage() {
        return realmGet$message();
    }

    public void setMessage(String message) {
        realmSet$message(message);
    }

    public String getTime() {
        return realmGet$time();
    }

    public void setTime(String time) {
        realmSet$time(time);
    }

    public String getProfileType() {
        return realmGet$profileType();
    }

    public void setProfileType(String profileType) {
        realmSet$profileType(profileType);
    }

    public String getAttachments() {
        return realmGet$Attachments();
    }

    /**
     * The parameter is lower-case while the field and the Realm accessor use Attachments with a
     * capital A.
     */
    public void setAttachments(String attachments) {
        realmSet$Attachments(attachments);
    }

    /**
     * The method names must match the field names exactly, including the capital A here, so
     * renaming a field also means renaming its realmGet$/realmSet$ pair.
     */
    @Override
    public String realmGet$Attachments() {
        return Attachments;
    }

    @Override
    public String realmGet$message() {
        return message;
    }

    @Override
    public String realmGet$profileType() {
        return profileType;
    }

    @Override
    public String realmGet$screenname() {
        return screenname;
    }

    @Override
    public String realmGet$time() {
        return time;
    }

    @Override
    public String realmGet$userImageurl() {
        return userImageurl;
    }

    @Override
    public String realmGet$userName() {
        return userName;
    }

    /**
     * Writes only the Java field; on a managed object the proxy's override is what reaches the
     * database.
     */
    @Override
    public void realmSet$Attachments(String attachments) {
        Attachments = attachments;
    }

    @Override
    public void realmSet$message(String message) {
        this.message = message;
    }

    @Override
    public void realmSet$profileType(String profileType) {
        this.profileType = profileType;
    }

    @Override
    public void realmSet$screenname(String screenname) {
        this.screenname = screenname;
    }

    @Override
    public void realmSet$time(String time) {
        this.time = time;
    }

    @Override
    public void realmSet$userImageurl(String userImageurl) {
        this.userImageurl = userImageurl;
    }

    @Override
    public void realmSet$userName(String userName) {
        this.userName = userName;
    }
}
