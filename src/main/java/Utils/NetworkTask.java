/*
 * Checks for an active network connection through Android's ConnectivityManager, and for internet
 * reachability through a DNS lookup.
 */
package Utils;

import android.content.Context;
import android.net.ConnectivityManager;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class NetworkTask {

    public  boolean isNetworkAvailable(Context context){
        ConnectivityManager connectivityManager  = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo() returns null when no network is active, which the first check
        // turns into false.
        return connectivityManager.getActiveNetworkInfo()!= null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    public boolean isInternetAvailable() {
        try {
            // The DNS lookup blocks the thread. An InetAddress never equals a String, so any name
            // that resolves returns true.
            InetAddress ipAddr = InetAddress.getByName("www.google.com");
            return !ipAddr.equals("");

        } catch (UnknownHostException e) {
            // Host lookup failed, treat as offline
        }
        return false;
    }
}
