/*
 * Each public method names the form fields one endpoint expects and hands them, paired with the
 * caller's values, to run. run builds a form-encoded POST, sends it on the client that the
 * instance shares, and returns the body text whatever the status code.
 */
package Utils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs blocking HTTP POSTs of form fields and returns the response body. On Android, callers must
 * stay off the main thread.
 */
public class PostRequest {

    /**
     * A read timeout of 30 minutes lets a slow backend answer long after the default would give
     * up; one client serves every call made through this instance.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .readTimeout(30, TimeUnit.MINUTES).build();

    public String loginPostRequest(String url, String username, String password) throws IOException {
        return run(url, "username", username, "password", password);
    }

    public String post(String url, String userId, String accesstoken, String isApproved, String scheduledPostId)
            throws IOException {
        return run(url, "userid", userId, "accesstoken", accesstoken, "isapproved", isApproved,
                "scheduledpostid", scheduledPostId);
    }

    public String instagramPost(String url, String userId, String accesstoken, String schedulePostId,
                                String scheduleDetailId, String isApproved, String comment) throws IOException {
        return run(url, "userid", userId, "accesstoken", accesstoken, "schedulepostid", schedulePostId,
                "scheduledetailid", scheduleDetailId, "isapproved", isApproved, "comment", comment);
    }

    public String notificationPostRequest(String url, String userId, String accesstoken) throws IOException {
        return run(url, "userid", userId, "accesstoken", accesstoken);
    }

    /**
     * Posts each name with the value after it. A null value is sent as an empty field.
     */
    String run(String url, String... namesAndValues) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        // Arguments go name, value, name, value; an odd count would read past the end at the last
        // name.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            form.add(namesAndValues[i], namesAndValues[i + 1] == null ? "" : namesAndValues[i + 1]);
        }
        Request request = new Request.Builder()
                .url(url)
                .post(form.build())
                .build();
        // Blocks the calling thread until the response arrives or the call fails with IOException.
        Response response = client.newCall(request).execute();
        return response.body().string();
    }
}
