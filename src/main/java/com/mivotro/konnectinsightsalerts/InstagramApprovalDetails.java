/*
 * Shows one Instagram post awaiting approval, read from intent extras, and lets the user approve
 * it, share its media to the Instagram app, or remove it. onCreate parses the attachments extra
 * into arrayList, whose URLs fill the grid. Tapping a grid image opens a dialog whose approve
 * button runs postToInstagram when no reference extra is present, or goes straight to DownloadTask
 * when one is. postToInstagram reports the approval to the server and, on success with a real grid
 * index, records the post in Realm and starts DownloadTask for that attachment. DownloadTask saves
 * a video to external storage or loads an image as a bitmap, copies the message to the clipboard
 * and hands the media to shareToInstagram.
 */
package com.mivotro.konnectinsightsalerts;

import Adaptor.GridViewAdaptor;

import Fragments.InstagramPostFragment;
import Fragments.InstagramRecentFragment;

import Modal.RecentModal;

import Utils.AlertDialogBox;
import Utils.GetBitmap;
import Utils.GetRequest;
import Utils.NetworkTask;
import Utils.PostRequest;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InstagramApprovalDetails extends AppCompatActivity {
    TextView userNametxt , timetxt , screenNametxt , messagetxt;
    ImageView userImageImv , imageAttachment , instafullImage , removeForever;
    /**
     * All of these except accesstoken and userId come from intent extras in onCreate. The two
     * credentials are read from the "credentials" preferences that Login writes after a successful
     * sign-in. A non-null reference changes what the delete and approve buttons do: delete removes
     * the local Realm entry, and approve shares without calling the server.
     */
    String userName , time , screenName , message , userImage , attachments , schedulePostId , scheduleDetailId , accesstoken , userId, reference;
    GridView gridView;
    ArrayList<String> arrayList;
    Realm realm;
    /**
     * Index of the post in the list that opened this screen; deleteDatafromRealm uses it as an
     * index into all stored RecentModal rows.
     */
    int recyclerViewPosition ;
    /**
     * Starts empty, so the loop in onCreate runs zero times if the attachments string fails to
     * parse.
     */
    JSONArray jsonArray = new JSONArray();
    int gridViewSingleImagePositon;
    int size;

    /**
     * Request code for the storage permission asked for by the approve button; when permission is
     * missing, that tap only asks for it and does nothing else.
     */
    private static final int REQUEST_PERMISSIONS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instagram_approval_details);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Realm must be initialised before getDefaultInstance; the instance is kept for
        // addDataInRealm and deleteDatafromRealm.
        Realm.init(this);
        realm = Realm.getDefaultInstance();

        instafullImage=findViewById(R.id.alert_dialoge_image);
        gridView=findViewById(R.id.instagram_usage_example_gridview);
        removeForever = findViewById(R.id.delete_forever);
        removeForever.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posts opened from the stored list are deleted locally. Others are reported to
                // the server with index -1, which postToInstagram treats as "do not save or
                // share".
                if(reference!= null){
                    deleteDatafromRealm(recyclerViewPosition);
                }else {
                    if (new NetworkTask().isNetworkAvailable(InstagramApprovalDetails.this)) {
                        String[] details = {"true", String.valueOf(-1)}; //To check approved or not and position
                        new postToInstagram().execute(details);
                    } else {
                        Toast.makeText(InstagramApprovalDetails.this, "Please Check Internet", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });


        // Both values are written by Login after a successful sign-in; before that both read as
        // null.
        SharedPreferences sharedPreferences = getSharedPreferences("credentials" , MODE_PRIVATE);
        accesstoken = sharedPreferences.getString("accesstoken" , null);
        userId = sharedPreferences.getString("userId" , null);


        userImageImv = findViewById(R.id.instagram_user_image_d);
        userNametxt = findViewById(R.id.instagram_user_name_d);
        timetxt = findViewById(R.id.instagram_time_d);
        screenNametxt = findViewById(R.id.instagram_screenname_d);
        messagetxt = findViewById(R.id.instagram_message_d);
        // Every caller must start this activity with extras, since getExtras() is dereferenced
        // directly on each of these lines.
        userName = getIntent().getExtras().getString("userName");
        time = getIntent().getExtras().getString("time");
        screenName = getIntent().getExtras().getString("screenName");
        message = getIntent().getExtras().getString("message");
        userImage = getIntent().getExtras().getString("userImage");
        schedulePostId = getIntent().getExtras().getString("schedulePostId");
        scheduleDetailId =  getIntent().getExtras().getString("scheduleDetailId");
        attachments = getIntent().getExtras().getString("attachments"); //this is a stringified JSON array
        reference = getIntent().getExtras().getString("reference");
        recyclerViewPosition = getIntent().getExtras().getInt("position");
        arrayList = new ArrayList<>();
        // Without attachments the grid gets no adapter and no click handling, so only the text
        // fields and avatar are shown.
        if(attachments != null){

            try {
                // A malformed string leaves jsonArray as the empty array it was initialised with.
                jsonArray = new JSONArray(attachments);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Each element is kept as a string, so ["u1","u2"] gives arrayList [u1, u2]. An
            // element that getString rejects is skipped and the rest are still added.
            for(int i=0; i<jsonArray.length(); i++) {
                try {
                    // adding image  to list
                    arrayList.add(jsonArray.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            gridView.setAdapter(new GridViewAdaptor(InstagramApprovalDetails.this, arrayList));
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {

                    gridViewSingleImagePositon = i;

                    // A new dialog is built on each tap, showing the tapped attachment at full
                    // size with an approve button bound to that index i.
                    final Dialog alertDialog = new Dialog(InstagramApprovalDetails.this,R.style.CustomDialog);
                    alertDialog.setContentView(R.layout.custom_dialogue);
                    alertDialog.setTitle("Share Post");
                    ImageView customDialogImg = alertDialog.findViewById(R.id.custom_dialogue_image);
                    Glide.with(view.getContext())
                            .load(arrayList.get(i)) // image url
                            .into(customDialogImg);

                    //Gets approve button from dialog
                    //Works When approve button is clicked from the dialog
                    Button approve = alertDialog.findViewById(R.id.custom_dialogue_btn_approve);
                    approve.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //Requisting for permission
                            if (ContextCompat.checkSelfPermission(InstagramApprovalDetails.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(InstagramApprovalDetails.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS);

                            } else {
                                // Posts without a reference must first be approved on the server;
                                // postToInstagram downloads arrayList.get(i) itself after success.
                                // Posts with a reference skip the server call and go straight to
                                // download and share.
                                if(reference == null){
                                    if (new NetworkTask().isNetworkAvailable(InstagramApprovalDetails.this)) {
                                        String[] details = {"true", String.valueOf(i)}; //To check approved or not and position
                                        new postToInstagram().execute(details);
                                    } else {
                                        Toast.makeText(InstagramApprovalDetails.this, "Please Check Internet", Toast.LENGTH_SHORT).show();
                                    }
                                }else {
                                    DownloadTask download = new DownloadTask();
                                    download.execute(arrayList.get(i));
                                }
                            }
                        }
                    });
                    alertDialog.show();
                }
            });


        }

        recyclerViewPosition = getIntent().getExtras().getInt("position");
        size = getIntent().getExtras().getInt("size");

        userNametxt.setText(userName);
        timetxt.setText(time);
        screenNametxt.setText(screenName);
        messagetxt.setText(message);
        // circleCropTransform crops the avatar to a circle before it is placed in the view.
        Glide.with(this)
                .load(userImage)
                .apply(RequestOptions.circleCropTransform())
                .into(userImageImv);
    }


    //    Method to create menu item in action bar

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_konnect, menu);
        return true;
    }

    /**
     * Only the user menu item is handled here, by opening the dialog built by AlertDialogBox;
     * other items fall through to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.user_menu) {
            new AlertDialogBox().GetAlertDialog(InstagramApprovalDetails.this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches one attachment URL and shares it. doInBackground checks the content type, then
     * either streams a video to sample.mp4 on external storage or loads an image into bitmap.
     * onPostExecute copies the post message to the clipboard and passes the media to
     * shareToInstagram. The returned string means different things per branch: for video, null is
     * success and any other value is an error text; for an image, it is the content type.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {

        ProgressDialog progressDialog;

        // Download Task class defination to download and save the image to the local storage path
        private String url;
        /**
         * Stays "image" when the content type lookup throws, so a failed lookup falls through to
         * the image branch.
         */
        private String contentType = "image"; //default gallery type
        private Bitmap bitmap;

        @Override
        protected String doInBackground(final String... arg0) {
            url = arg0[0];
            try {
                contentType = new GetRequest().getContentType(arg0[0]);
            } catch (IOException e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
            // Any type string containing "video", such as "video/mp4", takes the streaming branch;
            // every other type is handled as an image.
            if (contentType.contains("video")) {

                InputStream input = null;
                OutputStream output = null;
                HttpURLConnection connection = null;
                try {
                    URL url = new URL(arg0[0]);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.connect();
                    // expect HTTP 200 OK, so we don't mistakenly save error report
                    // instead of the file
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        return "Server returned HTTP " + connection.getResponseCode()
                                + " " + connection.getResponseMessage();
                    }

                    // this will be useful to display download percentage
                    // might be -1: server did not report the length
                    int fileLength = connection.getContentLength();

                    // download the file
                    input = connection.getInputStream();
                    // Every video overwrites the same fixed path, which onPostExecute later wraps
                    // in a FileProvider URI.
                    output = new FileOutputStream(Environment.getExternalStorageDirectory().getPath() + "/sample.mp4");

                    // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
                    byte data[] = new byte[4096];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        // stop if the task was cancelled
                        if (isCancelled()) {
                            input.close();
                            return null;
                        }
                        total += count;
                        // publishing the progress....
                        if (fileLength > 0) // only if total length is known
                            publishProgress((int) (total * 100 / fileLength));
                        output.write(data, 0, count);
                    }
                } catch (Exception e) {
                    progressDialog.dismiss();
                    return e.toString();
                } finally {
                    try {
                        if (output != null)
                            output.close();
                        if (input != null)
                            input.close();
                    } catch (IOException ignored) {
                        progressDialog.dismiss();
                    }

                    if (connection != null)
                        connection.disconnect();
                }
                // null tells onPostExecute that the video was saved completely.
                return null;
            }
            try {
                // Image branch: the bitmap is kept in a field so onPostExecute, on the UI thread,
                // can turn it into a shareable URI.
                bitmap = new GetBitmap().getBitmapFromURL(url);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return contentType;
        }

        // This method will be called before execution, which is used to show a dialog box to inform
        // that a background process is running
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //show progress
            progressDialog = new ProgressDialog(InstagramApprovalDetails.this);
            progressDialog.setTitle("Please Wait..");
            progressDialog.setMessage("Loading…");
            progressDialog.setCancelable(false); // disable dismiss by tapping outside of the dialog
            progressDialog.show();
        }

        // This method will be invoked when ever a progress is made or updated
        @Override
        protected void onProgressUpdate(Integer... integers) {
            super.onProgressUpdate(integers);
        }

        // This method is invoked when the background process execution is completed
        @Override
        protected void onPostExecute(String s) {
            //setting to clipboard

            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // Only the media goes into the share intent, so the post text reaches the other app
            // only through this clipboard entry labelled "instagramText".
            ClipData clip = ClipData.newPlainText("instagramText", message);
            clipboard.setPrimaryClip(clip);

            // Dismiss the progressbar after completion
            progressDialog.dismiss();
            //opening image share intent to share

            if (contentType.contains("video")) {
                // s is null once the video is saved, else what went wrong
                if (s != null) {
                    Toast.makeText(InstagramApprovalDetails.this, "some error Occured please try again later", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The authority is the package name plus ".fileprovider"; it must match a provider
                // declared for the app for getUriForFile to return a URI.
                shareToInstagram(FileProvider.getUriForFile(InstagramApprovalDetails.this, getPackageName() + ".fileprovider",
                        new File(Environment.getExternalStorageDirectory().getPath() + "/sample.mp4")), "video");

            } else {

                //opening image share intent to share
                Uri uri = null;
                try {
                    // If the conversion throws, the toast is shown and shareToInstagram still runs
                    // with uri left null.
                    uri = new GetBitmap().getImageUri(getApplicationContext(), bitmap);
                } catch (Exception e) {
                    Toast.makeText(InstagramApprovalDetails.this, "some error Occured please try again later", Toast.LENGTH_SHORT).show();
                }
                shareToInstagram(uri, "image");
                // Only the image branch closes this screen after sharing; after a video share the
                // activity stays open.
                finish();
            }
        }
    }

    private void shareToInstagram(Uri uri, String type) {
        PackageManager packManager = getPackageManager();
        Intent intent = packManager.getLaunchIntentForPackage("com.instagram.android");
        if (intent != null) {
            // The application exists
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType(type + "/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Broadcast to specific application package
            intent.setPackage("com.instagram.android");
            startActivity(intent);
        } else {
            // The application does not exist
            // Open Google play
            intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("market://details?id=com.instagram.android"));
            startActivity(intent);
        }
    }

    /**
     * Sends the approval flag from params[0] to PublishUpdateStatus and keeps params[1] as the
     * grid index. A null response or a body without a "doc" array gives one error toast. Otherwise
     * each "doc" entry is checked: StatusId 0 shows the error toast, and StatusId 1 with an index
     * other than -1 saves the post to Realm and downloads that attachment for sharing.
     */
    public class postToInstagram extends AsyncTask<String , Void , String> {
        int position ;

        @Override
        protected String doInBackground(String... params) {
            // -1 comes from the delete icon; 0 and up come from a grid tap.
            position = Integer.valueOf(params[1]);
            String hostUrl = getString(R.string.host_url)+"v2.0/PublishUpdateStatus?";
            String response = null;
            try {
                // An IOException leaves response null, which onPostExecute reports as an error.
                response = new PostRequest().instagramPost(hostUrl, userId, accesstoken, schedulePostId, scheduleDetailId, params[0], "");
            } catch (IOException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            JSONObject jsonObject = null;
            // This local array shadows the activity's attachments field of the same name.
            JSONArray jsonArray = null;
            try {
                if (s != null) {
                    jsonObject = new JSONObject(s);
                    jsonArray = jsonObject.getJSONArray("doc");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonArray == null) {
                Toast.makeText(InstagramApprovalDetails.this, "Sorry some error occured please try later", Toast.LENGTH_SHORT).show();
                return;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    int status = jsonArray.getJSONObject(i).getInt("StatusId");
                    if (status == 0) {

                        Toast.makeText(InstagramApprovalDetails.this, "Sorry some error occured please try later", Toast.LENGTH_SHORT).show();
                    } else if (status == 1) {
                        if(position != -1) { //we use -1 to delete
                            RecentModal post = new RecentModal();
                            post.setUserName(userName);
                            post.setScreenname(screenName);
                            post.setUserImageurl(userImage);
                            post.setTime(time);
                            post.setAttachments(attachments);
                            post.setMessage(message);
                            post.setProfileType("Twitter");
                            addDataInRealm(post);
                            DownloadTask download = new DownloadTask();
                            // The download starts only after the Realm write has committed; with
                            // several successful "doc" entries, one download starts per entry.
                            download.execute(arrayList.get(position));
                        }
                    }
                    // Runs for every entry that parsed, including StatusId 0 and any other value.
                    InstagramPostFragment.fetchFeed = true;

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Copies six fields from the unmanaged RecentModal into a new managed object inside one write
     * transaction on the Realm instance opened in onCreate.
     */
    public void addDataInRealm(RecentModal data){

        //Saving data in Realm
        realm.beginTransaction();
        RecentModal recentObject = realm.createObject(RecentModal.class);
        recentObject.setUserName(data.getUserName());
        recentObject.setTime(data.getTime());
        recentObject.setScreenname(data.getScreenname());
        recentObject.setMessage(data.getMessage());
        recentObject.setUserImageurl(data.getUserImageurl());
        recentObject.setAttachments(data.getAttachments());
        realm.commitTransaction();
        //End Realm


    }

    /**
     * position is used as an index into all RecentModal rows in the order findAll returns them.
     * After the delete commits, the recent list's static flag is set and the screen closes.
     */
    public void deleteDatafromRealm(int position){
        RealmResults<RecentModal> realmResults = realm.where(RecentModal.class).findAll();
        realm.beginTransaction();
        realmResults.deleteFromRealm(position);
        realm.commitTransaction();
        InstagramRecentFragment.fetchFeed = true;
        finish();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }
}
