package com.bravador.dinhunter.expansions;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Messenger;
import android.util.Log;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.bravador.dinhunter.Constants;
import com.bravador.dinhunter.DinHunterAndroid;

/**
 * Used to manage the downloading of the expansion files.
 * This class also manages the progress of the download by being in charge of the dialog.
 */
public class ExpansionsDownloader implements IDownloaderClient, Constants {
	/**
	 * Gates the debug logging below. It is off unless changed here.
	 */
	boolean D = false;

	private static final String TAG = "Expansions Downloader";
	private Context context;
	private IStub mStub;
	private IDownloaderService mRemoteService;
	private int versionCode;
	private DownloaderProgressDialog progressDialog;
	private final String expansionFilePath;
	private long expansionSize;
	private ExpansionsDownloaderCallback callback;

	/**
	 * Used to indicate when the files have been downloaded
	 */
	public interface ExpansionsDownloaderCallback {
		void onDownloadFinished();
        void onProgressDialogDismissed();
	}

	public ExpansionsDownloader(Context context, int versionCode, long expansionSize) {
		this.context = context;
		this.expansionSize = expansionSize;
		this.versionCode = versionCode;

        // Builds the path under the shared obb folder. For this package it gives <external
        // storage>/Android/obb/com.bravador.dinhunter/<expansion file name>.
        StringBuilder builder = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath());
        builder.append("/Android/obb/");
        builder.append(context.getPackageName());
        builder.append('/');
        builder.append(getExpansionFileName());
        expansionFilePath = builder.toString();
	}

	public void registerCallback(ExpansionsDownloaderCallback callback) {
		this.callback = callback;
	}

	/**
	 * The name of the main expansion file
	 * @return The file name
	 */
	public String getExpansionFileName() {
		// True selects the main expansion file rather than the patch file.
		return Helpers.getExpansionAPKFileName(context, true, versionCode);
	}

    /**
     * The path that the expansion file will exist in once downloaded
     * @return The path to the file (or where the file will be)
     */
    public String getExpansionFilePath() {
        return expansionFilePath;
    }

    private boolean expansionFilesDelivered() {
        String fileName = getExpansionFileName();
        Log.d(TAG, "Expansion file: " + fileName);
		// The file must exist with exactly expansionSize bytes. False means a size mismatch does
		// not delete the file.
		return Helpers.doesFileExist(context, fileName, expansionSize, false);
	}

	/**
	 * Starts the download if it is needed, otherwise reports the download
	 * as finished straight away
	 */
	public void startDownloadIfNeeded() {
		if (expansionFilesDelivered()) {
            if (D) {
                Log.d(TAG, "Expansion files already delivered");
            }
			// Files already delivered
			if (callback != null) {
				callback.onDownloadFinished();
			}
		} else {
            if (D) {
                Log.d(TAG, "Expansions not delivered");
            }
			// Need to download the expansion files
			// Start up the downloader service if needed
			// Build an Intent to start this activity from the Notification
			Intent notifierIntent = new Intent(context, DinHunterAndroid.class);
			// NEW_TASK allows starting from a non-activity context. CLEAR_TOP returns to an
			// existing instance instead of stacking another.
			notifierIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);

			// FLAG_UPDATE_CURRENT reuses any existing pending intent with request code 0 and
			// replaces its extras.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notifierIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			// Start the download service (if required)
			int startResult;
			try {
				startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(context,
						pendingIntent, ExpansionsDownloaderService.class);
			} catch (PackageManager.NameNotFoundException e) {
				// A missing own package is treated as unrecoverable rather than reported as
				// finished.
				throw new RuntimeException(e);
			}

            if (D) {
                Log.d(TAG, "Start result: " + startResult);
            }

			// The service can find the download complete even though the local size check failed.
			// No stub is created in that case.
			if (startResult == DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
                if (D) {
                    Log.d(TAG, "No download required");
                }

				if (callback != null) {
					callback.onDownloadFinished();
				}
			} else {
                if (D) {
                    Log.d(TAG, "Download required");
                }

				// The stub receives the download progress once connected to the service
				mStub = DownloaderClientMarshaller.CreateStub(this, ExpansionsDownloaderService.class);

                if (D) {
                    Log.d(TAG, "stub created");
                }
			}
		}
	}

	/**
	 * Called to resume the downloads (need to call in your onResume)
	 */
	public void onResume() {
        if (D) {
            Log.d(TAG, "onResume");
        }
		if (null != mStub) {
            if (D) {
                Log.d(TAG, "mStub!=null");
            }
			mStub.connect(context);
		} else if (D) {
            Log.d(TAG, "mStub==null");
        }
	}

	/**
	 * Called to pause the downloads (need to call in your onStop)
	 */
	public void onStop() {
        if (D) {
            Log.d(TAG, "onStop");
        }
		if (null != mStub) {
            if (D) {
                Log.d(TAG, "mStub!=null");
            }
			mStub.disconnect(context);
		} else if (D) {
            Log.d(TAG, "mStub==null");
        }
	}

	/**
	 * The dialog and its callback are created once. Later connections only show the same dialog
	 * again.
	 */
	private void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new DownloaderProgressDialog(context);
			progressDialog.setCallback(new DownloaderProgressDialog.DownloaderProgressDialogCallback() {
				@Override
				public void onResumed() {
					mRemoteService.requestContinueDownload();
				}

				@Override
				public void onPaused() {
					mRemoteService.requestPauseDownload();
				}

				@Override
				public void onCancelled() {
                    // Cancel only pauses the download in the service. Nothing here stops or
                    // removes it.
                    mRemoteService.requestPauseDownload();
                }

				@Override
				public void onDismissed() {
					if (callback != null) {
						callback.onProgressDialogDismissed();
					}
				}
			});
		}
		progressDialog.show();
	}

	/**
	 * Called once the connection has been established, and the event can be
	 * processed using the service
	 * @param m A Messenger
	 */
	@Override
	public void onServiceConnected(Messenger m) {
        if (D) {
            Log.d(TAG, "Service connected");
        }
		mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
		// Registers the stub's messenger so the service sends state and progress to this client.
		// It relies on startDownloadIfNeeded having set mStub.
		mRemoteService.onClientUpdated(mStub.getMessenger());
		showProgressDialog();
	}

	@Override
	public void onDownloadStateChanged(int newState) {
        if (D) {
            Log.d(TAG, "Download state changed to " + newState);
        }

		// Handle the state changing here
		switch (newState) {
			// Completed
			case STATE_COMPLETED:
				// State and progress updates assume onServiceConnected has already created the
				// dialog.
				progressDialog.dismiss();
				if (callback != null) {
					callback.onDownloadFinished();
				}
				break;
			// Paused states
			case STATE_PAUSED_NETWORK_UNAVAILABLE:
			case STATE_PAUSED_BY_REQUEST:
			case STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION:
			case STATE_PAUSED_NEED_CELLULAR_PERMISSION:
			case STATE_PAUSED_WIFI_DISABLED:
			case STATE_PAUSED_NEED_WIFI:
			case STATE_PAUSED_ROAMING:
			case STATE_PAUSED_NETWORK_SETUP_FAILURE:
			case STATE_PAUSED_SDCARD_UNAVAILABLE:
				progressDialog.setPaused(true);
				break;
			// Failed states
            case STATE_FAILED_UNLICENSED:
            case STATE_FAILED_FETCHING_URL:
            case STATE_FAILED_SDCARD_FULL:
            case STATE_FAILED_CANCELED:
            case STATE_FAILED:
				// Failed states only switch the dialog to error mode. onDownloadFinished is not
				// called.
				progressDialog.setErrorMode();
				break;
			default:
				// Nothing to do here
		}

		// The status text is updated for every state, including those the switch ignores.
		int stringResId = Helpers.getDownloaderStringResourceIDFromState(newState);
		progressDialog.setStatus(stringResId);
	}

	@Override
	public void onDownloadProgress(DownloadProgressInfo progress) {
        if (D) {
            Log.d(TAG, "OnDownloadProgress");
        }
		// 100L keeps the product in long so large byte counts do not overflow. For example,
		// 150,000,000 of 300,000,000 bytes gives 50.
		progressDialog.setProgressPercent((int) (100L * progress.mOverallProgress / progress.mOverallTotal));
		progressDialog.setProgressText(Helpers.getDownloadProgressString(progress.mOverallProgress, progress.mOverallTotal));
		progressDialog.setTimeRemainingText(Helpers.getTimeRemaining(progress.mTimeRemaining));
	}
}
