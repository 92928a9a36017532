/*
 * Sends an approve or reject decision for a scheduled post and shows the server's reply.
 * doInBackground posts user id, token, approval flag and scheduled post id (params 0 to 3, in that
 * order) to PublishApprovals under the host_url resource. onPostExecute reads Status and StatusId
 * from the "doc" array and calls FeedListener.showFeed when StatusId is 1. In all non-null cases
 * it then shows the Status text in a Toast.
 */
package GalsaTix;

import Utils.PostRequest;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.mivotro.konnectinsightsalerts.R;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostRejectOrApprove extends AsyncTask<String, Void, String> {
    Context context;
    Activity activity;

    FeedListener feedListener;

    public interface FeedListener {
        void showFeed();
    }

    public PostRejectOrApprove(Context context, Activity activity, FeedListener feedListener) {
        this.context = context;
        this.activity = activity;
        this.feedListener = feedListener;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // Null only when the post threw IOException, so this is reported as a connectivity
        // problem.
        if (s == null) {
            Toast.makeText(activity, "Please Check your Internet", Toast.LENGTH_SHORT).show();
            return;
        }

        JSONObject jsonObj;
        String status = null;
        int statusId = 0;
        try {
            jsonObj = new JSONObject(s);
            JSONArray jsonArray = jsonObj.getJSONArray("doc");

            // Each pass overwrites the previous values, so only the last entry counts; with an
            // empty array statusId stays 0 and status stays null.
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject doc = jsonArray.getJSONObject(j);
                status = doc.getString("Status");
                statusId = doc.getInt("StatusId");

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // statusId is also 0 when parsing failed, so only an explicit 1 from the server triggers
        // the reload.
        if (statusId == 1) {
            if (feedListener != null)
                feedListener.showFeed();
        }
        Toast.makeText(activity, status, Toast.LENGTH_SHORT).show();

    }

    @Override
    protected String doInBackground(String... params) {
        String userId = params[0];
        String accesstoken = params[1];
        String isApproved = params[2];
        String schedulePostId = params[3];

        String result = null;
        try {
            result = new PostRequest().post(context.getString(R.string.host_url) + "v2.0/PublishApprovals", userId, accesstoken, isApproved, schedulePostId);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }
}
