/*
 * Background POST that sends the user id and token to the URL in params[0] via
 * PostRequest.notificationPostRequest. The credentials are read fresh from the "credentials"
 * preferences when the task runs. An IOException is only logged, and the result is always null.
 */
package GalsaTix;

import Utils.PostRequest;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.IOException;

public class notificationTask extends AsyncTask<String, Void, String> {
    String userId;
    String accesstoken;
    Context context;

    public notificationTask(Context context, String userId, String accesstoken) {
        this.context = context;
        this.userId = userId;
        this.accesstoken = accesstoken;
    }

    @Override
    protected String doInBackground(String... params) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("credentials", Context.MODE_PRIVATE);
        // These reads replace the values given to the constructor, so the request always carries
        // what is stored at run time, possibly null.
        accesstoken = sharedPreferences.getString ( "accesstoken", null );
        userId = sharedPreferences.getString ( "userId", null );
        String url = params[0];
        try {
            new PostRequest().notificationPostRequest(url,userId,accesstoken);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
