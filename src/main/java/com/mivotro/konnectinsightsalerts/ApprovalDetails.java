/*
 * Shows one approval item passed in through Intent extras and lets the user approve or reject it.
 * onCreate reads the stored credentials, fills the text views, platform icon, avatar and
 * attachment grid from the extras, and wires both buttons. Nothing is sent from here: a button
 * writes a four-element array into the static ApprovalsFragment.params and then finishes the
 * activity.
 */
package com.mivotro.konnectinsightsalerts;

import Adaptor.GridViewAdaptor;

import Fragments.ApprovalsFragment;

import Utils.AlertDialogBox;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ApprovalDetails extends AppCompatActivity {

    /**
     * Read once in onCreate from the private "credentials" preferences; either is null when its
     * key was never stored, and that null is copied into the decision array as it is.
     */
    String userId, accesstoken;

    TextView screenNametxt, messagetxt, timetxt, userNametxt;

    ImageView userImageImv, platformImage;

    Button Approvebtn, Rejectbtn;

    int position, size;

    ViewPager viewPager;

    GridView gridView;

    public static String[] eatFoodyImages = new String[]{
            "http://i.imgur.com/rFLNqWI.jpg",
            "http://i.imgur.com/C9pBVt7.jpg"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval_details);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        gridView = findViewById(R.id.usage_example_gridview);

        SharedPreferences sharedPreferences = getSharedPreferences("credentials", MODE_PRIVATE);

        accesstoken = sharedPreferences.getString("accesstoken", null);
        userId = sharedPreferences.getString("userId", null);

        platformImage = findViewById(R.id.approve_platform_icon_d);
        userImageImv = findViewById(R.id.approval_user_image_d);
        userNametxt = findViewById(R.id.approval_user_name_d);
        timetxt = findViewById(R.id.approve_time_d);
        screenNametxt = findViewById(R.id.approve_screenname_d);
        messagetxt = findViewById(R.id.approval_message_d);
        Rejectbtn = findViewById(R.id.approve_btn_reject_d);
        Approvebtn = findViewById(R.id.approve_btn_approve_d);

        // Every value below comes from getExtras(), so the activity is started with a bundle;
        // reference decides whether the decision buttons appear.
        String reference = getIntent().getExtras().getString("reference");

        // For "approved" or "rejected" both buttons become GONE and take no space; any other
        // reference keeps them visible.
        if (reference.equals("approved") || reference.equals("rejected")) {
            Approvebtn.setVisibility(View.GONE);
            Rejectbtn.setVisibility(View.GONE);
        }

        String userName = getIntent().getExtras().getString("userName");
        String time = getIntent().getExtras().getString("time");
        String screenName = getIntent().getExtras().getString("screenName");
        String message = getIntent().getExtras().getString("message");
        String userImage = getIntent().getExtras().getString("userImage");
        String schedulePostId = getIntent().getExtras().getString("schedulePostId");
        String attachments = getIntent().getExtras().getString("attachments");
        String profileType = getIntent().getExtras().getString("profileType");
        position = getIntent().getExtras().getInt("position");

        // The attachments extra is a JSON array string whose elements are read as strings, so
        // ["a.jpg","b.jpg"] becomes a two-item list for the grid adapter; without the extra the
        // grid gets no adapter.
        if (attachments != null) {
            JSONArray attachmentsJSONArray = new JSONArray();
            try {
                attachmentsJSONArray = new JSONArray(attachments);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            ArrayList<String> attachmentArrayList = new ArrayList<>();

            for (int i = 0; i < attachmentsJSONArray.length(); i++) {
                try {
                    // A failing element is logged and skipped, so the list can be shorter than the
                    // array.
                    attachmentArrayList.add(attachmentsJSONArray.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            gridView.setAdapter(new GridViewAdaptor(ApprovalDetails.this, attachmentArrayList));

        }

        position = getIntent().getExtras().getInt("position");
        size = getIntent().getExtras().getInt("size");

        // Only these three profileType values set an icon; any other value leaves the image view
        // unchanged.
        if (profileType.equals("Twitter")) {
            platformImage.setImageResource(R.drawable.twitter_gid);
        } else if (profileType.equals("Facebook")) {
            platformImage.setImageResource(R.drawable.facebook_gid);
        } else if (profileType.equals("Instagram")) {
            platformImage.setImageResource(R.drawable.instagram_gid);
        }
        userNametxt.setText(userName);
        timetxt.setText(time);
        screenNametxt.setText(screenName);
        messagetxt.setText(message);

        // Glide loads the avatar asynchronously, crops it to a circle and ties the request to this
        // activity's lifecycle.
        Glide.with(this).load(userImage).apply(RequestOptions.circleCropTransform()).into(userImageImv);

        // The post id rides on each button as its tag, and the listeners read it back from the
        // clicked view; String.valueOf turns a missing tag into "null".
        Approvebtn.setTag(schedulePostId);
        Rejectbtn.setTag(schedulePostId);


        Approvebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Array order is userId, accesstoken, "true" for approve, post id; the reject
                // handler keeps the order with "false".
                ApprovalsFragment.params = new String[]{userId, accesstoken, "true", String.valueOf(view.getTag())};
                finish();
            }
        });


        Rejectbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ApprovalsFragment.params = new String[]{userId, accesstoken, "false", String.valueOf(view.getTag())};
                finish();
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_konnect, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.user_menu) {
            // Returning true marks the click as handled, so the superclass never sees it.
            new AlertDialogBox().GetAlertDialog(this);
            return true;
        }

        return super.onOptionsItemSelected(item);

    }
}
