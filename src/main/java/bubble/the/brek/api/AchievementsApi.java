/*
 * Operations the game uses for achievements, including the queue and replay hooks driven by
 * platform sign-in.
 */
package bubble.the.brek.api;

public interface AchievementsApi
{
    boolean getIsAchievementShowPending();
    void increment( String achievementId, int steps );
    void postPendingData();
    void processPendingActions();
    void resetPendingActions();
    void showAchievements();
    void unlock( String achievementId );
}
