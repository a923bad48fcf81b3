/*
 * Downloads one subtitle file on a background thread and reports where it was saved.
 * doInBackground uses only the first SubLink. A link containing "http" is fetched as it is;
 * anything else is added as an id to a base address decoded from MainActivity.encodeParam. The
 * body is copied into a file in a download directory derived from the video name. onPostExecute
 * passes the file's absolute path, or null on any failure, to the callback tagged
 * IDefines.HTTP_DOWNLOAD.
 */
package apilistener;

import android.os.AsyncTask;

import com.nostra13.universalimageloader.utils.IoUtils;
import com.talnodex.comboplayer.MainActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import model.SubLink;

import utils.AESDecode;
import utils.IDefines;
import utils.Utils;

public class HttpDownloadSub extends AsyncTask<SubLink, Void, String> {
    private AsyncTaskCompleteListener<String, Integer> callback;
    private HttpURLConnection connection = null;
    private File pathFiledonwload;
    private String nameVideo;

    public HttpDownloadSub(AsyncTaskCompleteListener<String, Integer> callback, String nameVideo) {
        this.callback = callback;
        this.nameVideo = nameVideo;
    }

    public void cancel() {
        cancel(true);
    }

    @Override
    protected void onPreExecute() {
        callback.onPrepareTask(IDefines.HTTP_DOWNLOAD);
    }

    @Override
    protected String doInBackground(SubLink... subLinks) {
        String response = null;
        String name = subLinks[0].getName().trim();
        OutputStream output = null;
        try {
            String link = subLinks[0].getLink().toString().trim();
            String urlDownloadSub = "";
            if (link != null && link.contains("http")) {
                urlDownloadSub = link;
            } else {
                urlDownloadSub = AESDecode.getDecodeData(MainActivity.encodeParam.getDOWNLOAD_URL(), MainActivity.encodeParam.getKEY()) + "" +
                        "&id=" + link;
            }
            URL url = new URL(urlDownloadSub);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(IDefines.TIME_OVER_REQUEST);
            connection.setReadTimeout(IDefines.TIME_OVER_REQUEST);
            connection.setRequestMethod("GET");
            // Each request carries the token from Utils.getToken as its Authorization header.
            connection.setRequestProperty("Authorization", Utils.getToken(MainActivity.infoDevices));
            // Connect now
            connection.connect();
            // HttpURLConnection throws here for status codes of 400 and above, which goes to the
            // catch and yields null.
            InputStream input = new BufferedInputStream(connection.getInputStream(), 8192);
            // Output stream
            pathFiledonwload = new File(Utils.getExternalDownloadDir(Utils.getUniqueFileName(nameVideo)).getAbsolutePath() + File.separator + Utils.getUniqueFileName(name));
            output = new FileOutputStream(pathFiledonwload);

            byte data[] = new byte[1024];
            int count;
            // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }

            output.flush();
            // closing streams
            output.close();
            input.close();
            connection.disconnect();
            // Set only after the whole body is written and the streams closed, so a null response
            // means the download did not complete.
            response = pathFiledonwload.getAbsoluteFile().toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            IoUtils.closeSilently(output);
            // Closes the socket the input stream reads from.
            if (connection != null)
                connection.disconnect();
        }
        return response;
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        callback.onTaskComplete(response, IDefines.HTTP_DOWNLOAD);
    }
}
