/*
 * Forwards score submissions to a Google Play Games LeaderboardsClient and opens the screen for a
 * single leaderboard id.
 */
package bubble.the.brek.api.google;

import android.app.Activity;

import bubble.the.brek.api.LeaderboardsClientApi;
import bubble.the.brek.api.Platform;
import bubble.the.brek.api.PlatformRequestCode;

import com.google.android.gms.games.LeaderboardsClient;

public class GoogleLeaderboardsClientApi implements LeaderboardsClientApi
{
	private final LeaderboardsClient _leaderboardsClient;

	public GoogleLeaderboardsClientApi( LeaderboardsClient leaderboardsClient )
	{
		_leaderboardsClient = leaderboardsClient;
	}

	public void showLeaderboards( String leaderboardId )
	{
		// The intent is fetched asynchronously and started from the platform's activity with the
		// LEADERBOARD_UI code only on success; a failure opens nothing.
		_leaderboardsClient.getLeaderboardIntent( leaderboardId )
			.addOnSuccessListener(intent -> {
				final Activity activity = Platform.getApiInstance().getActivity();
				activity.startActivityForResult( intent, PlatformRequestCode.LEADERBOARD_UI.getId() );
			});
	}

	public void submitScore( String leaderboardId, long score )
	{
		_leaderboardsClient.submitScore( leaderboardId, score );
	}
}
