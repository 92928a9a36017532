/*
 * Holds one alert feed entry as plain values: the constructor fills all eleven fields at once, and
 * getters and setters read or replace them one at a time. No method checks or converts its input,
 * so null or empty strings pass straight through. The fields have package access, so other classes
 * in Modal can also read and write them without the accessors.
 */
package Modal;

public class AlertsFeedModal {

    String link,userLink,userName,title,time,userImage,message,messageType;
    int socialProfileMasterId;
    String topicProfileId;
    /**
     * Boxed Boolean, so it can be null; a caller that unboxes getFeedSeen() into a boolean throws
     * NullPointerException in that case.
     */
    Boolean isFeedSeen;

    public AlertsFeedModal(
            String link,
            String userLink,
            String userName,
            String title,
            String time,
            String userImage,
            String message,
            String messageType,
            int socialProfileMasterId,
            String topicProfileId,
            Boolean isFeedSeen
    ) {
        this.link = link;
        this.userLink = userLink;
        this.userName = userName;
        this.title = title;
        this.time = time;
        this.userImage = userImage;
        this.message = message;
        this.messageType = messageType;
        this.socialProfileMasterId = socialProfileMasterId;
        this.topicProfileId = topicProfileId;
        this.isFeedSeen = isFeedSeen;

    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getUserLink() {
        return userLink;
    }

    public void setUserLink(String userLink) {
        this.userLink = userLink;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessageType() {
        return messageType;
    }

    /**
     * There is no setter for this id, so outside this package it keeps the value given to the
     * constructor.
     */
    public int getSocialProfileMasterId() {
        return socialProfileMasterId;
    }

    public Boolean getFeedSeen() {
        return isFeedSeen;
    }

    /**
     * The accessor pair is named getFeedSeen/setFeedSeen even though the field is isFeedSeen.
     */
    public void setFeedSeen(Boolean feedSeen) {
        isFeedSeen = feedSeen;
    }

    public String getTopicProfileId() {
        return topicProfileId;
    }

    public void setTopicProfileId(String topicProfileId) {
        this.topicProfileId = topicProfileId;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }
}
