/*
 * Lists the stored user's pending approvals and replays a queued approve or reject action whenever
 * the screen resumes. Loading is delegated to GetApprovals with the reference "pending", which
 * fills the RecyclerView, the tab badge and the empty-state view. The static params array is the
 * shared queue. When it is non-null, onResume posts it through PostRejectOrApprove, and a StatusId
 * of 1 calls back into showFeed, which reloads the list and clears params.
 */
package Fragments;

import Adaptor.ApprovalAdaptor;

import GalsaTix.GetApprovals;
import GalsaTix.PostRejectOrApprove;

import Utils.NetworkTask;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.mivotro.konnectinsightsalerts.R;

public class ApprovalsFragment extends Fragment implements PostRejectOrApprove.FeedListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    String userId;
    String accesstoken;
    ApprovalAdaptor approvalAdaptor;
    RecyclerView recyclerView;

    private String mParam1;
    private String mParam2;
    private FrameLayout frameLayout;
    private OnFragmentInteractionListener mListener;
    private TabLayout tabLayout;
    /**
     * Static, so one value is shared by every instance and outlives fragment recreation; it holds
     * the four values PostRejectOrApprove reads in order: user id, token, approval flag, scheduled
     * post id.
     */
    public static String[] params;
    /**
     * Kept as a field because GetApprovals needs the root view to find the empty-pending layout.
     */
    View view;

    public ApprovalsFragment() {

    }

    public static ApprovalsFragment newInstance(String param1, String param2) {
        ApprovalsFragment fragment = new ApprovalsFragment();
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

        SharedPreferences sharedPreferences = getContext().getSharedPreferences("credentials", Context.MODE_PRIVATE);
        accesstoken = sharedPreferences.getString("accesstoken", null);
        userId = sharedPreferences.getString("userId", null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_approvals, container, false);
        recyclerView = view.findViewById(R.id.approval_recycler_view);
        RecyclerView.LayoutManager layoutManager =
                new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        getFeed();
        return view;
    }

    void getFeed() {
        boolean isAvailable = new NetworkTask().isNetworkAvailable(getContext());
        if (isAvailable) {
            // Element 0 is the URL GetApprovals fetches; element 1 is the reference that selects
            // the badge update and the pending empty-state layout.
            String[] params = {"http://api.alerts-backend.example/v2.0/PublishApprovals?userid=" + userId + "&accesstoken=" + accesstoken, "pending"};
            new GetApprovals(recyclerView, getActivity(), getContext(), userId, accesstoken, params[1], view).execute(params);
        } else {
            Toast.makeText(getContext(), "Please connect to Internet", Toast.LENGTH_SHORT).show();
        }
    }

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

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Invoked by PostRejectOrApprove only after a StatusId of 1; clearing params stops the next
     * onResume from posting the same action again.
     */
    @Override
    public void showFeed() {
        getFeed();
        params = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, including the first one, so a queued action is sent as soon as
        // this fragment becomes visible.
        if (params != null) {
            new PostRejectOrApprove(getContext(), getActivity(), this).execute(params);
        }
    }
}
