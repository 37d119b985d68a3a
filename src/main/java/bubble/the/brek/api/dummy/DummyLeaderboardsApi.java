package bubble.the.brek.api.dummy;

import bubble.the.brek.api.AbstractLeaderboardsApi;
import bubble.the.brek.api.LeaderboardsClientApi;

/**
 * There is no platform client, so scores are dropped.
 */
public class DummyLeaderboardsApi extends AbstractLeaderboardsApi
{
	protected LeaderboardsClientApi getClient()
	{
		return null;
	}
}
