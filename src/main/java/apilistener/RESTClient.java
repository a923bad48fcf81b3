/*
 * Runs one GET request on a background thread and hands the response body to a callback tagged
 * with the type given at construction. doInBackground passes the first URL string to
 * makeServiceCall, which sets timeouts and the Authorization token and reads the whole body as
 * text. Any failure gives null. cancel also disconnects the open connection.
 */
package apilistener;

import android.os.AsyncTask;

import com.talnodex.comboplayer.MainActivity;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import utils.IDefines;
import utils.Utils;

public class RESTClient extends AsyncTask<String, Void, String> {
    public String TAG = "RESTClient";
    private HttpURLConnection connection = null;
    private AsyncTaskCompleteListener<String, Integer> callback;
    private int type;

    public RESTClient(AsyncTaskCompleteListener<String, Integer> callback, int type) {
        this.callback = callback;
        this.type = type;
    }

    /**
     * A cancelled task skips onPostExecute, so the callback gets no onTaskComplete for this
     * request.
     */
    public void cancel() {
        cancel(true);
        if (connection != null) {
            connection.disconnect();
        }
    }

    @Override
    protected void onPreExecute() {
        callback.onPrepareTask(type);
    }

    @Override
    protected String doInBackground(String... strings) {
        String data = makeServiceCall(strings[0]);
        return data;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        callback.onTaskComplete(result, type);
    }

    /**
     * Blocks until the body is read or a timeout passes, so it must run off the main thread; it
     * returns null on a bad URL, a timeout or an error status.
     */
    public String makeServiceCall(String reqUrl) {
        String response = null;
        try {
            URL url = new URL(reqUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(IDefines.TIME_OVER_REQUEST);
            connection.setReadTimeout(IDefines.TIME_OVER_REQUEST);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Authorization", Utils.getToken(MainActivity.infoDevices));
            // For status codes of 400 and above, getInputStream throws, so no error body is read
            // and the result stays null.
            InputStream in = new BufferedInputStream(connection.getInputStream());
            response = convertStreamToString(in);
        } catch (Exception e) {
            if (connection != null)
                connection.disconnect();
        }
        return response;
    }

    /**
     * Reads with the platform default charset. Every line, including the last, ends with '\n', and
     * an empty body gives "". A read that fails partway gives null, not the part read.
     */
    private String convertStreamToString(java.io.InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                // Closed in finally so the stream is released whether the loop ends normally or by
                // an exception.
                is.close();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return sb.toString();
    }
}
