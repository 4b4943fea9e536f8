/*
 * Downloads an image into the PhotoCards folder the same way ImageDownloader does, but shows
 * progress inline. The worker makes the given ProgressBar and TextView visible and sets a
 * percentage on them through the activity's UI thread, while a spinner dialog stays up. On any
 * non-null result, handleResult hides the inline views, refreshes the gallery and passes the saved
 * file's absolute path to the activity's onImageDownloaded. A null result shows a failure toast
 * unless the task was cancelled, and the cancel code here is 3. The context must be an Activity,
 * because the download loop casts it to one.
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
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.symeza.android.activity.ViewAndDownloadImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ViewImageDownloader extends AsyncTask<String, Integer, String> {

    private ProgressDialog progressDialog;
    private File file;
    /**
     * Receives the file path on every non-null result, including when the file already existed.
     */
    ViewAndDownloadImageActivity activity;

    private Context context;
    private ProgressBar progressBar;
    private TextView textView;

    private String filePath, existMessage = "file Exist",
            downloadMessage = "file Download", folderName = "PhotoCards";
    Button downloadButton;
    Button shareButton;
    /**
     * Written by the worker thread and read by the posted runnables when they run.
     */
    int progress;
    File directory;

    /**
     * The dialog is built here once per task; onPreExecute sets its message and shows it.
     */
    public ViewImageDownloader(Context context, ProgressBar progressBar,
                               TextView textView, ViewAndDownloadImageActivity activity,Button downloadButton,Button shareButton) {
        this.context = context;
        progressDialog = new ProgressDialog(this.context);
        this.progressBar = progressBar;
        this.textView = textView;
        this.activity = activity;
        this.downloadButton = downloadButton;
        this.shareButton = shareButton;

    }

    /**
     * The bar and the label show the same 0–100 percent. Called only from the posted runnable, on
     * the UI thread.
     */
    private void updateProgress(int progress) {
        this.progressBar.setProgress(progress);
        this.textView.setText(progress + "%");
    }

    /**
     * Returns true only for MEDIA_MOUNTED, so a read-only mount counts as not mounted.
     */
    public static boolean isExternalStorageMounted() {
        // Check external SD card
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED))
            return true;
        return false;
    }

    private void scanFile(String path) {
        MediaScannerConnection.scanFile(context, new String[] {
                        path}, null,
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

            String imageUrl = params[0];
            // The text after the last slash, with a prefix added: a URL ending in /cards/b.png
            // gives Photo_Cards_b.png. A URL with no slash is used whole.
            String name = imageUrl
                    .substring(imageUrl.lastIndexOf('/') + 1);
            name = "Photo_Cards_" + name;
            Log.d("sd is presend : ", "" + isExternalStorageMounted());
            String dirPath = "";
            // Uses the app's private files directory when external storage is not mounted.
            if (isExternalStorageMounted()) {
                File externalDir = Environment.getExternalStorageDirectory();
                dirPath = externalDir.toString();
            } else {
                File externalDir = context.getFilesDir();
                dirPath = externalDir.toString();
            }

            Log.d("external Directory", dirPath);
            directory = new File(dirPath, folderName);

            // A failed mkdir is only logged; opening the output stream then throws and the task
            // returns null.
            if (!directory.exists()) {
                if (directory.mkdir()) {
                    Log.d("Directory Create ", "successfully created");
                } else {
                    Log.d("directory", "Not created");
                }
            }

            file = new File(directory, name);
            // Set before the exists check, so an already present file is still reported to the
            // activity.
            filePath = file.getAbsolutePath();
            // An existing file skips the download and counts as a success in handleResult.
            if (file.exists()) {
                return existMessage;
            }
            try {
                file.createNewFile();
            } catch (IOException e) {
                Log.e("error to create file", e.getMessage());
            }
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.connect();
            InputStream inputstream = connection.getInputStream();

            // Chunks of up to 1 MiB (1048576 bytes).
            int BUFFER_SIZE = 1024 * 1024;
            long downloadlength = 0;
            // -1 when the server sends no Content-Length.
            int filelen = connection.getContentLength();
            FileOutputStream outputStream = new FileOutputStream(file);
            byte[] buffer = new byte[BUFFER_SIZE];
            int bufferlength = 0;
            while ((bufferlength = inputstream.read(buffer)) > 0) {
                downloadlength += bufferlength;
                // On cancel, the partial file is deleted and code 3 is published for the cancel
                // toast; the task then finishes through onCancelled.
                if (isCancelled()) {
                    Log.i("background", "cancle");
                    file.delete();
                    publishProgress(3);
                    break;
                }
                // 0 without a Content-Length. For example, 300000 of 600000 bytes gives 50.
                progress = filelen > 0 ? (int) (downloadlength * 100) / filelen : 0;
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Made visible on every chunk, because handleResult hides these views
                        // again at the end.
                        progressBar.setVisibility(View.VISIBLE);
                        textView.setVisibility(View.VISIBLE);
                        updateProgress(progress);
                        textView.setText(progress + "%");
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
     * Re-enables both buttons and hides the dialog and inline views on every path, whether the
     * download succeeded, failed or was cancelled.
     */
    protected void handleResult(String result) {
        super.onPostExecute(result);
        // update the UI after background process completed
       downloadButton.setEnabled(true);
        shareButton.setEnabled(true);
        progressDialog.dismiss();
        progressBar.setVisibility(View.GONE);
        textView.setVisibility(View.GONE);
        if (result != null) {
            // update gallery
            try {
                context.sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://"
                                + Environment.getExternalStorageDirectory())));
            } catch (Exception e) {
                // fall back to scanning the download folder
                scanFile(directory.getAbsolutePath());
            }
            // Called for any non-null result, so the activity also gets the path of a file that
            // already existed.
            activity.onImageDownloaded(filePath);

        } else if (!isCancelled()) {
            Toast.makeText(context, "Download failed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Unlike ImageDownloader, the value is not put on any bar here; only code 3 has an effect, the
     * cancel toast.
     */
    protected void handleProgress(Integer... progress) {

        Log.i("result", "" + progress[0]);
        switch (progress[0]) {

            case 3:
                Toast.makeText(context, "Cancelled by user", Toast.LENGTH_LONG)
                        .show();
                break;
        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        shareButton.setEnabled(false);
        downloadButton.setEnabled(false);
        // The default spinner style and the default cancelable flag apply, so back can dismiss
        // this dialog without cancelling the task.
        progressDialog.setMessage("Please wait...");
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
        // Code 3 shows the cancel toast, and the null result makes handleResult skip the failure
        // toast.
        handleProgress(3);
        handleResult(null);
    }
}
