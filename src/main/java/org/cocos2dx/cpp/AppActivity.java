package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalvenex.Facebook.Facebook;
import com.jalvenex.Gateway.AdsGateway;
import com.jalvenex.InAppPurchase.InAppPurchase;

public class AppActivity extends Activity
{
	protected static AppActivity _sharedActivity;

	/**
	 * Returns null before onCreate and after this activity's own onDestroy.
	 */
	public static AppActivity shared(){
		return _sharedActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Singleton Activity
		_sharedActivity = this;

		Facebook.onCreate();
		AdsGateway.onCreate();
		InAppPurchase.onCreate();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		Facebook.onResume();
		AdsGateway.onResume();
	}

	@Override
	protected void onPause()
	{
		Facebook.onPause();
		AdsGateway.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		Facebook.onDestroy();
		// AdsGateway names the shared activity, so it hears only that one's destroy
		if(_sharedActivity == this) AdsGateway.onDestroy();
		InAppPurchase.onDestroy();

		// A newer activity may already be the shared one
		if(_sharedActivity == this) _sharedActivity = null;
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// In-app purchase first, Facebook when that did not consume it
		if(!InAppPurchase.onActivityResult(requestCode, resultCode, data))
			Facebook.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
}
