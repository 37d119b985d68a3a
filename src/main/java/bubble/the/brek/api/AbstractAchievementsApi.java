/*
 * Reports achievement unlocks and step increments to a platform client, or, when getClient returns
 * null, queues them in the default SharedPreferences until postPendingData sends them. Unlocked
 * ids are kept in the "pubAch" string set. Incremented ids are kept in "pubAchInc", and each one's
 * summed step count is stored as an int under the achievement id itself. Showing achievements with
 * no client sets a pending flag and starts sign-in; processPendingActions later posts the queue
 * and shows the screen once.
 */
package bubble.the.brek.api;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ilyon.crosspromotion.CrossPromotion;

import java.util.HashSet;
import java.util.Set;

public abstract class AbstractAchievementsApi implements AchievementsApi
{
	/**
	 * Set only when showAchievements starts a sign-in; cleared by resetPendingActions or when the
	 * pending show is served.
	 */
	private boolean _isAchievementShowPending;

	public boolean getIsAchievementShowPending(){
		return _isAchievementShowPending;
	}

	protected abstract AchievementsClientApi getClient();

	public void increment( String achievementId, int steps )
	{
		final AchievementsClientApi client = getClient();
		if  ( client != null ){
			client.increment( achievementId, steps );
		}
		else {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Platform.getApiInstance().getActivity());
			Set<String> achievements = new HashSet<String>(prefs.getStringSet("pubAchInc",new HashSet<String>()));
			achievements.add(achievementId);
			// Offline steps add up: increments of 3 then 2 leave 5 stored, which postPendingData
			// later sends as a single increment of 5.
			int currentNumOfsteps = prefs.getInt(achievementId, 0);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putStringSet("pubAchInc",achievements);
			editor.putInt(achievementId,currentNumOfsteps+steps);
			editor.commit();
		}
	}

	/**
	 * Expects getClient to return a client. Sends every queued unlock, then every queued step
	 * count, then empties both id sets and clears the sent step counts.
	 */
	public void postPendingData()
	{
		final AchievementsClientApi client = getClient();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Platform.getApiInstance().getActivity());

		// Unlocks are sent before increments, and both sets are read before the editor clears
		// them.
		Set<String> achevments = prefs.getStringSet("pubAch",new HashSet<String>());
		for ( String ach : achevments)
		{
			client.unlock(ach);
		}

		Set<String> incAchevments = prefs.getStringSet("pubAchInc",new HashSet<String>());
		for ( String ach : incAchevments)
		{
			client.increment(ach, prefs.getInt(ach,0));
		}

		SharedPreferences.Editor editor = prefs.edit();
		editor.putStringSet("pubAch",new HashSet<String>());
		editor.putStringSet("pubAchInc",new HashSet<String>());
		// Removes each sent step count by its id, so a later offline increment starts again from
		// 0.
		for ( String ach : incAchevments)
		{
			editor.remove(ach);
		}
		editor.commit();
	}

	public void processPendingActions()
	{
		// Queued data goes out before the achievements screen is opened.
		postPendingData();
		showPendingAchievementsIntent();
	}

	public void resetPendingActions()
	{
		_isAchievementShowPending = false;
	}

	public void showAchievements()
	{
		showAchievements(true);
	}

	public void unlock( String achievementId )
	{
		final AchievementsClientApi client = getClient();
		if  ( client != null ){
			client.unlock( achievementId );
		}
		else {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Platform.getApiInstance().getActivity());
			// copy, so the stored set is seen as changed and written out
			Set<String> achievements = new HashSet<String>(prefs.getStringSet("pubAch",new HashSet<String>()));
			achievements.add(achievementId);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putStringSet("pubAch",achievements);
			editor.commit();
		}
	}

	private void showAchievements( boolean signInIfNeeded )
	{
		final AchievementsClientApi client = getClient();
		if ( client != null )
		{
			CrossPromotion.nativeOpened();
			client.showAchievements();
		}
		else
		{
			if ( signInIfNeeded ){
				_isAchievementShowPending = true;
				PlatformApi platformApi = Platform.getApiInstance();
				platformApi.signIn();
			}
		}
	}

	private void showPendingAchievementsIntent()
	{
		if ( _isAchievementShowPending )
		{
			// The flag is cleared before the retry, and the retry passes false, so a client that
			// is still missing cannot start another sign-in.
			_isAchievementShowPending = false;
			showAchievements( false );
		}
	}
}
