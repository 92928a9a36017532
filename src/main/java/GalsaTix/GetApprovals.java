package GalsaTix;

import Adaptor.ApprovalAdaptor;

import Modal.ApprovalModal;

import Utils.GetRequest;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.mivotro.konnectinsightsalerts.ApprovalDetails;
import com.mivotro.konnectinsightsalerts.MainActivity;
import com.mivotro.konnectinsightsalerts.R;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads approval posts in the background and shows them in a RecyclerView, updating the approvals
 * tab badge as well. The constructor takes the count TextView from the third tab's custom view.
 * doInBackground fetches the URL in params[0]. onPostExecute parses the "doc" array into
 * ApprovalModal items, may open ApprovalDetails for a post id held by MainActivity, and then
 * installs an ApprovalAdaptor. The reference string decides whether the badge is updated and which
 * empty-state layout appears when "doc" is absent.
 */
public class GetApprovals extends AsyncTask<String, Void, String> {

    RecyclerView recyclerView;
    TabLayout tabLayout;
    Activity activity;
    ProgressDialog progressDialog;
    Context context;
    ApprovalAdaptor approvalAdaptor;
    String userId;
    String accesstoken;
    TextView newCount;
    /**
     * Expected to be "pending", "approved" or "rejected"; it is used with equals and switch, both
     * of which throw NullPointerException on null.
     */
    String reference;
    /**
     * Root view of the calling fragment; searched for the empty-state layouts and handed to the
     * adapter.
     */
    View view;


