/*
 * Forwards achievement unlocks and increments to a Google Play Games AchievementsClient and opens
 * its achievements screen.
 */
package bubble.the.brek.api.google;

import android.app.Activity;

import bubble.the.brek.api.AchievementsClientApi;
import bubble.the.brek.api.Platform;
import bubble.the.brek.api.PlatformRequestCode;

import com.google.android.gms.games.AchievementsClient;

public class GoogleAchievementsClientApi implements AchievementsClientApi
{
	private final AchievementsClient _achievementsClient;

	public GoogleAchievementsClientApi( AchievementsClient achievementsClient )
	{
		_achievementsClient = achievementsClient;
	}

	public void increment( String achievementId, int steps )
	{
		_achievementsClient.increment( achievementId, steps );
	}

	@Override
	public void showAchievements()
	{
		// The intent arrives asynchronously and is then launched from the platform's current
		// activity with the ACHIEVEMENTS_UI code. No failure listener is attached, so a failed
		// request opens nothing.
		_achievementsClient.getAchievementsIntent().addOnSuccessListener(intent -> {
			final Activity activity = Platform.getApiInstance().getActivity();
			activity.startActivityForResult( intent, PlatformRequestCode.ACHIEVEMENTS_UI.getId() );
		});
	}

	public void unlock( String achievementId )
	{
		_achievementsClient.unlock( achievementId );
	}
}
