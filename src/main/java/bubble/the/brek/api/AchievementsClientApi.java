package bubble.the.brek.api;

/**
 * A signed-in platform client for achievements.
 */
public interface AchievementsClientApi
{
    void increment( String achievementId, int steps );
    void unlock( String achievementId );
    void showAchievements();
}
