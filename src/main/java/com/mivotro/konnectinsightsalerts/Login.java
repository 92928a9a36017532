/*
 * Signs the user in and prepares push delivery before opening the main screen. The button sends
 * the typed username and password through LoginTask, which posts them to AlertAppLogin off the UI
 * thread and reads the JSON reply on it. On status "1" with a non-empty access token, the user id
 * and token are saved to the "credentials" preferences and three Firebase messaging topics are
 * subscribed one after another. Then a notification channel is created on Android 8.0 and later,
 * and the username is saved for the next visit's autocomplete. MainActivity starts only after the
 * third subscription succeeds.
 */
package com.mivotro.konnectinsightsalerts;

import Modal.LoginModal;

import Utils.NetworkTask;
import Utils.PostRequest;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends AppCompatActivity {

    Button login;
    AutoCompleteTextView username;
    EditText password;
    List<LoginModal> loginModalList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //Full screen

        setContentView(R.layout.activity_login);

        username = findViewById(R.id.username_login);
        password = findViewById(R.id.password_login);
        login = findViewById(R.id.btn_login);

        // The "username" file holds only the last successfully signed-in name, written near the
        // end of onPostExecute. If it has any entry, that single name becomes the only
        // autocomplete suggestion.
        SharedPreferences sharedPreferences = getSharedPreferences("username" , MODE_PRIVATE);
        if(sharedPreferences.getAll().size() != 0 ) {

            String usernameSP = sharedPreferences.getString("username", null);

            // Get the string array
            String[] usernames = {usernameSP};
            // Create the adapter and set it to the AutoCompleteTextView
            ArrayAdapter<String> adapter =
                    new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, usernames);

            username.setAdapter(adapter);
        }
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields are sent as typed, with no emptiness check; the server reply decides
                // whether they are valid.
                String[] credentials = {String.valueOf(username.getText()) , String.valueOf(password.getText())};
                // Without a network the task is not started and only a toast is shown.
                if(new NetworkTask().isNetworkAvailable(view.getContext())) {
                    LoginTask loginTask = new LoginTask();
                    loginTask.execute(credentials);
                }else{
                    Toast.makeText(view.getContext(), "Please Connect to Internet", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Shows a non-cancelable progress dialog, posts the credentials in the background and parses
     * the reply in onPostExecute, which dismisses the dialog at its end on every path.
     */
    public class LoginTask extends AsyncTask<String , Void  , String>{

        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(Login.this);
            progressDialog.setTitle("Please Wait..");
            progressDialog.setMessage("Loading…");
            progressDialog.setCancelable(false); // disable dismiss by tapping outside of the dialog
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String hostUrl = getString(R.string.host_url)+ "v2.0/AlertAppLogin?";
            // "UHE" stays as the result only when the host cannot be resolved, because
            // UnknownHostException is a subclass of IOException and is caught first. Any other I/O
            // failure returns null instead.
            String response = "UHE";
            try {
                response = new PostRequest().loginPostRequest(hostUrl , params[0] , params[1]);
            } catch (UnknownHostException e) {
            } catch (IOException e) {
                e.printStackTrace();
                response = null;
            }
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            JSONObject jsonObject;
            // A null result shows no message; the dialog is only dismissed.
            if(s != null) {
                if (s.equals("UHE")) {
                    Toast.makeText(getApplicationContext(), "Please Check your Internet", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                } else {
                    try {
                        jsonObject = new JSONObject(s);
                        // Replies come in two shapes. One is an "error" object whose message is
                        // shown. The other is a "doc" array whose first element carries StatusId
                        // and, on success, UserId and AccessToken.
                        if (jsonObject.has("error")) {
                            String errorMessage = jsonObject.getJSONObject("error").getString("message");
                            Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                        } else if (jsonObject.has("doc")) {
                            JSONObject object = jsonObject.getJSONArray("doc").getJSONObject(0);
                            String statusID = object.getString("StatusId");

                            if (object.has("AccessToken")) {
                                String userId = object.getString("UserId");
                                String accesstoken = object.getString("AccessToken");
                                // Status "1" with an empty token shows a toast and stores nothing,
                                // so the user stays on this screen.
                                if (statusID.equals("1") && accesstoken.equals("")) {
                                    Toast.makeText(getApplicationContext(), "Please contact Acme Alerts", Toast.LENGTH_SHORT).show();
                                } else if (statusID.equals("1") && !accesstoken.equals("")) {
                                    // These are the values InstagramApprovalDetails reads to
                                    // authorise its requests.
                                    SharedPreferences sharedPreferences = getSharedPreferences("credentials", MODE_PRIVATE);
                                    SharedPreferences.Editor editor;
                                    editor = sharedPreferences.edit();
                                    //Editor for credentials
                                    editor.putString("userId", userId);
                                    editor.putString("accesstoken", accesstoken);
                                    editor.apply();
                                    //End

                                    //Subscribing Alert Channel
                                    FirebaseMessaging.getInstance().subscribeToTopic(userId + "A")
                                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                @Override
                                                public void onComplete(@NonNull Task<Void> task) {
                                                    // Each subscription starts only from the previous
                                                    // one's success callback, so for UserId "42" the
                                                    // topics are joined in the order "42A", "42MA",
                                                    // "42IA". A failure at any step ends the chain with
                                                    // no message, and the user stays on this screen with
                                                    // credentials already saved.
                                                    if (task.isSuccessful()) {
                                                        //Subscribing Main Alert Channel
                                                        FirebaseMessaging.getInstance().subscribeToTopic(userId + "MA")
                                                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                    @Override
                                                                    public void onComplete(@NonNull Task<Void> task) {
                                                                        if (task.isSuccessful()) {
                                                                            //Subscribing IA Channel
                                                                            FirebaseMessaging.getInstance().subscribeToTopic(userId + "IA")
                                                                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                        @Override
                                                                                        public void onComplete(@NonNull Task<Void> task) {
                                                                                            if (task.isSuccessful()) {
                                                                                                // Notification channels exist only from API 26;
                                                                                                // creating a channel whose id already exists does
                                                                                                // not add a second one, so repeated logins are fine.
                                                                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                                                                                                    // Create channel to show notifications.
                                                                                                    String channelId  = getString(R.string.default_notification_channel_id);
                                                                                                    String channelName = getString(R.string.channel_name);
                                                                                                    String channelDescription = getString(R.string.channel_description);
                                                                                                    NotificationChannel notificationChannel = new NotificationChannel(channelId,
                                                                                                            channelName,  NotificationManager.IMPORTANCE_HIGH);
                                                                                                    notificationChannel.enableLights(true);
                                                                                                    notificationChannel.setLightColor(Color.RED);
                                                                                                    notificationChannel.enableVibration(true);
                                                                                                    // The pattern alternates off and on durations in
                                                                                                    // milliseconds, starting with a 100 ms wait before
                                                                                                    // the first 200 ms vibration.
                                                                                                    notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                                                                                                    notificationChannel.setDescription(channelDescription);

                                                                                                    NotificationManager notificationManager = getSystemService(NotificationManager.class);
                                                                                                    notificationManager.createNotificationChannel(notificationChannel);
                                                                                                }

                                                                                                // The username is stored only after all three
                                                                                                // subscriptions succeed, so a failed attempt never
                                                                                                // becomes the next autocomplete suggestion.
                                                                                                SharedPreferences sharedPreferences = getSharedPreferences("username", MODE_PRIVATE);
                                                                                                SharedPreferences.Editor editor;
                                                                                                editor = sharedPreferences.edit();
                                                                                                editor.putString("username", String.valueOf(username.getText()));
                                                                                                editor.apply();

                                                                                                Intent intent = new Intent(Login.this, MainActivity.class);
                                                                                                startActivity(intent);
                                                                                                // finish removes the login screen, so Back from
                                                                                                // MainActivity does not return here.
                                                                                                finish();
                                                                                            }
                                                                                        }
                                                                                    });
                                                                        }
                                                                    }
                                                                });
                                                    }
                                                }
                                            });

                                }
                            } else if (statusID.equals("0")) {
                                // Reached when the doc entry has no AccessToken and StatusId is
                                // "0"; the server's Status text is shown as received.
                                String statusText = object.getString("Status");
                                Toast.makeText(getApplicationContext(), statusText, Toast.LENGTH_SHORT).show();
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Runs as soon as the subscription chain has been started, since its callbacks arrive
            // later; the dialog is therefore gone while the subscriptions are still pending.
            progressDialog.dismiss();
        }
    }
}
