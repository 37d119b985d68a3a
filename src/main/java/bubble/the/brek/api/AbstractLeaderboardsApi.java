/*
 * Opens leaderboard screens and submits scores through the client from getClient. When there is no
 * client, a show request remembers its leaderboard id and starts sign-in, and
 * processPendingActions replays it once after sign-in succeeds.
 */
package bubble.the.brek.api;

import com.ilyon.crosspromotion.CrossPromotion;

public abstract class AbstractLeaderboardsApi implements LeaderboardsApi
{
	private boolean _isLeaderboardshowPending;
	private String _pendingLeaderboardsId;

	public boolean getIsLeaderboardshowPending()
	{
		return _isLeaderboardshowPending;
	}

	protected abstract LeaderboardsClientApi getClient();

	public void processPendingActions()
	{
		if ( _isLeaderboardshowPending )
		{
			_isLeaderboardshowPending = false;
			// Passes false so that a replay which still finds no client does not sign in again.
			showLeaderboards( _pendingLeaderboardsId, false  );
		}
	}

	public void resetPendingActions()
	{
		_isLeaderboardshowPending = false;
		_pendingLeaderboardsId = null;
	}

	public void showLeaderboards( String leaderboardId )
	{
		showLeaderboards( leaderboardId, true );
	}

	public void submitScore( String leaderboardId, long score )
	{
		// With no client the score is dropped; unlike achievements, nothing is queued.
		final LeaderboardsClientApi client = getClient();
		if ( client != null )
			client.submitScore( leaderboardId, score );
	}

	private void showLeaderboards( String leaderboardId, boolean signInIfNeeded )
	{
		final LeaderboardsClientApi client = getClient();
		if ( client != null )
		{
			CrossPromotion.nativeOpened();
			client.showLeaderboards( leaderboardId );
		}
		else
		{
			if ( signInIfNeeded ){
				_isLeaderboardshowPending = true;
				_pendingLeaderboardsId = leaderboardId;
				PlatformApi platformApi = Platform.getApiInstance();
				platformApi.signIn();
			}
		}
	}
}
