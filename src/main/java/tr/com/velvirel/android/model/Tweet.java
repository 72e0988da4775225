/*
 * Plain mutable holder for one tweet: screen name, profile image, text, a long tweet id and an int
 * program id. It has no SerializedName annotations and is not Serializable, unlike Show.
 */
package tr.com.velvirel.android.model;

public class Tweet {

    private String profileImage;
    private int programID;
    /**
     * Kept as long while programID is int; casting it to int would drop the high bits of large
     * ids.
     */
    private long tweetID;
    private String screenName;
    private String tweetText;

    public String getProfileImage() {
        return profileImage;
    }

    public int getProgramID() {
        return programID;
    }

    public String getScreenName() {
        return screenName;
    }

    public long getTweetID() {
        return tweetID;
    }

    public String getTweetText() {
        return tweetText;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public void setProgramID(int programID) {
        this.programID = programID;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void setTweetID(long tweetID) {
        this.tweetID = tweetID;
    }

    public void setTweetText(String tweetText) {
        this.tweetText = tweetText;
    }

}
