/*
 * An AsyncTask whose callbacks divide the work. onPreExecute locks the buttons and shows the
 * dialog. doInBackground streams the image to disk and posts percentages to the dialog through the
 * activity's UI thread. onPostExecute and onCancelled both end in handleResult, which re-enables
 * the buttons and refreshes the gallery. The context must be an Activity, because the download
 * loop casts it to one. The progress field is shared between the worker thread and the runnables
 * it posts.
 */
package com.symeza.android.download;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads params[0] into the PhotoCards folder behind a horizontal progress dialog, with both
 * buttons disabled while it runs. Returns existMessage if the file is already there,
 * downloadMessage when the copy finishes, and null on any exception, which deletes the
 * file.
 */
public class ImageDownloader extends AsyncTask<String, Integer, String> {

    private Context context;
    private ProgressDialog progressDialog;
    private File file;
    /**
     * Written by the worker thread and read by each posted runnable when it runs, so a runnable
     * can show a later value than the one current when it was posted.
     */
    int progress;

    private TextView textView;
    private String filePath;
    private String existMessage = "file Exist";
    private String downloadMessage = "file Download";
    private ProgressBar progressBar;
    private String folderName = "PhotoCards";
    Button downloadButton, shareButton;
    /**
     * Set in doInBackground and read by the gallery fallback in handleResult.
     */
    File directory;

    /**
     * The dialog is built once per task here and configured later in onPreExecute.
     */
    public ImageDownloader(Context context, ProgressBar progressBar, TextView textView, Button downloadButton, Button shareButton) {
        this.context = context;
        progressDialog = new ProgressDialog(this.context);
        this.progressBar = progressBar;
        this.textView = textView;
        this.downloadButton = downloadButton;
        this.shareButton = shareButton;
    }

    /**
     * Called only from the runnable posted in doInBackground, so it runs on the UI thread.
     */
    private void updateProgress(int progress) {
        this.progressDialog.setProgress(progress);
    }


