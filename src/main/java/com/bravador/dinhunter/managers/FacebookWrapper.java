package com.bravador.dinhunter.managers;

import android.content.Intent;

import com.bravador.dinhunter.Constants;
import com.bravador.dinhunter.utils.InternetUtils;

/**
 * Every method here has an empty body, so logins and posts do nothing and the fields stay at their
 * defaults.
 */
public class FacebookWrapper implements Constants, Manager
{
	private static final String TAG = FacebookWrapper.class.getSimpleName();
	private volatile boolean loggedIn = false;
	private boolean needLogInWhilePosting = false;
	private String feedAttachment;
	private String feedDescription;
	private InternetUtils mInternet;
	
     public FacebookWrapper(Managers managers)
    {
    }
	
	@Override
	public void mainActivityOnStart() {}

	@Override
	public void mainActivityOnStop() {}

	@Override
	public void mainActivityOnDestroy() {}

	@Override
	public void mainActivityOnActivityResult(int requestCode, int resultCode,
			Intent data) {}

	@Override
	public void mainActivityOnPause() {}

	@Override
	public void mainActivityOnResume() {}

	
	public void logIn()
	{
	}
	
	public void logOut()
	{
	}

	public void publishFeed(String description, String attachment)
	{
	}

	/**
	 * Implemented in native code; nothing in this class calls them.
	 */
	public native void nativeOnLogin();
	public native void nativeOnLogout();

}
