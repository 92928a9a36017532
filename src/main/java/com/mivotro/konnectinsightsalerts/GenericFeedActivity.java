/*
 * Loads the feed entries of one alert, shows unseen entries and seen entries in two separate
 * lists, and then starts the AlertSeen task. onCreate runs setUi, catchIntent, initColorHashMap
 * and getFeed in that order, because the request needs the credentials and alert id those steps
 * store, and the adapters need the color map. FetchAlertsFeed does the GET in the background and
 * parses each doc entry into an AlertsFeedModal. It then splits the entries by their seen flag and
 * binds them to the two RecyclerViews. Pull-to-refresh clears the shared lists and runs the fetch
 * again.
 */
package com.mivotro.konnectinsightsalerts;

import Adaptor.AlertsFeedAdaptor;

import GalsaTix.AlertSeen;

import Modal.AlertsFeedModal;

import Utils.GetRequest;
import Utils.NetworkTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;

import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GenericFeedActivity extends AppCompatActivity {

    TextView alertSeenTV, emptyTV;

    RecyclerView recyclerView, newAlertsRV;

    NestedScrollView scrollView;

    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Gathers every parsed entry, and only the refresh handler clears it. Without that clear, a
     * second fetch would append duplicates of entries already present.
     */
    ArrayList<AlertsFeedModal> alertsFeedModalList = new ArrayList<>();

    AlertsFeedAdaptor newAlertFeedsAdapter, oldAlertFeedsAdapter;

    String accesstoken, userId, alertName;

    String alerId;

    /**
     * These lists are replaced with new lists after each parse that has entries, and each adapter
     * keeps the list object it was built with.
     */
    ArrayList<AlertsFeedModal> newAlerts = new ArrayList<>();
    ArrayList<AlertsFeedModal> olderAlerts = new ArrayList<>();

    /**
     * Maps the keys "1" to "6" to hex color strings and is passed unchanged to both adapters. It
     * is filled in onCreate before getFeed, so it exists before any response arrives.
     */
    HashMap<String, String> colorHasMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generic_feed);

        setUi();
        catchIntent();
        initColorHashMap();
        getFeed();

    }

    /**
     * The array order must match what doInBackground reads: index 0 is the user id, 1 the token, 2
     * the alert id. Offline, only a toast appears and the lists keep their current contents.
     */
    void getFeed() {
        String s[] = {userId, accesstoken, alerId};

        if (new NetworkTask().isNetworkAvailable(this)) {
            new FetchAlertsFeed(this).execute(s);
        } else {
            Toast.makeText(this, "Please connect to Internet", Toast.LENGTH_SHORT).show();
        }
    }

    private void initColorHashMap() {

        colorHasMap = new HashMap<>();

        colorHasMap.put("2", "#1DA1F2");
        colorHasMap.put("3", "#3B5998");
        colorHasMap.put("1", "#F3A325");
        colorHasMap.put("4", "#dd4b39");
        colorHasMap.put("6", "#5851db");
        colorHasMap.put("5", "#cd201f");

    }

    /**
     * Sends the same three values as the feed request. It is called after every response that
     * parses, including an empty doc array.
     */
    private void alertsSeen() {
        String parms[] = {userId, accesstoken, alerId};

        new AlertSeen().execute(parms);

    }

    private void setUi() {


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        SharedPreferences sharedPreferences = getSharedPreferences("credentials", Context.MODE_PRIVATE);

        accesstoken = sharedPreferences.getString("accesstoken", null);
        userId = sharedPreferences.getString("userId", null);

        recyclerView = findViewById(R.id.recycler_view_generic_feed);
        newAlertsRV = findViewById(R.id.recycler_view_new_alerts);

        alertSeenTV = findViewById(R.id.alerts_seen_tv);
        scrollView = findViewById(R.id.scroll_view);

        emptyTV = findViewById(R.id.empty_text);

        // Each RecyclerView needs its own LayoutManager instance, because one manager cannot be
        // attached to two views.
        LinearLayoutManager alertFeedLM = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(alertFeedLM);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        LinearLayoutManager newAlertsLM = new LinearLayoutManager(this);
        newAlertsRV.setLayoutManager(newAlertsLM);
        newAlertsRV.setItemAnimator(new DefaultItemAnimator());

        swipeRefreshLayout = findViewById(R.id.generic_feed_swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Clearing first keeps the new response from adding to the old entries. Notifying
                // the adapters, which still hold these lists, empties both views while the request
                // runs.
                alertsFeedModalList.clear();
                olderAlerts.clear();
                newAlerts.clear();

                if (newAlertFeedsAdapter != null) {
                    newAlertFeedsAdapter.notifyDataSetChanged();
                }

                if (oldAlertFeedsAdapter != null) {
                    oldAlertFeedsAdapter.notifyDataSetChanged();
                }

                getFeed();

                // The swipe spinner stops at once because getFeed only starts the task; the task's
                // ProgressDialog shows the loading state instead.
                swipeRefreshLayout.setRefreshing(false);

            }
        });


    }

    /**
     * Without an alertId extra, alerId stays null and the title is not set. The request is still
     * sent, with alertid=null in the URL.
     */
    private void catchIntent() {

        Intent intent = getIntent();
        if (intent.hasExtra("alertId")) {
            alerId = intent.getStringExtra("alertId");
            alertName = intent.getStringExtra("alertName");

            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(alertName);
            }
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);

    }

    private class FetchAlertsFeed extends AsyncTask<String, Void, String> {

        Context context;
        ProgressDialog progressDialog;

        private FetchAlertsFeed(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle("Please Wait..");
            progressDialog.setMessage("Loading…");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            String result = null;


            // The values are concatenated as they are. For user 42, token abc and alert 7, the
            // host_url string is followed by
            // v3.0/AlertAppDataAll?userid=42&accesstoken=abc&alertid=7.
            String url = getString(R.string.host_url) + "v3.0/AlertAppDataAll?userid=" + strings[0] + "&accesstoken=" + strings[1] +
                    "&alertid=" + strings[2];


            try {
                // An unknown host becomes the marker "UHE", which onPostExecute turns into a
                // toast. Any other IOException leaves result null, and onPostExecute then does
                // nothing.
                result = new GetRequest().run(url);
            } catch (UnknownHostException e) {
                result = "UHE";
                progressDialog.dismiss();
            } catch (IOException e) {
                progressDialog.dismiss();

            }

            return result;
        }

        @Override
        protected void onPostExecute(String results) {
            super.onPostExecute(results);

            if (results != null) {

                if (results.equals("UHE")) {
                    Toast.makeText(context, "Please Check your Internet", Toast.LENGTH_SHORT).show();

                } else {

                    try {
                        JSONObject resultsObject = new JSONObject(results);

                        // A missing doc key or a value of the wrong type throws JSONException,
                        // which is only logged; the dialog is still dismissed below.
                        JSONArray docArr = resultsObject.getJSONArray("doc");

                        if (docArr.length() > 0) {
                            scrollView.setVisibility(View.VISIBLE);
                            emptyTV.setVisibility(View.GONE);
                            for (int i = 0; i < docArr.length(); i++) {

                                JSONObject obj = docArr.getJSONObject(i);

                                // Each field starts at an empty string, 0 or false, so an entry
                                // without a key still yields a complete model.
                                String linkV = "";
                                String userLinkV = "";
                                String userNameV = "";
                                String titleV = "";
                                String pubDateV = "";
                                String profileImageV = "";
                                String messageV = "";
                                String platformTypeV = "";
                                int socialMasterIDV = 0;
                                String topicProfileIDV = "";
                                Boolean isSeenV = false;

                                if (obj.has("Link")) {
                                    linkV = obj.getString("Link");
                                }

                                if (obj.has("UserLink")) {
                                    userLinkV = obj.getString("UserLink");
                                }

                                if (obj.has("Username")) {
                                    userNameV = obj.getString("Username");
                                }

                                if (obj.has("Title")) {
                                    titleV = obj.getString("Title");
                                }

                                if (obj.has("PublishDate")) {
                                    pubDateV = obj.getString("PublishDate");
                                }

                                if (obj.has("UserImageUrl")) {
                                    profileImageV = obj.getString("UserImageUrl");
                                }

                                if (obj.has("Message")) {
                                    messageV = obj.getString("Message");
                                }

                                if (obj.has("TopicProfileId")) {
                                    obj.getString("TopicProfileId");
                                }

                                if (obj.has("MessageType")) {
                                    platformTypeV = obj.getString("MessageType");
                                }

                                if (obj.has("SocialProfileMasterId")) {
                                    socialMasterIDV = obj.getInt("SocialProfileMasterId");
                                }

                                if (obj.has("TopicProfileId")) {
                                    topicProfileIDV = obj.getString("TopicProfileId");
                                }

                                if (obj.has("IsSeen")) {
                                    isSeenV = obj.getBoolean("IsSeen");
                                }

                                alertsFeedModalList.add(new AlertsFeedModal(linkV, userLinkV, userNameV, titleV, pubDateV, profileImageV,
                                        messageV, platformTypeV, socialMasterIDV, topicProfileIDV, isSeenV));

                            }

                            newAlerts = new ArrayList<>();
                            olderAlerts = new ArrayList<>();

                            // For three entries whose getFeedSeen() returns false, true, false,
                            // newAlerts gets two entries and olderAlerts gets one.
                            for (int i = 0; i < alertsFeedModalList.size(); i++) {

                                if (alertsFeedModalList.get(i).getFeedSeen()) {
                                    olderAlerts.add(alertsFeedModalList.get(i));

                                } else {
                                    newAlerts.add(alertsFeedModalList.get(i));
                                }
                            }

                            // The label between the two lists appears only when both groups are
                            // non-empty.
                            if (newAlerts.size() > 0 && olderAlerts.size() > 0) {
                                alertSeenTV.setVisibility(View.VISIBLE);
                            } else {
                                alertSeenTV.setVisibility(View.GONE);
                            }

                            // An adapter is built only for a non-empty group. An empty group keeps
                            // its previous adapter, which after a refresh holds the cleared list
                            // and so shows nothing.
                            if (newAlerts != null && newAlerts.size() > 0) {
                                newAlertFeedsAdapter = new AlertsFeedAdaptor(newAlerts, alertName, colorHasMap);
                                newAlertsRV.setAdapter(newAlertFeedsAdapter);
                            }

                            if (olderAlerts != null && olderAlerts.size() > 0) {
                                oldAlertFeedsAdapter = new AlertsFeedAdaptor(olderAlerts, alertName, colorHasMap);
                                recyclerView.setAdapter(oldAlertFeedsAdapter);
                            }
                        } else {
                            // An empty doc array hides the scroll view and shows the empty-state
                            // text instead.
                            scrollView.setVisibility(View.GONE);
                            emptyTV.setVisibility(View.VISIBLE);
                        }

                        alertsSeen();


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // This line is reached both after a successful parse and after a logged
                    // JSONException, so malformed data does not leave the dialog open.
                    progressDialog.dismiss();
                }

            }
        }
    }

}
