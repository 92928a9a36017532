/*
 * Loads the stored user's alerts with their total counts and lists them in a RecyclerView.
 * onCreate reads the user id and access token from the "credentials" preferences. onCreateView
 * builds the list via setUi and then calls getFeed, which checks connectivity and starts the
 * GetAlertCount task. The task fetches the alerts off the main thread, parses the "doc" array into
 * alertsNameList and installs a new AlertsNameAdaptor. A swipe-to-refresh clears the list and runs
 * getFeed again, and a failed request clears MainActivity's platformName.
 */
package Fragments;

import Adaptor.AlertsNameAdaptor;

import Modal.AlertsName;

import Utils.GetRequest;
import Utils.NetworkTask;
import Utils.Utility;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
 * Use the {@link AlertsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AlertsFragment extends Fragment {

    /**
     * Bundle keys under which newInstance stores its two arguments; onCreate reads them back with
     * the same keys.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    String userId;
    String accesstoken;
    AlertsNameAdaptor adaptor;

    private String mParam1;
    private String mParam2;

    RecyclerView recyclerView;
    /**
     * Backing list for the adapter; created in setUi, cleared on refresh and only ever appended to
     * by GetAlertCount.onPostExecute, so results pile up unless it is cleared before a reload.
     */
    List<AlertsName> alertsNameList;
    private OnFragmentInteractionListener mListener;
    SwipeRefreshLayout swipeRefreshLayout;


    public AlertsFragment() {

        // Required empty public constructor
    }


    /**
     * Arguments travel through setArguments instead of fields so the framework can restore them
     * when it recreates the fragment through the empty constructor.
     */
    public static AlertsFragment newInstance(String param1, String param2) {
        AlertsFragment fragment = new AlertsFragment();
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

        // Either value is null when nothing was saved under that key; string concatenation then
        // puts the text "null" into the request URL.
        SharedPreferences sharedPreferences = getContext ().getSharedPreferences ( "credentials", Context.MODE_PRIVATE );
        accesstoken = sharedPreferences.getString ( "accesstoken", null );
        userId = sharedPreferences.getString ( "userId", null );

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate ( R.layout.fragment_alerts, container, false );
        // setUi must run before getFeed, because the task's onPostExecute writes to recyclerView
        // and alertsNameList, which are both created in setUi.
        setUi ( view );


        getFeed ();
        return view;
    }

    void getFeed() {

        // Passed to the task as varargs; doInBackground reads index 0 as the user id and index 1
        // as the token.
        String[] params = {userId, accesstoken};
        // When offline no task is started and no dialog appears, so the list keeps its current
        // contents (empty on first load).
        boolean isAvailable = new NetworkTask ().isNetworkAvailable ( getContext () );
        if (isAvailable) {
            new GetAlertCount ().execute ( params );
        } else {
            Toast.makeText ( getActivity (), "Please connect to Internet", Toast.LENGTH_SHORT ).show ();
        }
    }

    /**
     * Called from doInBackground when a request fails; it casts the host activity, so this
     * fragment must be hosted by MainActivity.
     */
    void changePlatformNameFromMainActToNull() {
        MainActivity mainActivity = (MainActivity) getActivity ();
        if (mainActivity.platformName != null) {
            mainActivity.platformName = null;
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction ( uri );
        }
    }


    @Override
    public void onDetach() {
        super.onDetach ();
        mListener = null;
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    private void setUi(View view) {

        recyclerView = view.findViewById ( R.id.recycle_view_alerts_name );
        RecyclerView.LayoutManager layoutManager =
                new LinearLayoutManager ( getActivity ().getApplicationContext () );
        recyclerView.setLayoutManager ( layoutManager );
        recyclerView.setItemAnimator ( new DefaultItemAnimator () );
        swipeRefreshLayout = view.findViewById ( R.id.alerts_name_swipe_refresh );
        swipeRefreshLayout.setOnRefreshListener ( new SwipeRefreshLayout.OnRefreshListener () {
            @Override
            public void onRefresh() {
                // Clearing first keeps a refresh from appending a second copy of every alert,
                // since onPostExecute only adds. The swipe spinner is stopped at once, and the
                // task's progress dialog covers the load instead.
                alertsNameList.clear ();
                getFeed ();
                swipeRefreshLayout.setRefreshing ( false );
            }
        } );
        // Created after the refresh listener is registered; onRefresh can only fire on a later
        // user gesture, by which time the list exists.
        alertsNameList = new ArrayList<AlertsName> ();

    }

    /**
     * Fetch happens in doInBackground, and all UI work happens in onPreExecute and onPostExecute
     * on the main thread. The dialog is dismissed inside doInBackground when an IOException
     * returns null, and in onPostExecute on every other path.
     */
    private class GetAlertCount extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog ( getContext () );
            progressDialog.setTitle ( "Please Wait.." );
            progressDialog.setMessage ( "Loading…" );
            // Non-cancelable, so the user cannot close the dialog and interact with the list while
            // the request is running.
            progressDialog.setCancelable ( false );
            progressDialog.show ();
        }

        @Override
        protected String doInBackground(String... params) {
            // Initial value serves as a sentinel: if UnknownHostException is caught, response
            // keeps this text, and onPostExecute shows the connectivity Toast instead of parsing.
            String response = "UHE";
            String userId = params[0];
            String accesstoken = params[1];

            // Host prefix comes from the host_url string resource, and the user id and token are
            // sent as the userid and accesstoken query parameters.
            String url = getString ( R.string.host_url ) + "v2.0/AlertsAll?userid=" + userId + "&accesstoken=" + accesstoken;
            try {
                response = new GetRequest ().run ( url );

            } catch (UnknownHostException e) {

                changePlatformNameFromMainActToNull ();


            } catch (IOException e) {
                e.printStackTrace ();
                // A null result makes onPostExecute do nothing, which is why the dialog has to be
                // dismissed here.
                response = null;
                progressDialog.dismiss ();
                changePlatformNameFromMainActToNull ();
            }

            return response;
        }

        @Override
        protected void onPostExecute(String feed) {

            if (feed != null) {
                if (feed.equals ( "UHE" )) {
                    Toast.makeText ( getActivity (), "Please Check your Internet", Toast.LENGTH_SHORT ).show ();
                    progressDialog.dismiss ();
                } else {

                    JSONArray docArray = null;
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject ( feed );
                    } catch (JSONException e) {
                        e.printStackTrace ();
                    }
                    // optJSONArray returns null rather than throwing when "doc" is missing or not
                    // an array, so this guard decides between building the list and simply closing
                    // the dialog.
                    if (jsonObject != null && jsonObject.optJSONArray ( "doc" ) != null) {
                        try {
                            docArray = jsonObject.getJSONArray ( "doc" );
                        } catch (JSONException e) {
                            e.printStackTrace ();
                        }
                        // Each entry needs AlertName, TotalCount, AlertId and Status; an entry
                        // missing one throws JSONException and is skipped, while the loop goes on
                        // with the next entry.
                        for (int i = 0; i < docArray.length (); i++) {
                            try {
                                JSONObject docObject = docArray.getJSONObject ( i );
                                String alertName = docObject.getString ( "AlertName" );
                                String count = docObject.getString ( "TotalCount" );
                                String alertId = docObject.getString ( "AlertId" );
                                String status = docObject.getString ( "Status" );



                                // TotalCount is read as text and converted with Long.valueOf
                                // before Utility.format, e.g. "1500" becomes 1500L.
                                alertsNameList.add ( new AlertsName ( alertName, Utility.format ( Long.valueOf ( count ) ), alertId, status) );
                            } catch (JSONException e) {
                                e.printStackTrace ();

                            }
                        }
                        // A fresh adapter is built over the same list object on every load rather
                        // than notifying the previous one.
                        adaptor = new AlertsNameAdaptor ( alertsNameList, getActivity () );
                        recyclerView.setAdapter ( adaptor );
                        progressDialog.dismiss ();
                    } else {
                        // Without a usable "doc" array the RecyclerView keeps whatever adapter it
                        // already had, or none on first load.
                        progressDialog.dismiss ();
                    }
                }
            }
        }
    }


}
