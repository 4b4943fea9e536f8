/*
 * Displays the image at the "imagePath" URL and passes that same URL to a new download task on
 * each button press. ImageDownloader handles Download. ViewImageDownloader handles Share and
 * reports the saved file back through onImageDownloaded, which opens a share chooser. Both tasks
 * receive the progress bar, the percent text and both buttons. Back does not use the activity
 * stack: it starts CreateCardActivity again with the "selected_categories" and "position" extras
 * this screen received, then finishes.
 */
package com.symeza.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.symeza.android.R;
import com.symeza.android.download.ImageDownloader;
import com.symeza.android.download.ViewImageDownloader;

import java.io.File;

/**
 * Shows the card that createcard.php made (extra "imagePath"). Download saves it into the
 * PhotoCards folder; Share downloads it the same way and shares the file. Back returns to the form
 * of the same card, since CreateCardActivity finished itself.
 */
public class ViewAndDownloadImageActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Read once in onCreate from the intent and reused by every download and share task.
     */
    String imagePath;
    ProgressBar progressBar;
    TextView percentText;
    Button downloadButton;
    Button shareButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default VM policy lets the shared file:// Uri through.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        com.a.a.s.a("Staging");
        com.a.a.s.a(this, "YOUR_APP_KEY");
        setContentView(R.layout.activity_view_and_download_image);
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // An empty title leaves only the up arrow in the toolbar.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        imagePath = getIntent().getStringExtra("imagePath");
        ((SimpleDraweeView) findViewById(R.id.my_image_view)).setImageURI(Uri.parse(imagePath));
        progressBar = (ProgressBar) findViewById(R.id.pbDownload);
        percentText = (TextView) findViewById(R.id.tvDownloadPercent);
        downloadButton = (Button) findViewById(R.id.btnDownload);
        shareButton = (Button) findViewById(R.id.btnShare);
        downloadButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        // The extra defaults to false, so the banner stays unloaded unless the caller asks for it.
        if (getIntent().getBooleanExtra("displayAdd", false)) {
            ((AdView) findViewById(R.id.adView)).loadAd(new AdRequest.Builder().build());
        }
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by identity with the stored fields; clicks from any other view do
        // nothing.
        if (v == downloadButton) {
            // A new task per click is needed because an AsyncTask can be executed only once.
            new ImageDownloader(this, progressBar, percentText, downloadButton, shareButton).execute(imagePath);
        } else if (v == shareButton) {
            // This activity is passed twice: as the context and as the receiver of
            // onImageDownloaded once the file is saved.
            new ViewImageDownloader(this, progressBar, percentText, this, downloadButton, shareButton).execute(imagePath);
        }
    }

    /**
     * Called by ViewImageDownloader with the downloaded file, which is then shared.
     */
    public void onImageDownloaded(String filePath) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
        // The chooser wraps the send intent, so the user picks the target app on each share.
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_via)));
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, CreateCardActivity.class);
        // Passing the same list tag and position on makes the form reopen the card this image was
        // made from; position falls back to 0 if the extra is absent.
        intent.putExtra("selected_categories", getIntent().getStringExtra("selected_categories"));
        intent.putExtra("position", getIntent().getIntExtra("position", 0));
        startActivity(intent);
        // The viewer finishes so it does not stay under the new form, and the left-side animation
        // is set after finish.
        finish();
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
    }
}
