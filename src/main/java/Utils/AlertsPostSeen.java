package Utils;

import java.io.IOException;

/**
 * Tells the backend that the user has seen an alert's feed.
 */
public class AlertsPostSeen {

    public String post(String url, String userId, String accesstoken, String alertId) throws IOException {
        return new PostRequest().run(url, "userid", userId, "accesstoken", accesstoken, "alertid", alertId);
    }
}
