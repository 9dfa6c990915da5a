/*
 * Shows the tutorial as a transparent WebView on the right side of the game surface, 65% of its
 * width and its full height, and loads HTML pages from the Help asset folder. Each call is posted
 * to the main handler, so the work runs on the handler's thread in the order the calls were made.
 * setTutorialGroup and hideTutorial use mHelpView directly, so showTutorial must have run first.
 */
package com.bravador.dinhunter.managers;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.annotation.Keep;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bravador.dinhunter.Constants;
import com.bravador.dinhunter.DinHunterAndroid;

public class HelpManager implements Constants, Manager {

	private static final String LOG_TAG = HelpManager.class.getSimpleName();
	private static final float HELP_W_PERCENT = (float).65;
	private static final float HELP_H_PERCENT = (float)1;
	
	private FrameLayout mGlLayout;
	private RelativeLayout mHelpLayout;
	private Handler mMainHandler;
	private WebView mHelpView;
	private Managers mManagers;

	public HelpManager(Managers managers) {
		mManagers =  managers;
		DinHunterAndroid dinHunterAndroid = (DinHunterAndroid) managers.getMainActivity();
		mGlLayout = dinHunterAndroid.getGlViewSurface();
		mHelpLayout = dinHunterAndroid.getHelpLayout(); 
		mMainHandler = dinHunterAndroid.getMainHandler();
	}
	
	@Override
	public void mainActivityOnStart() {}

	@Override
	public void mainActivityOnStop() {}

	@Override
	public void mainActivityOnDestroy() {
		mManagers = null;
		
	}

	@Override
	public void mainActivityOnPause() {}

	@Override
	public void mainActivityOnResume() {}

	@Override
	public void mainActivityOnActivityResult(int requestCode, int resultCode,
			Intent data) {}


	@Keep
	public void showTutorial() {
		mMainHandler.post(new Runnable() {

			@Override
			public void run() {
				
				// A view is built again if none exists or it was removed from the layout;
				// otherwise repeated shows reuse the one view.
				if (mHelpView == null || mHelpLayout.indexOfChild(mHelpView) == -1) {
					createTutorialView();
					mHelpLayout.addView(mHelpView);
				}
				
				mHelpView.setVisibility(View.VISIBLE);
			}
		});
	}

	@Keep
	public void hideTutorial() {
		mMainHandler.post(new Runnable() {

			@Override
			public void run() {
				
				mHelpView.setVisibility(View.GONE);
				// The view is detached before destroy and the field is set to null, so the next
				// showTutorial builds a fresh one.
				mHelpLayout.removeView(mHelpView);
				mHelpView.destroyDrawingCache();
				mHelpView.destroy();
				mHelpView = null;
			}
		});
	}

	@Keep
	public void setTutorialGroup(final String tutorialGroup) {
		mMainHandler.post(new Runnable() {

			@Override
			public void run() {
				
				// Example: group "basics" loads basics.html from the Help asset folder.
				mHelpView.loadUrl("file:///android_asset/Help/" + tutorialGroup + ".html");
			}
		});
	}
	
	private void createTutorialView() {
		
		int screenWidth = mGlLayout.getWidth();
		int screenHeight = mGlLayout.getHeight();
		// Sizes come from the surface's current size; for example, a 1280x720 surface gives an
		// 832x720 view.
		int width = (int) (screenWidth * HELP_W_PERCENT);
		int height = (int) (screenHeight * HELP_H_PERCENT);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		
		mHelpView = new WebView(mManagers.getMainActivity());
		mHelpView.setBackgroundColor(Color.TRANSPARENT);
		mHelpView.setLayoutParams(layoutParams);
		// Top, left and bottom padding become 0, and the right padding keeps its current value.
		mHelpView.setPadding(0, 0, mHelpView.getPaddingRight(), 0);
		mHelpView.setVisibility(View.GONE);
	}

}
