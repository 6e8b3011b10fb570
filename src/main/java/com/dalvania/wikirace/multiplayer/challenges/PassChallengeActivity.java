/*
 * Full-screen host that shows a FriendsTabFragment in its frame layout. It closes itself on back
 * or through goBackToSuccessGame, which takes a View as click handlers do.
 */
package com.dalvania.wikirace.multiplayer.challenges;

import android.os.Bundle;
import android.view.View;

import com.dalvania.wikirace.R;
import com.dalvania.wikirace.infrastructure.base_activities_and_fragments.FullScreenActivity;
import com.dalvania.wikirace.multiplayer.friends.FriendsTabFragment;

public class PassChallengeActivity extends FullScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass_challenge);
        setFragment(R.id.frameLayout_passChallenge, null,
                new FriendsTabFragment(), getSupportFragmentManager(),false);
    }

    @Override
    public void onBackPressed() {
        // Finishes instead of calling super, so back closes the whole activity rather than popping
        // anything inside it.
        finish();
    }

    public void goBackToSuccessGame(View view) {
        onBackPressed();
    }
}
