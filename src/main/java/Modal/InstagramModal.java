/*
 * Carries nine string values that describe a post and its author, including two separate ids and
 * an attachments string. The constructor fills every field, and getters and setters read or
 * replace them one at a time. Nothing is checked or converted, so null and empty values are kept
 * as given.
 */
package Modal;

public class InstagramModal {

    private String userName;
    private String screenname;
    private String userImageurl;
    private String message;
    private String time;
    private String profileType;
    /**
     * SheduleDetailId is spelled Shedule while SchedulePostId is spelled Schedule; each accessor
     * follows its field's spelling, so getSheduleDetailId and getSchedulePostId differ in more
     * than the last word.
     */
    private String SheduleDetailId;
    private String Attachments;
    private String SchedulePostId;

    /**
     * The ids come seventh and ninth, with Attachments between them, and every parameter is a
     * String, so a mix-up between them compiles without error.
     */
    public InstagramModal(String userName, String screenname, String userImageurl, String message, String time, String profileType, String SheduleDetailId, String Attachments, String SchedulePostId) {

        this.userName = userName;
        this.screenname = screenname;
        this.userImageurl = userImageurl;
        this.message = message;
        this.time = time;
        this.profileType = profileType;
        this.SheduleDetailId = SheduleDetailId;
        this.Attachments = Attachments;
        this.SchedulePostId = SchedulePostId;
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

    public String getSheduleDetailId() {
        return SheduleDetailId;
    }

    public void setSheduleDetailId(String sheduleDetailId) {
        SheduleDetailId = sheduleDetailId;
    }

    public String getAttachments() {
        return Attachments;
    }

    /**
     * The setter parameter is lower-case, so the capitalised field is assigned without this.
     */
    public void setAttachments(String attachments) {
        Attachments = attachments;
    }

    public String getSchedulePostId() {
        return SchedulePostId;
    }

    public void setSchedulePostId(String schedulePostId) {
        SchedulePostId = schedulePostId;
    }
}
