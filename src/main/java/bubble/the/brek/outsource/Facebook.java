/*
 * Wraps the Facebook SDK for calls that come from native game code: login, logout, token and
 * app-ID queries, link sharing and a publish-permission request. Static entry points reach the
 * instance stored at BubbleShooterOriginal._activity.facebook and hop to the UI thread before
 * opening SDK screens. Login outcomes arrive through BubbleShooterOriginal.callbackManager and are
 * passed back to native code by queueing callBackFBLoginSuccess or callBackFBLoginFail on
 * NativeMethodsExecutorManager. Several calls invoke CrossPromotion.nativeOpened before showing a
 * Facebook screen.
 */
package bubble.the.brek.outsource;

import android.content.ActivityNotFoundException;
import android.net.Uri;

import bubble.the.brek.R;
import bubble.the.brek.main.BubbleShooterOriginal;
import bubble.the.brek.tools.NativeMethodsExecutorManager;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.ilyon.crosspromotion.CrossPromotion;
import com.ilyon.global_module.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Facebook {
	private FacebookSdk facebook;
	/**
	 * Filled by _Login with each requested name containing "publish"; entries persist across
	 * calls.
	 */
	private List<String> publishPermissions = new ArrayList<String>();
	private GameRequestDialog requestDialog ;
	/**
	 * Serialises the success callback's queue call.
	 */
	private final Object mLock = new Object();
	
	public Facebook() {
	}
	
	public boolean checkIfSdkInitilaized()
	{
		return FacebookSdk.isInitialized();
	}

	public static void Login(final String permissions) {
		try {
			// If the SDK is not initialised this returns at once, and native code receives neither
			// login callback.
			if (!BubbleShooterOriginal._activity.facebook.checkIfSdkInitilaized()) return;
			BubbleShooterOriginal._activity.runOnUiThread(new Runnable() {
				public void run() {
					CrossPromotion.nativeOpened();
					BubbleShooterOriginal._activity.facebook._Login(permissions);
				}
			});
		} catch (ActivityNotFoundException ex){
		}
	}

	/**
	 * Native hooks that the executor manager invokes by name after the login callbacks queue them.
	 */
	public static native void callBackFBLoginSuccess();

	public static native void callBackFBLoginFail();

	/**
	 * Returns true when already logged out, when no token or LoginManager is available, and after
	 * a logout; false only when an exception was thrown.
	 */
	public static boolean Logout() {
		try {
			if (!IsLoggedIn()) {
				return true;
			}

			AccessToken accessToken = AccessToken.getCurrentAccessToken();

			if (accessToken == null || LoginManager.getInstance() == null) {
				return true;
			}

			LoginManager.getInstance().logOut();
		} catch (Exception ex) {
			return false;
		}

		return true;
	}
	
	public static boolean IsLoggedIn() {
		// Checks initialisation first so the token is only read once the SDK is set up, through
		// short-circuit evaluation.
		return FacebookSdk.isInitialized() && AccessToken.getCurrentAccessToken() != null;
	}
	
	public static String GetAccessToken() {
		if (IsLoggedIn()) {
			String accessToken = AccessToken.getCurrentAccessToken().getToken();
			Logger.logmsg("IlyonQaLogs>>>>", "qa_server_coins fb access token received");
			return accessToken;
		}
		else {
			Logger.logmsg("IlyonQaLogs>>>>", "qa_server_coins fb not logged in, so there no any token");
			// Returns an empty string, never null, when there is no login.
			return "";
		}
	}
	
	public static String GetAppId() {
		return BubbleShooterOriginal._activity.getResources().getString(R.string.fb_app_id);
	}

	private void _Login(String permissions) {
		// Splits on exactly a comma and a space, so "public_profile, email, publish_actions" gives
		// read permissions [public_profile, email] and adds publish_actions to the publish list; a
		// bare comma leaves one combined entry.
		List<String> allPermissions = Arrays.asList(permissions.split(", "));
		List<String> readPermission = new ArrayList<String>();
		for (String p : allPermissions) {
			if (p.contains("publish")) {
				publishPermissions.add(p);
			} else {
				readPermission.add(p);
			}
		}
		
		// An existing token ends the call after the split, so no callback is registered, no dialog
		// opens and native code gets no result.
		if(AccessToken.getCurrentAccessToken() != null) return;
		
		// A fresh callback is registered on every login attempt that reaches this point.
		LoginManager.getInstance().registerCallback(BubbleShooterOriginal.callbackManager,
			new FacebookCallback<LoginResult>() {
				@Override
				public void onSuccess(LoginResult loginResult) {
					// Success queues its callback from the SDK's calling thread, while cancel and
					// error below queue only when Cocos2dx is loaded and do so from the UI thread.
					synchronized (mLock) {
						NativeMethodsExecutorManager.addToQueue(Facebook.class.getName(), "callBackFBLoginSuccess",
                                null, null);
					}
				}
				
				@Override
				public void onCancel() {
					if (BubbleShooterOriginal.isCocos2dxLoaded) {
						BubbleShooterOriginal._activity.runOnUiThread(new Runnable() {
							public void run() {
								NativeMethodsExecutorManager.addToQueue(Facebook.class.getName(), "callBackFBLoginFail",
                                        null, null);
							}
						});
					}
				}
				
				@Override
				public void onError(FacebookException exception) {
					if (BubbleShooterOriginal.isCocos2dxLoaded) {
						BubbleShooterOriginal._activity.runOnUiThread(new Runnable() {
							public void run() {
								NativeMethodsExecutorManager.addToQueue(Facebook.class.getName(), "callBackFBLoginFail",
                                        null, null);
							}
						});
					}
				}
			});

		// Only the read permissions are requested here; collected publish permissions are not part
		// of this login.
		LoginManager.getInstance()
				.logInWithReadPermissions(BubbleShooterOriginal._activity, readPermission);
	}

	public static void InviteFriends() {
		// Only calls nativeOpened, and only when online with the SDK initialised; no invite dialog
		// is opened here.
		if (BubbleShooterOriginal.HasInternetConnection() && BubbleShooterOriginal._activity.facebook.checkIfSdkInitilaized()) {
			CrossPromotion.nativeOpened();
		}

	}

	public static void ShareOnFacebook(String caption, String description, String imageUrl, String title, String message, String actionText) {
		// Shares only when online and the share dialog supports link content, otherwise returns
		// silently; the quote joins caption and description with two spaces and a newline.
		if (BubbleShooterOriginal.HasInternetConnection() && ShareDialog.canShow(ShareLinkContent.class)) {
			
			ShareLinkContent content = new ShareLinkContent.Builder()
			.setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=bubbleshooter.orig"))
			.setQuote(caption + "  \n" + description)
			.build();

			CrossPromotion.nativeOpened();
			new ShareDialog(BubbleShooterOriginal._activity).show(content);
		}
	}

	public static void CheckPublishPermissions() {
		BubbleShooterOriginal._activity.runOnUiThread(new Runnable() {
            public void run() {
                BubbleShooterOriginal._activity.facebook._CheckPublishPermissions();
            }
        });

	}
	
	private void _CheckPublishPermissions() {
		if (BubbleShooterOriginal._activity.facebook.checkIfSdkInitilaized()) {
			AccessToken token = AccessToken.getCurrentAccessToken();
			// Requests publish_actions only when a token exists, the device is online, and the
			// token lacks that permission; the registered callbacks are empty, so the outcome is
			// not reported anywhere.
			if (token != null && BubbleShooterOriginal.HasInternetConnection() && !token.getPermissions().containsAll(Arrays.asList("publish_actions"))) {
				CrossPromotion.nativeOpened();
				LoginManager.getInstance().registerCallback(BubbleShooterOriginal.callbackManager,
						new FacebookCallback<LoginResult>() {
							@Override
							public void onSuccess(LoginResult loginResult) {
							}
							
							@Override
							public void onCancel() {
							}
							
							@Override
							public void onError(FacebookException exception) {
							}
						});
				
				LoginManager.getInstance().logInWithPublishPermissions(BubbleShooterOriginal._activity, Arrays.asList("publish_actions"));
			}
		}
		
	}
}
