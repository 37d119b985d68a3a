/*
 * Leaderboard operations, plus the pending-show hooks that are called on platform sign-in success
 * or failure.
 */
package bubble.the.brek.api;

public interface LeaderboardsApi
{
    boolean getIsLeaderboardshowPending();
    void processPendingActions();
    void resetPendingActions();
    void showLeaderboards( String leaderboardId );
    void submitScore( String leaderboardId, long score );
}
