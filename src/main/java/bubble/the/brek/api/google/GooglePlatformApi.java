/*
 * Signs the player in to Google Play Games, silently when possible and otherwise through the
 * interactive sign-in screen, and hands each outcome to the shared success and failure handlers.
 * The interactive screen is started for result with the SIGN_IN code. Its result returns through
 * onActivityResult to onSignInResult, which turns the returned intent into a task for
 * handleSignIn. silentSignIn does nothing when a stored account is still valid, and falls back to
 * signIn when the silent attempt fails.
 */
package bubble.the.brek.api.google;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import bubble.the.brek.api.AbstractPlatformApi;
import bubble.the.brek.api.PlatformRequestCode;
import bubble.the.brek.main.BubbleShooterOriginal;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.ilyon.crosspromotion.CrossPromotion;
import com.ilyon.global_module.Logger;

public class GooglePlatformApi extends AbstractPlatformApi {

    private final GoogleSignInClient _signInClient;

    public GooglePlatformApi(Activity activity) {
        super(activity, new GoogleLeaderboardsApi(), new GoogleAchievementsApi());
        // The Games sign-in options are built once, and the resulting client serves every
        // interactive intent and silent attempt.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build();
        _signInClient = GoogleSignIn.getClient(_activity, gso);
    }

    private void handleSignIn(Task<GoogleSignInAccount> task) {
        // Runs onSignInSuccess first so that pending actions are served, then sets the main
        // activity's content view as the view for Games pop-ups.
        OnSuccessListener<GoogleSignInAccount> onSuccess = googleSignInAccount -> {
            onSignInSuccess();
            Logger.logmsg("pop_up_achievements", "Sign in success to google");
            final BubbleShooterOriginal activity = BubbleShooterOriginal._activity;
            Logger.logmsg("pop_up_achievements", "Setting ViewForPopUps");
            GamesClient gc = Games.getGamesClient(activity, task.getResult());
            if (gc != null) {
                gc.setViewForPopups(activity.mActivityContentView);
            }
        };

        OnFailureListener onFailure = e -> onSignInFailure(e.toString());

        // A task that has already succeeded is handled at once on this thread. Otherwise the
        // listeners run when the task completes, and failures go to onSignInFailure.
        if (task.isSuccessful()) {
            onSuccess.onSuccess(task.getResult());
        } else {
            Logger.logmsg("GeneralAllMsg", "");
            task.addOnSuccessListener(onSuccess)
                .addOnFailureListener(onFailure);
        }
    }

    @Override
    protected void onSignInResult(int resultCode, Intent data) {
        // resultCode is not checked; success or failure is read from the task parsed out of the
        // returned intent.
        handleSignIn(GoogleSignIn.getSignedInAccountFromIntent(data));
    }

    @Override
    public void signIn() {
        CrossPromotion.nativeOpened();
        _activity.runOnUiThread(new Runnable() {
            public void run() {
                // The Handler is created inside the UI-thread runnable, so the launch runs on the
                // main thread 4 * 1000 ms, that is 4 seconds, later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent i = _signInClient.getSignInIntent();
                        Logger.logmsg("GeneralAllMsg", "Signing with UI. with startActivityForResult");
                        _activity.startActivityForResult(i, PlatformRequestCode.SIGN_IN.getId());
                    }
                }, 4 * 1000);
            }
        });
    }

    @Override
    public void silentSignIn() {
        _activity.runOnUiThread(new Runnable() {
            public void run() {
                GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(_activity);
                // A stored account that holds the needed permissions and has not expired needs no
                // sign-in, so this returns without calling any sign-in handler.
                if (account != null && GoogleSignIn.hasPermissions(account) && !account.isExpired()) {
                    Logger.logmsg("GeneralAllMsg", "Not need to sign in. Already has a valid account");
                    return;
                }
                Task<GoogleSignInAccount> task = _signInClient.silentSignIn();
                // A silent sign-in still in progress is awaited; only a failed one falls through
                // to the interactive sign-in.
                task.addOnCompleteListener(completed -> {
                    if (task.isSuccessful()) {
                        Logger.logmsg("GeneralAllMsg", "Silently sign in successfully");
                        handleSignIn(task);
                    } else {
                        Logger.logmsg("GeneralAllMsg", "Could not sign in silently.");
                        // Falls back to the interactive flow, including its 4-second delay.
                        signIn();
                    }
                });
            }
        });
    }
}
