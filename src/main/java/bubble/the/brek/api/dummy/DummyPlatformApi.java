/*
 * A platform whose sign-in calls and sign-in result handler do nothing, so no outcome ever reaches
 * onSignInSuccess or onSignInFailure.
 */
package bubble.the.brek.api.dummy;

import android.app.Activity;
import android.content.Intent;

import bubble.the.brek.api.AbstractPlatformApi;

public class DummyPlatformApi extends AbstractPlatformApi
{
	public DummyPlatformApi( Activity activity )
	{
		super( activity, new DummyLeaderboardsApi(), new DummyAchievementsApi() );
	}

	public void signIn()
	{
		
	}

	public void silentSignIn()
	{

	}

	protected void onSignInResult( int resultCode, Intent data )
	{

	}
}
