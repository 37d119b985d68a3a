package bubble.the.brek.api.dummy;

import bubble.the.brek.api.AbstractAchievementsApi;
import bubble.the.brek.api.AchievementsClientApi;

/**
 * There is no platform client, so unlocks and increments stay queued.
 */
public class DummyAchievementsApi extends AbstractAchievementsApi
{
	protected AchievementsClientApi getClient()
	{
		return null;
	}
}
