/*
 * Background POST that reports an alert status update, passing params 0 to 2 to
 * AlertsPostSeen.post in that order; an IOException is only logged, and the result is always null.
 */
package GalsaTix;

import Utils.AlertsPostSeen;

import android.os.AsyncTask;

import java.io.IOException;

public class AlertSeen extends AsyncTask<String, Void, String> {

    @Override
    protected String doInBackground(String... params) {
        try {
            new AlertsPostSeen().post("http://api.alerts-backend.example/v2.0/AlertUpdateStatus",
                    params[0],
                    params[1],
                    params[2]);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