    public GetApprovals(RecyclerView recyclerView, Activity activity, Context context, String userId,
                        String accesstoken, String reference, View view) {
        this.recyclerView = recyclerView;
        this.activity = activity;
        this.userId = userId;
        this.accesstoken = accesstoken;
        this.context = context;
        this.reference = reference;
        this.view = view;
        tabLayout = activity.findViewById(R.id.tabs);
        // getTabAt(2) is the third tab; it and its custom view must already exist, or construction
        // throws NullPointerException.
        View actionView = tabLayout.getTabAt(2).getCustomView();
        newCount = actionView.findViewById(R.id.newCount);
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Please Wait..");
        progressDialog.setMessage("Loading\u2026");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected String doInBackground(String... params) {
        // Sentinel kept when UnknownHostException is caught, so onPostExecute shows the
        // connectivity Toast instead of parsing.
        String response = "UHE";
        try {
            response = new GetRequest().run(params[0]);
        } catch (UnknownHostException e) {
        } catch (IOException e) {
            e.printStackTrace();
            // Null tells onPostExecute to skip parsing and only dismiss the dialog.
            response = null;
        }

        return response;
    }

    @Override
    protected void onPostExecute(String feed) {

        if (feed != null) {
            if (feed.equals("UHE")) {
                Toast.makeText(activity, "Please Check your Internet", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();

            } else {

                final List<ApprovalModal> approvalModalList = new ArrayList<>();
                JSONArray docArray = null;
                JSONObject jsonObject = null;

                try {
                    jsonObject = new JSONObject(feed);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // optJSONArray yields null when "doc" is missing or not an array, which routes to
                // the empty-state branch below.
                if (jsonObject != null && jsonObject.optJSONArray("doc") != null) {
                    try {
                        docArray = jsonObject.getJSONArray("doc");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        // The try surrounds the whole loop, so an entry missing ScreenName,
                        // ProfileType, Message, Attachments or ScheduledPostId ends parsing and
                        // skips the detail jump. Entries already parsed are still shown, because
                        // the adapter is built after the catch.
                        for (int i = 0; i < docArray.length(); i++) {
                            JSONObject docObject = docArray.getJSONObject(i);
                            String screenName = docObject.getString("ScreenName");
                            String profileType = docObject.getString("ProfileType");
                            String message = docObject.getString("Message");
                            String attachments = docObject.getString("Attachments");
                            // An empty attachments array arrives as the text "[]" and is stored as
                            // null instead.
                            if (attachments.equals("[]"))
                                attachments = null;
                            String imageUrl = null;
                            // ImageUrl, ProfileName and PostDateTime are optional: the image stays
                            // null, and the name and time default to empty strings.
                            if (docObject.has("ImageUrl"))
                                imageUrl = docObject.getString("ImageUrl");
                            String userName = "";
                            if (docObject.has("ProfileName"))
                                userName = docObject.getString("ProfileName");
                            String datetime = "";
                            if (docObject.has("PostDateTime")) {
                                datetime = docObject.getString("PostDateTime");
                            }
                            String schedulePostId = docObject.getString("ScheduledPostId");
                            approvalModalList.add(new ApprovalModal(userName, screenName, imageUrl, message, datetime, profileType,
                                    schedulePostId, attachments));
                        }

                        // The host activity must be MainActivity, or this cast throws
                        // ClassCastException.
                        MainActivity mainActivity = (MainActivity) activity;

                        // "0" means no target post is waiting; any other value is a scheduled post
                        // id whose details open once the list has loaded.
                        if (!mainActivity.schedulePostId.equals("0")) {
                            for (int i = 0; i < approvalModalList.size(); i++) {
                                if (approvalModalList.get(i).getShedulePostId().equals(mainActivity.schedulePostId)) {
                                    // Extras copy the matched item's fields; position and size
                                    // give its place in this list, e.g. position 2, size 5 for the
                                    // third of five posts. reference is always "pending" here.
                                    Intent intent = new Intent(activity, ApprovalDetails.class);
                                    intent.putExtra("reference", "pending");
                                    intent.putExtra("userName", approvalModalList.get(i).getUserName());
                                    intent.putExtra("time", approvalModalList.get(i).getTime());
                                    intent.putExtra("screenName", approvalModalList.get(i).getScreenname());
                                    intent.putExtra("message", approvalModalList.get(i).getMessage());
                                    intent.putExtra("userImage", approvalModalList.get(i).getUserImageurl());
                                    intent.putExtra("schedulePostId", approvalModalList.get(i).getShedulePostId());
                                    intent.putExtra("attachments", approvalModalList.get(i).getAttachments());
                                    intent.putExtra("profileType", approvalModalList.get(i).getProfileType());
                                    intent.putExtra("position", i);
                                    intent.putExtra("size", approvalModalList.size());
                                    activity.startActivity(intent);
                                }
                            }

                            // Reset after the search, matched or not, so later loads do not reopen
                            // the detail screen.
                            mainActivity.schedulePostId = "0";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                    // Badge shows the parsed item count, e.g. four pending posts give "4"; other
                    // references leave the badge unchanged.
                    if (reference.equals("pending")) {
                        String size = String.valueOf(approvalModalList.size());
                        newCount.setText(size);
                        newCount.setVisibility(View.VISIBLE);
                    }
                    approvalAdaptor = new ApprovalAdaptor(approvalModalList, userId, accesstoken, activity, reference, view);
                    recyclerView.setAdapter(approvalAdaptor);
                    progressDialog.dismiss();
                } else {
                    // An empty adapter replaces any earlier list so stale rows disappear before
                    // the empty-state layout is shown.
                    approvalAdaptor = new ApprovalAdaptor(approvalModalList, userId, accesstoken, activity, reference, view);
                    recyclerView.setAdapter(approvalAdaptor);
                    RelativeLayout emptyPendingLayout;
                    // Only these three references have an empty-state layout; any other value
                    // leaves just the empty list. For "pending" the badge is hidden because there
                    // is nothing to count.
                    switch (reference) {
                        case "pending":
                            emptyPendingLayout = view.findViewById(R.id.empty_pending_approvals);
                            emptyPendingLayout.setVisibility(View.VISIBLE);
                            newCount.setVisibility(View.GONE);
                            break;
                        case "approved":
                            emptyPendingLayout = view.findViewById(R.id.empty_approved);
                            emptyPendingLayout.setVisibility(View.VISIBLE);
                            break;
                        case "rejected":
                            emptyPendingLayout = view.findViewById(R.id.empty_rejected);
                            emptyPendingLayout.setVisibility(View.VISIBLE);
                            break;
                    }
                    progressDialog.dismiss();
                }
            }
        } else {
            // Reached when an IOException produced null; only the dialog needs closing.
            progressDialog.dismiss();
        }
    }
}
