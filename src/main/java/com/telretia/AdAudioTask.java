/*
 * Downloads a file from a URL on a background thread, saves it in app-private storage, and hands
 * an integer result code to the controller on the UI thread. doInBackground returns success,
 * not-found, malformed-URL or error. onPostExecute passes that code to audioAdRetrieved. Each
 * successful download replaces the same stored file.
 */
package com.telretia;

import android.content.Context;
import android.os.AsyncTask;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class AdAudioTask extends AsyncTask<String, Integer, Integer>
{

    private AdController controller;
    private Context context;

    public AdAudioTask(AdController adController, Context appContext)
    {
        super();
        controller = adController;
        context = appContext;
    }

    /**
     * Only params[0] is read, as the URL. Any response other than 200 or 404 falls through to the
     * final error return after the connection is disconnected.
     */
    protected Integer doInBackground(String params[])
    {
        HttpURLConnection httpurlconnection = null;
        FileOutputStream fileoutputstream;
        InputStream inputstream;
        byte buffer[];
        try{
            httpurlconnection = (HttpURLConnection)(new URL(params[0])).openConnection();
            httpurlconnection.setRequestMethod(AdJSInterface.k(""));
            httpurlconnection.setConnectTimeout(5000);
            httpurlconnection.connect();
            switch(httpurlconnection.getResponseCode()) {

                case HttpURLConnection.HTTP_OK:
                {
                inputstream = httpurlconnection.getInputStream();
                fileoutputstream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
                buffer = new byte[128];
                int count;
                try{
                // read returns -1 at end of stream, which ends the loop. Data is copied in chunks
                // of up to 128 bytes.
                while ((count = inputstream.read(buffer)) > 0) {
                    fileoutputstream.write(buffer, 0, count);
                }
                } finally {
                // Streams are closed whether or not the download completed
                try{
                    inputstream.close();
                }
                catch(IOException ignored) {
                }
                finally {
                    // This sits in the inner finally so the output file is closed even if closing
                    // the input fails. An IOException thrown here reaches the outer catch and
                    // yields resultError.
                    fileoutputstream.flush();
                    fileoutputstream.close();
                }
                }
            return resultSuccess;
                }
            case HttpURLConnection.HTTP_NOT_FOUND:
                return resultNotFound;

            }
            } catch(MalformedURLException e) {
                return resultMalformedUrl;
            } catch(IOException e) {
                return resultError;
            } catch(Exception e){
                return resultError;
            } finally {
                // Runs on every path, including the returns inside the try.
                if(httpurlconnection != null) {
                    httpurlconnection.disconnect();
                }
            }
       // any other response code: nothing was downloaded
       return resultError;
}

    protected void onProgressUpdate(Integer[] progress) {

    }

    protected void onCancelled()
    {
        AdLog.d("LBAdController", AdEncryption.i(""));
        super.onCancelled();
    }

    protected void onPostExecute(Integer result)
    {
        // Runs on the UI thread with the code from doInBackground. It is not called for a
        // cancelled task, where onCancelled runs instead.
        controller.audioAdRetrieved(result);
    }

    protected void onPreExecute()
    {
    }

    /**
     * Opened with MODE_PRIVATE, so each download overwrites this file instead of appending to it.
     */
    private final String fileName = "audioads.mp3";
    /**
     * These codes reach audioAdRetrieved.
     */
    private final int resultSuccess = 0;
    private final int resultMalformedUrl = 2;
    private final int resultError = 3;
    private final int resultNotFound = 4;
}
