/*
 * Gives the base class an achievements client that is built anew on every call, using the activity
 * held by Platform and the last signed-in Google account. While no account is signed in it returns
 * null, and the base class then keeps unlocks and increments queued.
 */
package bubble.the.brek.api.google;

import android.app.Activity;

import bubble.the.brek.api.AbstractAchievementsApi;
import bubble.the.brek.api.AchievementsClientApi;
import bubble.the.brek.api.Platform;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Games;

/**
 * The Play Games client of the last signed-in account, or null while signed out.
 */
public class GoogleAchievementsApi extends AbstractAchievementsApi
{
	protected AchievementsClientApi getClient()
	{
		// Platform must already hold an api instance, which the activity sets in onCreate. Before
		// that, getApiInstance returns null and this line throws.
		final Activity activity = Platform.getApiInstance().getActivity();
		GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount( activity );
		return account == null ? null : new GoogleAchievementsClientApi( Games.getAchievementsClient( activity, account ) );
	}
}
