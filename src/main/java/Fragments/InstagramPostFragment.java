/*
 * Loads the Instagram posts waiting for approval from the server and lists them in a RecyclerView.
 * Credentials read from shared preferences in onCreate are passed to getFeed, which checks
 * connectivity and starts the GetInstagramApprovals task. The task's background step does the HTTP
 * GET. Its main-thread step parses the JSON into InstagramModal items, updates the count badge on
 * the second tab and binds an InstagramAdaptor. The public static fetchFeed flag makes onResume
 * reload into a fresh list, and a schedulePostId held by MainActivity other than "0" opens the
 * matching post's details screen once.
 */
package Fragments;

import Adaptor.InstagramAdaptor;

import Modal.InstagramModal;

import Utils.GetRequest;
import Utils.NetworkTask;
import Utils.Utility;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.mivotro.konnectinsightsalerts.InstagramApprovalDetails;
import com.mivotro.konnectinsightsalerts.MainActivity;
import com.mivotro.konnectinsightsalerts.R;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InstagramPostFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Reload request checked in onResume. Nothing in this class sets it true, and onResume clears
     * it after calling getFeed.
     */
    public static boolean fetchFeed;
    Boolean isEmpty=false;
    /**
     * Items shown by the adapter. It is replaced by a new empty list before each load, so the task
     * appends into a fresh list rather than onto earlier results.
     */
    public List<InstagramModal> instagramModalList;
    private String mParam1;
    private String mParam2;
    InstagramAdaptor instagramAdaptor;
    /**
     * Both are read in onCreate and may be null when the preference keys are absent. They are sent
     * as the request's query values and passed to the adapter.
     */
    String accesstoken;
    String userId;
    RecyclerView recyclerView;
    RelativeLayout emptyRelativeLayout;
    View view;
    private OnFragmentInteractionListener mListener;

    public InstagramPostFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the two strings in the argument bundle so onCreate can read them back, including when
     * the fragment is recreated from its arguments.
     */
    public static InstagramPostFragment newInstance(String param1, String param2) {
        InstagramPostFragment fragment = new InstagramPostFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Credentials come from the private "credentials" preference file. getContext() is only
        // non-null while the fragment is attached, which holds during onCreate.
        SharedPreferences preferences = getContext().getSharedPreferences("credentials", Context.MODE_PRIVATE);
        accesstoken = preferences.getString("accesstoken", null);
        userId = preferences.getString("userId", null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_instagram_post, container, false);
        recyclerView = view.findViewById(R.id.instagram_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The list must exist before getFeed, because onPostExecute adds to it and reads its size.
        instagramModalList = new ArrayList<>();
        getFeed();
        return view;
    }

    /**
     * The array order matters: index 0 is userId and index 1 is accesstoken, matching params[0]
     * and params[1] in doInBackground. Without connectivity it only shows a toast and leaves the
     * list and adapter as they were.
     */
    void getFeed() {
        String[] data = {userId, accesstoken};
        if (new NetworkTask().isNetworkAvailable(getContext())) {
            new GetInstagramApprovals().execute(data);
        } else {
            Toast.makeText(getContext(), "Please connect to Internet", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Forwards to the listener only when one is set; onDetach clears it.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is replaced before reloading so old items are not kept. The flag is cleared
        // even when getFeed found no network and started no task.
        if (fetchFeed) {
            instagramModalList = new ArrayList<>();
            getFeed();
            fetchFeed = false;
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Runs one fetch. The dialog is shown on the main thread, the GET runs in the background, and
     * parsing and view updates happen back on the main thread in onPostExecute.
     */
    private class GetInstagramApprovals extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;
        TabLayout tabLayout;
        View viewTab;
        TextView newCount;

        /**
         * Looks up the count badge when the task is created, so the hosting activity must have a
         * TabLayout with id tabs whose tab at index 1 has a custom view containing newCount.
         * Otherwise a NullPointerException is thrown inside getFeed.
         */
        public GetInstagramApprovals() {
            tabLayout = getActivity().findViewById(R.id.tabs);
            viewTab = tabLayout.getTabAt(1).getCustomView();
            newCount = viewTab.findViewById(R.id.newCount);
        }


        protected void onPreExecute() {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setTitle("Please Wait..");
            progressDialog.setMessage("Loading…");
            // Not cancelable, so it stays up until one of the onPostExecute branches dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // With userId 42 and token abc, this builds the host_url string followed by
            // v2.0/PublishInstagramPost?userid=42&accesstoken=abc.
            String urlstring = getString(R.string.host_url) + "v2.0/PublishInstagramPost?userid=" + params[0] + "&accesstoken=" + params[1];
            // "UHE" is a sentinel that survives only when run throws UnknownHostException, and
            // onPostExecute reports it as a connectivity problem. Any other IOException yields
            // null, which only closes the dialog.
            String userDetails = "UHE";
            GetRequest getRequest = new GetRequest();
            try {
                userDetails = getRequest.run(urlstring);
            } catch (UnknownHostException e) {
            } catch (IOException e) {
                e.printStackTrace();
                userDetails = null;
            }
            return userDetails;
        }


        protected void onPostExecute(String s) {
            if (s != null) {
                if (s.equals("UHE")) {
                    Toast.makeText(getActivity(), "Please Check your Internet", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                } else {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(s);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A body that is not valid JSON, or that lacks a "doc" array, goes to the
                    // empty-state branch below.
                    if (jsonObject != null && jsonObject.optJSONArray("doc") != null) {
                        JSONArray jsonArray = null;
                        try {
                            jsonArray = jsonObject.getJSONArray("doc");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            // ScreenName, Message, Attachments, ScheduledPostId and
                            // ScheduleDetailId are required. A missing one throws JSONException,
                            // which ends the loop but keeps the items already added.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                String screenName = object.getString("ScreenName");
                                String message = object.getString("Message");
                                String attachments = object.getString("Attachments");
                                // An empty attachment array, given as the text "[]", is stored as
                                // null. Any other value is kept as its raw JSON text.
                                if (attachments.equals("[]")) {
                                    attachments = null;
                                } else {
                                    attachments = object.getString("Attachments");
                                }
                                // Optional fields: a missing image becomes null, and a missing
                                // profile name or post time becomes an empty string.
                                String userImage = object.has("ImageUrl") ? object.getString("ImageUrl") : null;
                                String userName = object.has("ProfileName") ? object.getString("ProfileName") : "";
                                String time = object.has("PostDateTime") ? object.getString("PostDateTime") : "";
                                String schedulePostId = object.getString("ScheduledPostId");
                                String sheduleDetailId = object.getString("ScheduleDetailId");
                                instagramModalList.add(new InstagramModal(userName, screenName, userImage, message, time, "Instagram", sheduleDetailId, attachments, schedulePostId));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The badge on tab 1 shows the parsed count, formatted by Utility.format,
                        // even when that count is zero.
                        newCount.setText(Utility.format(instagramModalList.size()));
                        newCount.setVisibility(View.VISIBLE);
                        MainActivity mainActivity = (MainActivity) getActivity();
                        // "0" means MainActivity holds no pending post id, and the host activity
                        // must be a MainActivity for this cast. Otherwise every item whose
                        // schedulePostId matches opens InstagramApprovalDetails with its fields
                        // and a notification marker. The id is then reset to "0", so the screen is
                        // not opened again on the next load.
                        if (!mainActivity.schedulePostId.equals("0")) {
                            for (int i = 0; i < instagramModalList.size(); i++) {
                                if (mainActivity.schedulePostId.equals(instagramModalList.get(i).getSchedulePostId())) {
                                    Intent intent = new Intent(getContext(), InstagramApprovalDetails.class);
                                    intent.putExtra("notification", "notification");
                                    intent.putExtra("userName", instagramModalList.get(i).getUserName());
                                    intent.putExtra("time", instagramModalList.get(i).getTime());
                                    intent.putExtra("screenName", instagramModalList.get(i).getScreenname());
                                    intent.putExtra("message", instagramModalList.get(i).getMessage());
                                    intent.putExtra("userImage", instagramModalList.get(i).getUserImageurl());
                                    intent.putExtra("schedulePostId", instagramModalList.get(i).getSchedulePostId());
                                    intent.putExtra("scheduleDetailId", instagramModalList.get(i).getSheduleDetailId());
                                    intent.putExtra("attachments", instagramModalList.get(i).getAttachments());
                                    startActivity(intent);
                                }
                            }
                            mainActivity.schedulePostId = "0";
                        }
                        instagramAdaptor = new InstagramAdaptor(instagramModalList, userId, accesstoken, getActivity());
                        recyclerView.setAdapter(instagramAdaptor);
                        progressDialog.dismiss();
                    } else {
                        // Reached when the body cannot be parsed or has no "doc" array. The empty
                        // layout is shown and the badge hidden, and an adapter is still bound over
                        // the current list.
                        emptyRelativeLayout = view.findViewById(R.id.empty_instagram_post);
                        emptyRelativeLayout.setVisibility(View.VISIBLE);
                        newCount.setVisibility(View.GONE);
                        instagramAdaptor = new InstagramAdaptor(instagramModalList, userId, accesstoken, getActivity());
                        recyclerView.setAdapter(instagramAdaptor);
                        progressDialog.dismiss();
                    }
                }
            } else {
                // null comes from an IOException other than an unknown host in the background
                // step; only the dialog is closed.
                progressDialog.dismiss();
            }
        }
    }
}
