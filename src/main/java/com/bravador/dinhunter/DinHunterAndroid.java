/*
 * Hosts the native game in a full-screen landscape activity, with the game code loaded from native
 * libraries. Startup runs in stages: onCreate sets up the managers and FMOD and waits for the
 * expansion download; postDownloadInit then shows a splash, and the end of the splash's start
 * animation launches the native app and adds the GL view. While expansionsDownloader is non-null,
 * the lifecycle callbacks serve only the downloader; after that they are forwarded to the native
 * side on the GL thread and to the managers. Native code calls the @Keep methods to show the
 * gallery, save screenshots, toggle the social button and read preferences, and these post their
 * UI work to mainHandler. Storage permission answers in onRequestPermissionsResult resume the
 * gallery or screenshot action that was waiting for them.
 */
package com.bravador.dinhunter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.bravador.dinhunter.expansions.ExpansionsDownloader;
import com.bravador.dinhunter.managers.FyberManager;
import com.bravador.dinhunter.managers.GameServicesManager;
import com.bravador.dinhunter.managers.Managers;
import com.bravador.dinhunter.utils.ImageAdapter;
import com.bravador.dinhunter.utils.Notifier;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import org.fmod.FMOD;

@SuppressLint("ClickableViewAccessibility")
public class DinHunterAndroid extends Activity implements  EditionConstants,
														   ResourcesConstants,
														   Constants,
														   ActivityCompat.OnRequestPermissionsResultCallback
{
	private static final String TAG = DinHunterAndroid.class.getSimpleName();

	static {
		// Loaded in a static initializer so the native methods declared at the end of the class
		// can be resolved before any instance runs; fmod is loaded before the game library.
		System.loadLibrary("fmod");
		System.loadLibrary("dinHunter");
	}

	private static final int KEYCODE_BACK = 4;
	/**
	 * Dialog id passed to showDialog from onBackPressed and matched in onCreateDialog.
	 */
	private static final int QUIT_GAME_DIALOG = 0;

	/**
	 * Permission request codes, told apart in onRequestPermissionsResult; they are a separate
	 * namespace from the dialog ids, so sharing the value 0 with QUIT_GAME_DIALOG is harmless.
	 */
	private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_MAKE_SCREENSHOT = 0;
	private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE_SHOW_GALLERY = 1;

	/**
	 * Kept as a field because showSplash loads it but onLoadingCompleted starts it later.
	 */
	private Animation splashEndAnimation;

	public FrameLayout glViewLayout;
	public RelativeLayout helpLayout;
	public DinHunterGLSurfaceView mGLView;
	public Handler mainHandler;
	public Managers mManagers;
	public boolean bGameLoaded = false;
	public ImageView splashView;
	public ImageView socialButton;
	public Bundle savedInstanceState = null;

	/**
	 * Internal files directory, set in continueCreating just before it is passed to the native
	 * launch; stays empty until then.
	 */
	public static String baseDir = "";

	/**
	 * Non-null only during the download phase; postDownloadInit nulls it, and onPause, onResume,
	 * onStop and onDestroy test it to choose between downloader and game handling.
	 */
	private ExpansionsDownloader expansionsDownloader;
	private String expansionFilePath;

	private Gallery gallery;
	private ImageAdapter galleryAdapter;

	/**
	 * Screenshot save waiting for a write-permission answer; only one is kept, so a newer request
	 * replaces it, and it is cleared once the answer arrives.
	 */
	private Runnable saveScreenshotTask;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Lifts StrictMode thread limits so disk work on the main thread, such as the screenshot
		// write run via runOnUiThread, is not flagged.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		Log.d(TAG, "onCreate");

		Fabric.with(this, new Crashlytics());

		this.savedInstanceState = savedInstanceState;
		mainHandler = new Handler();

		Notifier.setAlarm(getApplicationContext());
		// Must run before any content view is set, because requestWindowFeature is rejected once
		// content has been added.
		setActivityOptions();
		FMOD.init(this);

		// Get the application instance
		mManagers = (Managers) getApplication();
		mManagers.initializeManagers(this);

		// Dismissing the download progress dialog ends the activity; a finished download continues
		// start-up in postDownloadInit.
		expansionsDownloader = new ExpansionsDownloader(this, 508, 91034974L);
		expansionsDownloader.registerCallback(new ExpansionsDownloader.ExpansionsDownloaderCallback() {
			@Override
			public void onProgressDialogDismissed() {
				DinHunterAndroid.this.finish();
			}

			@Override
			public void onDownloadFinished() {
				postDownloadInit();
			}
		});
		// Read before the download starts so postDownloadInit can hand the path to native code.
		expansionFilePath = expansionsDownloader.getExpansionFilePath();

		expansionsDownloader.startDownloadIfNeeded();
	}

	/**
	 * Second start-up stage: it gives native code the expansion path and nulls the downloader,
	 * which switches the lifecycle methods into game mode. It then inflates the layout, keeps the
	 * screen on, starts the late managers and shows the splash.
	 */
	private void postDownloadInit() {
		nativeSetExpansionPath(expansionFilePath);

		expansionsDownloader = null;

		setContentView(R.layout.main);
		glViewLayout = (FrameLayout) findViewById(R.id.glViewLayout);
		helpLayout = (RelativeLayout) findViewById(R.id.helpLayout);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		mManagers.initializeLateManagers();

		showSplash();
	}

	/**
	 * Third stage, run when the splash start animation ends: it builds the GL and button views,
	 * then launches the native app with every manager object and the storage paths.
	 */
	private void continueCreating() {
		init();
		baseDir = getFilesDir().getAbsolutePath();

		boolean isTablet = getResources().getBoolean(R.bool.isTablet);

		try {
			// The managers are passed as plain Objects so native code can call back into them; the
			// final literal true fills the isLowResDevice parameter.
			nativeApplicationDidFinishLaunching(mManagers.getGameServicesManager(),
					mManagers.getFacebookWrapper(),
					mManagers.getGamesCloudManager(),
					mManagers.getDifferentFeatures(),
					mManagers.getHelpManager(),
					mManagers.getPurchaseManager(),
					mManagers.getLoadingViewManager(),
					mManagers.getInformationViewsManager(),
					mManagers.getGameAnalyticsManager(),
					mManagers.getLocalizationManager(),
					mManagers.getDailyRewardManager(),
					mManagers.getAppodealManager(),
					Environment.getExternalStorageDirectory().getAbsolutePath(),
					getPackageManager().getApplicationInfo(getPackageName(), 0).sourceDir,
					baseDir,
					isTablet,
					true);
		} catch (NameNotFoundException e) {
			// A lookup of this app's own package is not expected to fail, so a failure is rethrown
			// unchecked instead of being handled.
			throw new RuntimeException(e);
		}

		if(isNativeAppInitialized())
		{
		}
	}

	/**
	 * The button starts GONE and is revealed by showSocialButton once loading completes. It sits
	 * at the top end with a 20 px end margin, and a click is forwarded to native code.
	 */
	private void createSocialButton() {
		socialButton = new ImageView(this);
		socialButton.setImageResource(R.drawable.img_controller_green);
		LayoutParams lparams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lparams.setMargins(0, 0, 20, 0);
		lparams.gravity = Gravity.TOP | Gravity.END;
		socialButton.setLayoutParams(lparams);
		socialButton.setVisibility(View.GONE);
		socialButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onGoogleGamesButtonPressed();
			}
		});
	}

	/**
	 * Prepares two animations. The start animation's end runs continueCreating and then raises the
	 * splash above the GL view just added beneath it. The end animation, started from
	 * onLoadingCompleted, removes the splash and may offer sign-in once.
	 */
	private void showSplash() {
		splashView = new ImageView(this);
		splashView.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		splashView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		splashView.setImageResource(R.drawable.splash);

		Animation splashAnimation = AnimationUtils.loadAnimation(this, R.anim.splash_start);
		splashAnimation.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {
				Log.d(TAG, "splash started");
			}
			public void onAnimationRepeat(Animation animation) {
			}
			public void onAnimationEnd(Animation animation) {

				continueCreating();

				splashView.bringToFront();
			}
		});
		splashAnimation.reset();

		splashEndAnimation = AnimationUtils.loadAnimation(this, R.anim.splash_end);
		splashEndAnimation.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}
			public void onAnimationRepeat(Animation animation) {
			}
			public void onAnimationEnd(Animation animation) {

				glViewLayout.removeView(splashView);
				splashView.destroyDrawingCache();
				splashView = null;

				// The flag is cleared before the dialog is shown, so the offer appears at most
				// once even if the user ignores it.
				if (mManagers.getPreferences().isSignInProposeRequired()) {
					mManagers.getPreferences().setSignInProposeFalse();
					showSignInDialog(0, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							GameServicesManager gsm = mManagers.getGameServicesManager();
							if (gsm != null) {
								gsm.beginUserInitiatedSignIn();
							}
						}
					});
				}
			}
		});
		splashEndAnimation.reset();

		glViewLayout.addView(splashView);
		splashView.startAnimation(splashAnimation);
	}

	/**
	 * Posts the fade-out through mainHandler so it runs on the main thread; the null check skips
	 * it if the splash has already been removed.
	 */
	public void onLoadingCompleted() {
		showSocialButton();
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (splashView != null) {
					splashView.startAnimation(splashEndAnimation);
				}
			}
		});
	}

	/**
	 * The social button must be created before it is added. mGLView must exist before
	 * SetMainViewUIVisibility, which sets its flags. With no gallery open, navigation is hidden
	 * and sticky immersive mode is enabled.
	 */
	private void init() {
		initViews();

		mGLView = new DinHunterGLSurfaceView(DinHunterAndroid.this);
		mGLView.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		SetMainViewUIVisibility(gallery != null, gallery == null);

		glViewLayout.addView(mGLView);
		glViewLayout.addView(socialButton);
	}

	private void initViews() {
		createSocialButton();
	}

	private void setActivityOptions() {
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Reapplies the same flags init used whenever focus returns, keeping navigation visible
		// while the gallery is open.
		if (hasFocus && mGLView != null) {
			SetMainViewUIVisibility(gallery != null, gallery == null);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// nativePause is queued to the GL thread before mGLView.onPause pauses that thread; the
		// whole block is skipped while still downloading.
		if (expansionsDownloader == null) {
			if (mGLView != null) {
				mGLView.queueEvent(new Runnable() {
					@Override
					public void run() {
						nativePause();
					}
				});
				mGLView.onPause();
			}

			mManagers.dispatchMainActivityOnPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The GL view is resumed before nativeResume is queued, so the event runs on a live GL
		// thread; the gallery adapter is refreshed to pick up screenshots saved meanwhile.
		if (expansionsDownloader != null) {
			expansionsDownloader.onResume();
		} else {
			if (mGLView != null) {
				mGLView.onResume();
				mGLView.queueEvent(new Runnable() {
					@Override
					public void run() {
						nativeResume();
					}
				});
			}

			mManagers.dispatchMainActivityOnResume();

			if (galleryAdapter != null) {
				galleryAdapter.update();
				galleryAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// GL teardown happens only if the game actually started. Removing all handler callbacks
		// stops posted runnables from touching views after destruction. Managers and FMOD are shut
		// down in every case.
		if (expansionsDownloader == null && mGLView != null) {
			destroyFramebuffer();

			mainHandler.removeCallbacksAndMessages(null);
			mainHandler = null;

			if (mGLView.getRenderer() != null) {
				mGLView.getRenderer().clearInstances();
			}
			mGLView = null;
		}

		mManagers.dispatchMainActivityOnDestroy();
		mManagers.shutdownManagers();

		FMOD.close();

		super.onDestroy();
	}

	public void finish() {
		super.finish();
		Log.d(TAG, "Finishing");
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = super.onKeyDown(keyCode, event);
		// A long press of the menu key is consumed here.
		if (keyCode == KeyEvent.KEYCODE_MENU && event.isLongPress()) {
			handled = true;
		}
		return handled;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = super.onKeyUp(keyCode, event);

		// Back is always reported as handled; the back action itself comes from onBackPressed,
		// which the framework calls from super.onKeyUp.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			handled = true;
		}
		return handled;
	}

	/**
	 * With the gallery open, native back runs directly on the UI thread. Without a GL view, the
	 * activity finishes. Otherwise back is asked on the GL thread only while no loading spinner is
	 * counted, and if native returns true the quit dialog is posted back to the main thread. While
	 * the spinner counter is non-zero, back does nothing.
	 */
	public void onBackPressed(){
		if (gallery != null) {
			nativeOnBackPressed();
		} else if (mGLView == null) {
			this.finish();
		} else if (mManagers.getLoadingViewManager().getSpinnerCounter() == 0) {
			mGLView.queueEvent(new Runnable()
			{
				@Override
				public void run() {
					if (nativeOnBackPressed()) {
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								showDialog(QUIT_GAME_DIALOG);
							}
						});
					}
				}
			});
		}
	}

	/**
	 * Builds only the quit dialog; any other id returns null. Yes ends the process with status 2,
	 * More games opens the list, and No just dismisses.
	 */
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		AlertDialog.Builder builder = null;

		switch(id)
		{
			case QUIT_GAME_DIALOG:
				builder = new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle("")
				.setMessage(R.string.exit_warning)
				.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						System.exit(2);
					}
				})
				.setNeutralButton(getString(R.string.more_games), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						try {
							mManagers.getDifferentFeatures().showMoreGames();
						} catch (NullPointerException ne) {
							ne.printStackTrace();
							Log.e(TAG, "NullPointerException happens while More Games#2 opening \n" + ne.getLocalizedMessage());
						}
					}
				})
				.setNegativeButton(getString(R.string.no), null);
				dialog = builder.create();
				break;
		}
		return dialog;
	}

	@Keep
	public void showGallery() {
		// READ_EXTERNAL_STORAGE is checked only from API 16, where that permission was introduced.
		// Without it, the gallery is shown later from onRequestPermissionsResult.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&
				ContextCompat.checkSelfPermission(this,
						Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
					MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE_SHOW_GALLERY);
		} else {
			// Posted at the front of the queue so the gallery appears before other pending
			// main-thread work.
			mainHandler.postAtFrontOfQueue(createShowGalleryRunnable());
		}
	}

	@Keep
	public void hideGallery() {
		// Removes the gallery on the main thread, then restores hidden navigation and sticky
		// immersive mode.
		mainHandler.post(new Runnable()
		{
			@Override
			public void run() {
				gallery.setVisibility(View.GONE);
				glViewLayout.removeView(gallery);
				gallery.destroyDrawingCache();
				gallery = null;
				
				SetMainViewUIVisibility(false, true);
			}
		});
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		mManagers.dispatchMainActivityOnStart();
		// Native code is told about the start after the managers have handled it.
		setStateStart();
	}

	@Override
	protected void onStop()
	{
		Log.d(TAG, "Stopping");
		super.onStop();

		// Native code is told about the stop in every phase, but managers only once the download
		// phase is over.
		setStateStop();

		if (expansionsDownloader != null) {
			expansionsDownloader.onStop();
		} else {
			mManagers.dispatchMainActivityOnStop();
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Keep
	public void showSocialButton() {
		// mainHandler is null after onDestroy, so the call is then only logged.
		if (mainHandler == null) {
			Log.d(TAG, "mainHandler is null");
		} else {
			mainHandler.post(new Runnable() {
				public void run() {
					if (socialButton != null && socialButton.getVisibility() == View.GONE) {
						socialButton.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}

	@Keep
	public void hideSocialButton() {
		if (mainHandler != null) {
			mainHandler.post(new Runnable() {
				public void run() {
					// Only a visible button is hidden, mirroring the GONE check in
					// showSocialButton.
					if (socialButton != null && socialButton.getVisibility() == View.VISIBLE) {
						socialButton.setVisibility(View.GONE);
					}
				}
			});
		}
	}
	
    @Keep
	public String getCurrentLanguage()
	{
		// Gives the default locale's language code, for example "en".
		return Locale.getDefault().getLanguage();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results go to the managers and also to the FyberManager singleton.
		mManagers.dispatchMainActivityOnActivityResult(requestCode, resultCode, data);
		FyberManager.getInstance(this).onActivityResult(requestCode, resultCode, data);
	}

	@Keep
	public void saveGameScreenshoot(int w, int h, int[] buffer, String fileName) {
		if (buffer != null) {
			Bitmap bmp = Bitmap.createBitmap(buffer, w, h, Bitmap.Config.ARGB_8888);
			if (bmp == null) {
				Log.e(TAG, "saveGameScreenshoot: Failed to create Bitmap from provided screenshot buffer!");
			} else {
				Runnable saveScreenshotTask = createSaveScreenshotRunnable(bmp, fileName);
				if (ContextCompat.checkSelfPermission(this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(this,
							new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
							MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_MAKE_SCREENSHOT);
					this.saveScreenshotTask = saveScreenshotTask;
				} else {
					runOnUiThread(saveScreenshotTask);
				}
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		// An empty grantResults means the request was cancelled and is treated as denied. A grant
		// for the screenshot runs the stored task and returns early; any other answer drops the
		// task.
		switch (requestCode) {
		case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE_SHOW_GALLERY: {
			// Repeats the API 16 condition used in showGallery, where this request is made.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					mainHandler.postAtFrontOfQueue(createShowGalleryRunnable());
				} else {
					Log.e(TAG, String.format(
							"onRequestPermissionsResult: Failed to get permission '%s' needed for showing gallery!",
							Manifest.permission.READ_EXTERNAL_STORAGE));
				}
			}
			break;
		}
		case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_MAKE_SCREENSHOT: {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				if (saveScreenshotTask != null) {
					// The field is cleared before running the task so a later answer cannot run it
					// twice.
					Runnable tmpTask = saveScreenshotTask;
					saveScreenshotTask = null;
					runOnUiThread(tmpTask);
				}
				return;
			} else {
				Log.e(TAG, String.format(
						"onRequestPermissionsResult: Failed to get permission '%s' needed for saving screenshots!",
						Manifest.permission.WRITE_EXTERNAL_STORAGE));
			}
			saveScreenshotTask = null;
			break;
		}
		}
	}

	@Keep
	public boolean isPackageInstalled(String packageName)
	{
		// A package counts as installed when getPackageInfo finds it; NameNotFoundException leaves
		// the result false.
		boolean result = false;
		try {
			getPackageManager().getPackageInfo(packageName, 0);
			result = true;
		} catch (NameNotFoundException e) {}
		return result;
	}

	@Keep
	public FrameLayout getGlViewSurface()
	{
		return glViewLayout;
	}
	
	/**
	 * Returns null after onDestroy has released the handler.
	 */
	@Keep
	public Handler getMainHandler()
	{
		return mainHandler;
	}
	
	@Keep
	public RelativeLayout getHelpLayout()
	{
		return helpLayout;
	}

	@Keep
	public void showSignInDialog(final int message_code, final DialogInterface.OnClickListener listener){
		if(mainHandler != null){
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					String message = "";
					switch (message_code){
						case 0:
							message = getResources().getString(R.string.sign_in_propose_message_0);
							break;
						case 1:
							message = getResources().getString(R.string.sign_in_propose_message_1);
							break;
						case 2:
							message = getResources().getString(R.string.sign_in_propose_message_2);
							break;
						case 3:
							message = getResources().getString(R.string.sign_in_propose_message_3);
							break;
						case 4:
							message = getResources().getString(R.string.sign_in_propose_message_4);
							break;
						case 5:
							message = getResources().getString(R.string.sign_in_propose_message_5);
							break;
						case 6:
							message = getResources().getString(R.string.sign_in_propose_message_6);
							break;
					}

					AlertDialog.Builder signInDialog = new AlertDialog.Builder(DinHunterAndroid.this);
					View view = getLayoutInflater().inflate(R.layout.dialog_sign_in, null);
					signInDialog.setView(view);

					TextView messageTextView = (TextView)view.findViewById(R.id.sign_in_dialog_message);
					messageTextView.setText(message);

					signInDialog.setPositiveButton(R.string.sign_in_agree, listener);
					signInDialog.setNegativeButton(R.string.sign_in_disagree, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					signInDialog.create().show();
				}
			});
			mManagers.getPreferences().setSignInProposeFalse();
		}
	}

	@Keep
	public void saveScreenshot(byte[] photo){
		Log.i(TAG, "we passed in the method!");
		BitmapFactory.Options options = new BitmapFactory.Options();
		Bitmap screenshot = BitmapFactory.decodeByteArray(photo, 0, photo.length, options);
		Log.i(TAG, "we passed in the method!");

			if (screenshot != null)
				Log.i(TAG, "screenshot was saved");
	}

	@Keep
	public int getVersionCode(){
		// Returns 0 if the app's own package info cannot be read.
		int currentVersion = 0;
		try {
			currentVersion = getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return currentVersion;
	}

	@Keep
	@SuppressLint("ApplySharedPref")
	private void setProPurchased(boolean value) {
		getSharedPreferences("DinHunterPreferences", Context.MODE_PRIVATE)
				.edit()
				.putBoolean("proVersionPurchased", value).commit();
	}

	@Keep
	private boolean isProPurchased() {
		return getSharedPreferences("DinHunterPreferences", Context.MODE_PRIVATE)
				.getBoolean("proVersionPurchased", false);
	}

	@Keep
	@SuppressLint("ApplySharedPref")
	private void setProPurchaseSale(boolean value) {
		getSharedPreferences("DinHunterPreferences", Context.MODE_PRIVATE)
				.edit()
				.putBoolean("proVersionSale", value).commit();
	}

	@Keep
	private boolean isProPurchaseSale() {
		return getSharedPreferences("DinHunterPreferences", Context.MODE_PRIVATE)
				.getBoolean("proVersionSale", false);
	}

	@Keep
	@SuppressLint("ApplySharedPref")
	private void setProPurchasePrice(String price) {
		getSharedPreferences("DinHunterPreferences", Context.MODE_PRIVATE)
				.edit()
				.putString("proVersionPrice", price).commit();
	}

	@Keep
	private String getProPurchasePrice() {
		// With nothing stored, the default price string "USD 2.99" is returned.
		return getSharedPreferences("DinHunterPreferences", Context.MODE_PRIVATE)
				.getString("proVersionPrice", "USD 2.99");
	}

	/**
	 * Builds the system UI flags for mGLView, which must already exist. For example, (false, true)
	 * on KitKat or later combines HIDE_NAVIGATION, LAYOUT_STABLE, LAYOUT_FULLSCREEN, FULLSCREEN,
	 * LAYOUT_HIDE_NAVIGATION and IMMERSIVE_STICKY. The gallery's (true, false) on API 16 or later
	 * keeps only the three layout and fullscreen flags.
	 */
	private void SetMainViewUIVisibility(boolean showNavigation,
			boolean enableImmersiveMode) {
		int flags = 0;
		if (!showNavigation) {
			flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
					View.SYSTEM_UI_FLAG_FULLSCREEN;
			if (!showNavigation) {
				flags |=  View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
			}
		}
		if (enableImmersiveMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		}
		mGLView.setSystemUiVisibility(flags);
	}

	private String getScreenshotsDirectory() {
		// Ends with a slash so a bare file name can be appended directly, both here and in
		// createSaveScreenshotRunnable.
		return Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES).getAbsolutePath() +
				"/Carnivores-DinHunter/";
	}

	private Runnable createSaveScreenshotRunnable(final Bitmap bmp,
			final String fileName) {
		// Writes the bitmap as PNG, so the quality value of 100 has no effect on a lossless
		// format. Failures are only logged, and the bitmap is recycled after every attempt,
		// whether it succeeded or not.
		return new Runnable() {
			@Override
			public void run() {
				try {
					String path = getScreenshotsDirectory();
					String filePath = path + fileName;

					Log.d(TAG, String.format("saveGameScreenshoot: path: '%s', fileName: '%s'.", path, fileName));

					File pathFile = new File(path);

					// mkdirs is tried only when the directory is missing, and failure skips the
					// write.
					if (!pathFile.exists() && !pathFile.mkdirs()) {
						Log.e(TAG, "saveGameScreenshoot: Directory not exists and cannot be created!");
					} else {
						// try-with-resources closes the stream even if compress or flush throws.
						try (FileOutputStream screenshotFile = new FileOutputStream(filePath)) {
							bmp.compress(Bitmap.CompressFormat.PNG, 100, screenshotFile);
							screenshotFile.flush();
						}

						Log.d(TAG, "saveGameScreenshoot: flushed and closed file...");
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				bmp.recycle();
			}
		};
	}

	/**
	 * A fresh Gallery and adapter are built each time the gallery is shown, reading the
	 * screenshots directory. A tap opens the chosen file with any image viewer and is silently
	 * ignored if none exists.
	 */
	private void createGallery() {
		gallery = new Gallery(this);
		gallery.setLayoutParams(new Gallery.LayoutParams(
				Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
		gallery.setSpacing(10);
		gallery.setUnselectedAlpha(1.0f);
		gallery.setVisibility(View.GONE);

		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(
					AdapterView<?> parent,
					View view,
					int position,
					long id) {
				if (!galleryAdapter.isEmpty()) {
					try {
						Uri uri = Uri.fromFile((File)galleryAdapter.getItem(position));
						Intent intent = new Intent();
						intent.setAction(android.content.Intent.ACTION_VIEW);
						intent.setDataAndType(uri, "image/*");

						try {
							startActivity(intent);
						} catch (android.content.ActivityNotFoundException ex) {}
					} catch (NullPointerException e) {}
				}
			}
		});
		galleryAdapter = new ImageAdapter(this, new File(getScreenshotsDirectory()));
		gallery.setAdapter(galleryAdapter);
	}

	private Runnable createShowGalleryRunnable() {
		// Order matters: the gallery must be created and added before the adapter refresh, and the
		// navigation bar is shown before the gallery becomes visible.
		return new Runnable() {
			@Override
			public void run() {
				createGallery();
				glViewLayout.addView(gallery);
				galleryAdapter.update();
				galleryAdapter.notifyDataSetChanged();
				SetMainViewUIVisibility(true, false);
				gallery.setVisibility(View.VISIBLE);
			}
		};
	}

	/**
	 * Implemented in the game library loaded by the static initializer; the GL-related calls are
	 * queued to the GL thread by the lifecycle methods above.
	 */
	public native boolean isNativeAppInitialized();
	public native void nativeApplicationDidFinishLaunching(
			Object gameServicesMngr,
			Object facebookWrapper,
			Object gamesCloudManager,
			Object differentFeatures,
			Object helpManager,
			Object purchaseManager,
			Object loadingViewManager,
			Object informationViewsManager,
			Object gaManager,
			Object localizationManager,
			Object dailyRewardManager,
			Object appodealManager,
			String externalPath,
			String apkFilePath,
			String baseDir,
			boolean needTabletMode,
			boolean isLowResDevice);
	public native boolean nativeOnBackPressed();
	public native void onGoogleGamesButtonPressed();
	public native void destroyFramebuffer();
	public native void nativePause();
	public native void nativeResume();
	public native void nativeSetExpansionPath(String expansionPath);
	private native void setStateStart();
	private native void setStateStop();
}
