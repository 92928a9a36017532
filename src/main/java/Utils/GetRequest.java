/*
 * Runs blocking HTTP GET requests through OkHttp and returns either the response body text or its
 * Content-Type header.
 */
package Utils;

import android.util.Log;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GetRequest {

    OkHttpClient client = new OkHttpClient();

    public String run(String url) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .build();
        // Each call rebuilds the shared client with a 30-minute read timeout and stores it back.
        // Because execute() blocks the thread, neither method can run on the Android main thread.
        client = client.newBuilder()
                .readTimeout(30, TimeUnit.MINUTES).build();


        Response response = client.newCall(request).execute();
        return response.body().string();
    }

    public String getContentType (String url) throws IOException {
        Log.d("URL",url);
        Request request = new Request.Builder()
                .url(url)
                .build();
        client = client.newBuilder()
                .readTimeout(30, TimeUnit.MINUTES).build();


        // Try-with-resources closes the response. The method returns null when the server sends no
        // Content-Type header.
        try (Response response = client.newCall(request).execute()) {
            return response.header("Content-Type");
        }


    }

}
