/*
 * Builds the main screen's five tabs from TAB_TITLES and picks the starting tab from the launching
 * intent, which may also carry a post id into schedulePostId or open an alert's feed at once.
 * After that, showTab swaps fragments on every selection. Each fragment is made lazily by newTab
 * and found again by its tab title used as the fragment tag, so each list keeps its state while
 * hidden. The options menu's user item opens the logout confirmation.
 */
package com.mivotro.konnectinsightsalerts;

import Fragments.AlertsFragment;
import Fragments.ApprovalsFragment;
import Fragments.ApproveRejectedList;
import Fragments.InstagramPostFragment;
import Fragments.InstagramRecentFragment;

import Utils.AlertDialogBox;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;

/**
 * The main screen: one tab per list, the selected tab's fragment shown below the tabs. A tab's
 * list first loads when the tab is selected, since the list that loads first consumes
 * schedulePostId.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * An index here is a tab position and must agree with the cases in newTab.
     */
    static final String[] TAB_TITLES = {"Alerts", "Instagram", "Approvals", "Recent", "Rejected"};

    /**
     * The post that a notification asked to open, "0" when none waits.
     */
    public String schedulePostId = "0";

    public String platformName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TabLayout tabLayout = findViewById(R.id.tabs);
        for (String title : TAB_TITLES) {
            // Inflated without attaching, since TabLayout adds the view itself once it becomes the
            // tab's custom view.
            View tabView = LayoutInflater.from(this).inflate(R.layout.tab_item, tabLayout, false);
            ((TextView) tabView.findViewById(R.id.tab_title)).setText(title);
            tabLayout.addTab(tabLayout.newTab().setCustomView(tabView));
        }

        // Tab 0, Alerts, unless the intent names a post to approve.
        int selected = 0;
        Intent intent = getIntent();
        // Only the first matching extra counts; an alert notification opens the feed on top and
        // leaves the Alerts tab selected.
        if (intent.hasExtra("alertsId")) {
            Intent feedIntent = new Intent(this, GenericFeedActivity.class);
            feedIntent.putExtra("alertId", intent.getStringExtra("alertsId"));
            feedIntent.putExtra("alertName", intent.getStringExtra("alertName"));
            startActivity(feedIntent);
        } else if (intent.hasExtra("MyApprovals")) {
            schedulePostId = intent.getStringExtra("MyApprovals");
            // Approvals is position 2 and Instagram position 1 in TAB_TITLES.
            selected = 2;
        } else if (intent.hasExtra("instagramApprovals")) {
            schedulePostId = intent.getStringExtra("instagramApprovals");
            selected = 1;
        }

        // The tab is selected before the listener is attached, so only the explicit showTab call
        // shows the first fragment.
        tabLayout.getTabAt(selected).select();
        showTab(selected);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Hides the other tabs' fragments and shows this tab's, made the first time the tab is selected,
     * so that a list loads only once its tab has been selected.
     */
    private void showTab(int position) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Hiding every added fragment, not only the last one shown, keeps just one visible.
        for (Fragment fragment : manager.getFragments()) {
            transaction.hide(fragment);
        }
        Fragment tab = manager.findFragmentByTag(TAB_TITLES[position]);
        if (tab == null) {
            // The title doubles as the fragment's tag, which is how later selections find it
            // again.
            transaction.add(R.id.container, newTab(position), TAB_TITLES[position]);
        } else {
            transaction.show(tab);
        }
        // The commit is asynchronous, so the fragment appears once the main thread runs the
        // transaction.
        transaction.commit();
    }

    private static Fragment newTab(int position) {
        switch (position) {
            case 1:
                return new InstagramPostFragment();
            case 2:
                return new ApprovalsFragment();
            case 3:
                return new InstagramRecentFragment();
            case 4:
                return new ApproveRejectedList();
            default:
                // Position 0 and any position outside 1 to 4 get the Alerts list.
                return new AlertsFragment();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_konnect, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.user_menu) {
            new AlertDialogBox().GetAlertDialog(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
