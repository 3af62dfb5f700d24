/*
 * Holds the running Application in a static field set by the constructor, so getInstance serves as
 * a global context for other classes. onCreate starts tracking VK access tokens before
 * initializing the SDK, and a null new token restarts DrinkReasonActivity.
 */
package com.cyreria.drinkreason.common;

import android.app.Application;
import android.content.Intent;

import com.cyreria.drinkreason.DrinkReasonActivity;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKAccessTokenTracker;
import com.vk.sdk.VKSdk;

public class ApplicationContext extends Application  {
	private static ApplicationContext instance;
	VKAccessTokenTracker vkAccessTokenTracker = new VKAccessTokenTracker() {
		@Override
		public void onVKAccessTokenChanged(VKAccessToken oldToken, VKAccessToken newToken) {
			if (newToken == null) {
				Intent intent = new Intent(ApplicationContext.this, DrinkReasonActivity.class);
				// NEW_TASK is required because the start comes from the application context rather
				// than an activity, and CLEAR_TOP removes activities above an existing instance.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				ApplicationContext.this.startActivity(intent);
			}
		}
	};
	public ApplicationContext() {instance = this;}
	public static ApplicationContext getInstance() {return instance;}
	
	@Override
	public void onCreate() {
		super.onCreate();
		vkAccessTokenTracker.startTracking();
		VKSdk.initialize(this);
	}
}
