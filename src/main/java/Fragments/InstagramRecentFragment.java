/*
 * Shows recently stored Instagram items read from the local Realm database in a RecyclerView, with
 * no network request. getFeed runs from onCreateView, and again from onResume when the public
 * static fetchFeed flag is set. Each run copies every stored RecentModal into a new list, shows or
 * hides the empty-state layout and binds a new InstagramAdaptor over that list.
 */
package Fragments;

import Adaptor.InstagramAdaptor;

import Modal.RecentModal;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mivotro.konnectinsightsalerts.R;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class InstagramRecentFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Nothing in this class sets it true. When it is true, onResume reloads from Realm and then
     * clears it.
     */
    public static boolean fetchFeed;
    List<RecentModal> recentModalsList;
    private String mParam1;
    private String mParam2;
    InstagramAdaptor instagramAdaptor;
    String accesstoken;
    String userId;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    RelativeLayout emptyRelativeLayout;
    View view;
    /**
     * Replaced with the default instance on each getFeed call.
     */
    Realm realm;
    private OnFragmentInteractionListener mListener;

    public InstagramRecentFragment() {
        // Required empty public constructor
    }

    public static InstagramRecentFragment newInstance(String param1, String param2) {
        InstagramRecentFragment fragment = new InstagramRecentFragment();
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
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_instagram_recent, container, false);
        recyclerView = view.findViewById(R.id.instagram_recent_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // getFeed needs view and recyclerView assigned first, since it looks up the empty layout
        // in view and sets the adapter on recyclerView.
        getFeed();
        return view;
    }

    void getFeed() {
        // Realm.init must run before getDefaultInstance. It is repeated on each load, with the
        // activity as context.
        Realm.init(getActivity());
        realm = Realm.getDefaultInstance();
        recentModalsList = new ArrayList<>();
        // findAll returns every stored RecentModal with no filter or sort, and the loop keeps the
        // order of the results.
        RealmResults<RecentModal> results = realm.where(RecentModal.class).findAll();
        for (int i = 0; i < results.size(); i++) {
            RecentModal recentModal = results.get(i);
            recentModalsList.add(recentModal);
        }
        // The empty layout is shown for zero rows and hidden otherwise, so a reload that finds
        // rows clears an earlier empty state.
        if (recentModalsList.size() == 0) {
            emptyRelativeLayout = view.findViewById(R.id.empty_recent);
            emptyRelativeLayout.setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.empty_recent).setVisibility(View.GONE);
        }
        // A new adapter is bound on every load, using the constructor that takes the recent list
        // and the activity.
        instagramAdaptor = new InstagramAdaptor(recentModalsList, getActivity());
        recyclerView.setAdapter(instagramAdaptor);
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

    @Override
    public void onResume() {
        super.onResume();
        if (fetchFeed) {
            getFeed();
            fetchFeed = false;
        }
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
