package bubble.the.brek.api;

/**
 * A signed-in platform client for leaderboards.
 */
public interface LeaderboardsClientApi
{
    void showLeaderboards( String leaderboardId );
    void submitScore( String leaderboardId, long score );
}
