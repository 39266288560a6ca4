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
        fileName = "audioads.mp3";
        resultSuccess = 0;
        resultMalformedUrl = 2;
        resultError = 3;
        resultNotFound = 4;
        controller = adController;
        context = appContext;
    }

    protected Integer doInBackground(String params[])
    {
        int i = resultSuccess;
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

                case 200:
                {
                inputstream = httpurlconnection.getInputStream();
                fileoutputstream = context.openFileOutput("audioads.mp3", 0);
                buffer = new byte[128];
                int count;
                try{
                for (; (count = inputstream.read(buffer)) > 0; fileoutputstream.write(buffer, 0, count)) {
                }
                } finally {
                // Streams are closed whether or not the download completed
                try{
                    inputstream.close();
                }
                catch(IOException ignored) {
                }
                finally {
                    fileoutputstream.flush();
                    fileoutputstream.close();
                }
                }
            i = resultSuccess;
            return Integer.valueOf(i);
                }
            case 404:
                i = resultNotFound;
                return Integer.valueOf(i);

            }
            } catch(MalformedURLException e) {
                return Integer.valueOf(resultMalformedUrl);
            } catch(IOException e) {
                return Integer.valueOf(resultError);
            } catch(Exception e){
                return Integer.valueOf(resultError);
            } finally {
                if(httpurlconnection != null) {
                    httpurlconnection.disconnect();
                }
            }
       // any other response code: nothing was downloaded
       i = resultError;
       return Integer.valueOf(i);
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
        controller.audioAdRetrieved(result);
    }

    protected void onPreExecute()
    {
    }

    private final String fileName;
    private final int resultSuccess;
    private final int resultMalformedUrl;
    private final int resultError;
    private final int resultNotFound;
}
