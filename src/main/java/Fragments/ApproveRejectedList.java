/*
 * Shows the approval actions the stored user has rejected. onCreate reads the user id and token
 * from the "credentials" preferences. If the network is up, onCreateView sets up the RecyclerView
 * and starts GetApprovals with a rejected-actions URL and the reference "rejected". That reference
 * makes the task show the empty_rejected layout when the response has no "doc" array. The list
 * loads once per view creation and has no refresh path.
 */
package Fragments;

import Adaptor.ApprovalAdaptor;

import GalsaTix.GetApprovals;

import Modal.ApprovalModal;

import Utils.NetworkTask;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivotro.konnectinsightsalerts.R;

import java.util.List;

public class ApproveRejectedList extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    String accesstoken;
    String userId;
    RecyclerView recyclerView;
    ApprovalAdaptor approvalAdaptor;
    List<ApprovalModal> approvalModalList;

    public ApproveRejectedList() {
        // Required empty public constructor
    }

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public static ApproveRejectedList newInstance(String param1, String param2) {
        ApproveRejectedList fragment = new ApproveRejectedList();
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

        // Either value is null when not stored; the request is still built and sent with them.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("credentials", Context.MODE_PRIVATE);
        accesstoken = sharedPreferences.getString("accesstoken", null);
        userId = sharedPreferences.getString("userId", null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_approve_rejected_list, container, false);
        recyclerView = view.findViewById(R.id.approval_reject_recycler_view);
        RecyclerView.LayoutManager layoutManager =
                new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Checked before the task is created, so when offline no progress dialog opens and only
        // the Toast appears.
        boolean available = new NetworkTask().isNetworkAvailable(getContext());
        if (available) {
            // isrejected=true asks the server for rejected actions only; element 1 is the
            // reference handed to GetApprovals and on to its adapter.
            String[] params = {"http://api.alerts-backend.example/v2.0/PublishApprovalActions?accesstoken=" + accesstoken
                    + "&userid=" + userId + "&isrejected=true", "rejected"};
            // GetApprovals reads the activity's R.id.tabs layout in its constructor, so this
            // fragment needs a host activity with at least three tabs.
            new GetApprovals(recyclerView, getActivity(), getContext(), userId, accesstoken, params[1], view).execute(params);
        } else {
            Toast.makeText(getContext(), "Please connect to Internet", Toast.LENGTH_SHORT).show();
        }
        return view;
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
}
