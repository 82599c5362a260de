/*
 * Application subclass that stores itself in a static field when created, then starts the Jalvenex
 * SDK.
 */
package org.cocos2dx.cpp;

import android.support.multidex.MultiDexApplication;

import com.jalvenex.JalvenexLibs;

public class AppApplication extends MultiDexApplication
{
	protected static AppApplication _sharedApplication;
	
	/**
	 * Returns null until onCreate has assigned the field.
	 */
	public static AppApplication shared(){
		return _sharedApplication;
	}	
	
	@Override
	public void onCreate() 
	{
		super.onCreate();
		
		// Singleton Application
		_sharedApplication = this;
		
		// Initialize Jalvenex SDK
		JalvenexLibs.onAppCreate();
	}
}
