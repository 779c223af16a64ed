package com.lanvavik.booster.gm;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lanvavik.booster.gm.db.GameDatabase;
import com.lanvavik.booster.gm.launchpad.home.LaunchpadFragment;

/**
 * The game booster's screen (also opened by its home-screen shortcut): hosts the launchpad.
 */
public class GameMasterActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the launchpad's game list reads the database from its first moment
        GameDatabase.getInstance(this);
        setContentView(R.layout.activity_game_master);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.gm_fragment_container, new LaunchpadFragment())
                    .commit();
        }
    }
}
