/*
 * Carries eight string values that describe a post and its author, such as names, image URL,
 * message, time, profile type, post id and attachments. The constructor fills them all, and
 * getters and setters read or replace them singly. Nothing is validated or converted here.
 */
package Modal;

public class ApprovalModal {

    private String userName;
    private String screenname;
    private String userImageurl;
    private String message;
    private String time;
    private String profileType;
    /**
     * ShedulePostId and Attachments start with a capital, so their setters assign without this.
     * because the parameter names differ in case.
     */
    private String ShedulePostId;
    /**
     * Attachments is a single String rather than a list; splitting several attachments out of it
     * is up to the caller.
     */
    private String Attachments;


    /**
     * All eight parameters are Strings, so swapping two arguments still compiles and silently
     * stores values in the wrong fields.
     */
    public ApprovalModal(String userName, String screenname, String userImageurl, String message, String time, String profileType,String ShedulePostId, String Attachments) {

        this.userName = userName;
        this.screenname = screenname;
        this.userImageurl = userImageurl;
        this.message = message;
        this.time = time;
        this.profileType = profileType;
        this.ShedulePostId  = ShedulePostId;
        this.Attachments = Attachments;
    }


    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getScreenname() {
        return screenname;
    }

    public void setScreenname(String screenname) {
        this.screenname = screenname;
    }

    public String getUserImageurl() {
        return userImageurl;
    }

    public void setUserImageurl(String userImageurl) {
        this.userImageurl = userImageurl;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getProfileType() {
        return profileType;
    }

    public void setProfileType(String profileType) {
        this.profileType = profileType;
    }

    public String getShedulePostId() {
        return ShedulePostId;
    }

    public void setShedulePostId(String shedulePostId) {
        ShedulePostId = shedulePostId;
    }

    public String getAttachments() {
        return Attachments;
    }

    public void setAttachments(String attachments) {
        Attachments = attachments;
    }
}