    /**
     * Returns true only for the MEDIA_MOUNTED state, so a read-only mount or any other state
     * counts as not mounted.
     */
    public static boolean isExternalStorageMounted() {
        // Check external SD card
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED))
            return true;
        return false;
    }

    /**
     * Asks the media scanner to index the given path with no MIME type given; the completion
     * callback only logs.
     */
    private void scanFile(String path) {

        MediaScannerConnection.scanFile(context,
                new String[]{path}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("TAG", "Finished scanning " + path);
                    }
                });
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            // The file name is the text after the last slash of the URL, with a prefix added: a
            // URL ending in /cards/rose.jpg gives Photo_Cards_rose.jpg. With no slash, lastIndexOf
            // gives -1, so the whole string is used.
            String imageUrl = params[0];
            String name = imageUrl
                    .substring(imageUrl.lastIndexOf('/') + 1);
            name = "Photo_Cards_" + name;
            Log.d("sd is presend : ", "" + isExternalStorageMounted());
            String dirPath = "";
            // Falls back to the app's private files directory when external storage is not
            // mounted.
            if (isExternalStorageMounted()) {
                File externalDir = Environment.getExternalStorageDirectory();
                dirPath = externalDir.toString();
            } else {
                File externalDir = context.getFilesDir();
                dirPath = externalDir.toString();
            }
            Log.d("external Directory", dirPath);
            directory = new File(dirPath, folderName);

            // mkdir creates only the last level. A failure is only logged, and the
            // FileOutputStream below then throws, so the task returns null.
            if (!directory.exists()) {
                if (directory.mkdir()) {
                    Log.d("Directory Create ", "successfully created");
                } else {
                    Log.d("directory", "Not created");
                }
            }

            file = new File(directory, name);
            // An existing file counts as already downloaded and nothing is fetched. existMessage
            // is non-null, so handleResult treats this as a success.
            if (file.exists()) {
                return existMessage;
            }
            // A createNewFile failure is only logged; the FileOutputStream below opens or fails on
            // its own.
            try {
                file.createNewFile();
            } catch (IOException e) {
                Log.e("error to create file", e.getMessage());
            }
            filePath = file.getAbsolutePath();
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.connect();
            InputStream inputstream = connection.getInputStream();

            // Reads in chunks of up to 1 MiB (1048576 bytes).
            int BUFFER_SIZE = 1024 * 1024;
            long downloadlength = 0;
            // getContentLength returns -1 when the server sends no length, which the zero guard in
            // the percent calculation handles.
            int filelength = connection.getContentLength();
            FileOutputStream outputStream = new FileOutputStream(file);
            byte[] buffer = new byte[BUFFER_SIZE];
            int bufferlength = 0;
            // read returns -1 at end of stream; a result of 0 would also end the loop.
            while ((bufferlength = inputstream.read(buffer)) > 0) {
                downloadlength += bufferlength;
                // On cancel, the partial file is deleted and code 105 is published for the cancel
                // toast. The loop then breaks, and the return value is not used, because a
                // cancelled task ends in onCancelled.
                if (isCancelled()) {
                    Log.i("background", "cancle");
                    file.delete();
                    publishProgress(105);
                    break;
                }
                // Percent of the Content-Length, or 0 without one. For example, 524288 of 1048576
                // bytes gives 50.
                progress = filelength > 0 ? (int) (downloadlength * 100) / filelength : 0;
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateProgress(progress);
                    }
                });
                outputStream.write(buffer, 0, bufferlength);
            }
            outputStream.flush();
            outputStream.close();
            inputstream.close();
            connection.disconnect();
            return downloadMessage;
        } catch (Exception e) {
            Log.e("Some errors", e.getMessage());
            // A failed attempt leaves no file that the next one would take as downloaded.
            if (file != null) {
                file.delete();
            }
            return null;
        }
    }

    /**
     * The shared end point for onPostExecute and onCancelled. Any non-null result, including
     * existMessage, gets the success toast.
     */
    protected void handleResult(String result) {
        super.onPostExecute(result);
        // update the UI after background process completed
        progressDialog.dismiss();
        downloadButton.setEnabled(true);
        shareButton.setEnabled(true);

        if (result != null) {
            Toast.makeText(context, "Download Successfully", Toast.LENGTH_SHORT).show();
            // update the Gallery

            try {
                // Broadcasts ACTION_MEDIA_MOUNTED for the whole storage root to ask for a rescan.
                // If sending it throws, only the PhotoCards folder is scanned instead.
                context.sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://"
                                + Environment.getExternalStorageDirectory())));
                Log.d("try block", "Action_media_mounted is called");
            } catch (Exception e) {
                // fall back to scanning the download folder
                scanFile(directory.getAbsolutePath());
                Log.d("catch block is called", "scan file method is called");
            }


        } else if (!isCancelled()) {
            // Reached for a null result only when the task was not cancelled; the cancel path gets
            // its own toast from handleProgress.
            Toast.makeText(context, "Download failed", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Puts progress[0] on the dialog bar. 105 lies outside the 0–100 percent range and acts as the
     * cancel marker that triggers the cancel toast.
     */
    protected void handleProgress(Integer... progress) {
        Log.i("result", "" + progress[0]);
        progressDialog.setProgress(progress[0]);
        switch (progress[0]) {
            case 105:
                Toast.makeText(context, "Cancelled by user", Toast.LENGTH_LONG)
                        .show();
                break;
        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        downloadButton.setEnabled(false);
        shareButton.setEnabled(false);
        // Not cancelable, so back cannot dismiss the dialog while the buttons are disabled. The
        // default maximum of 100 matches the percentages.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Download image");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        handleProgress(progress);
    }

    @Override
    protected void onPostExecute(String result) {
        handleResult(result);
    }

    /**
     * A cancelled task gets no onPostExecute and no further progress updates, so the cancel code
     * and the end of the task are handled here.
     */
    @Override
    protected void onCancelled() {
        handleProgress(105);
        handleResult(null);
    }
}
