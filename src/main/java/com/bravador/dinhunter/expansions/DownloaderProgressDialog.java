/*
 * A modal progress dialog for the expansion download. The owner pushes status, percent, progress
 * text and time text in through the setters. The dialog reports the user's pause, resume, cancel
 * and back actions out through DownloaderProgressDialogCallback. Every view field is assigned only
 * in onCreate, so the setters need the dialog to have been shown first.
 */
package com.bravador.dinhunter.expansions;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravador.dinhunter.R;

/**
 * Dialog is started when the files start downloading.
 */
public class DownloaderProgressDialog extends Dialog {

    private ProgressBar progressBar;
    private Button cancelButton;
    private Button pauseResumeButton;
    private TextView statusText;
    private TextView timeText;
    private TextView progressText;

    /**
     * Mirrors what the pause/resume button currently shows. It decides which callback the next
     * click fires.
     */
    private boolean paused;
    private DownloaderProgressDialogCallback callback;

    public void setCallback(DownloaderProgressDialogCallback callback) {
        this.callback = callback;
    }

    public interface DownloaderProgressDialogCallback {
        void onResumed();

        void onPaused();

        void onCancelled();

        void onDismissed();
    }

    DownloaderProgressDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Outside touches can't close the dialog, so closing goes through the cancel button or
        // back, which both notify the callback.
        setCanceledOnTouchOutside(false);

        setContentView(R.layout.downloader_progress);

        statusText = (TextView) findViewById(R.id.download_status_text);
        timeText = (TextView) findViewById(R.id.download_speed);
        progressText = (TextView) findViewById(R.id.download_progress_text);
        progressBar = (ProgressBar) findViewById(R.id.download_progress_bar);

        pauseResumeButton = (Button) findViewById(R.id.download_pause_resume);
        pauseResumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback sees the state before the toggle. If not paused, a click fires
                // onPaused and then setPaused(true) relabels the button as resume.
                if (callback != null) {
                    if (paused) {
                        callback.onResumed();
                    } else {
                        callback.onPaused();
                    }
                }

                setPaused(!paused);
            }
        });

        cancelButton = (Button) findViewById(R.id.download_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel fires onCancelled and then onDismissed, in that order, before the dialog
                // closes. The order is the same as in onBackPressed.
                if (callback != null) {
                    callback.onCancelled();
                    callback.onDismissed();
                }

                dismiss();
            }
        });

        // With the maximum at 100, setProgressPercent values map straight onto the bar.
        progressBar.setMax(100);

        setProgressMode();
        setPaused(false);
    }

    /**
     * Sets the dialog up to show the progress of the downloader
     */
    private void setProgressMode() {
        timeText.setEnabled(true);
        progressBar.setEnabled(true);
        pauseResumeButton.setEnabled(true);
        progressText.setEnabled(true);

        setTitle(R.string.downloading);
    }

    /**
     * Sets the dialog up to show that an error has occurred
     */
    void setErrorMode() {
        // Only the status text stays enabled, so setStatus can still show the failure reason. Only
        // onCreate switches back to progress mode.
        timeText.setEnabled(false);
        progressBar.setEnabled(false);
        pauseResumeButton.setEnabled(false);
        progressText.setEnabled(false);

        setTitle(R.string.error);
    }

    public void setStatus(String status) {
        statusText.setText(status);
    }

    public void setStatus(int id) {
        statusText.setText(getContext().getResources().getString(id));
    }

    /**
     * Out-of-range input is clamped, so -5 shows as 0 and 130 as 100.
     */
    void setProgressPercent(int percent) {
        if (percent < 0) {
            percent = 0;
        } else if (percent > 100) {
            percent = 100;
        }
        progressBar.setProgress(percent);
    }

    void setTimeRemainingText(String txt) {
        timeText.setText(txt);
    }

    void setProgressText(String txt) {
        progressText.setText(txt);
    }

    /**
     * Only updates the flag and the label; it does not call the callback, so the owner can sync
     * the button with the remote state.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;

        if (paused) {
            pauseResumeButton.setText(R.string.download_resume);
        } else {
            pauseResumeButton.setText(R.string.download_pause);
        }
    }

    /**
     * Back behaves exactly like the cancel button.
     */
    @Override
    public void onBackPressed() {
        if (callback != null) {
            callback.onCancelled();
            callback.onDismissed();
        }
        dismiss();
    }
}
