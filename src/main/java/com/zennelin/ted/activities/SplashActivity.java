package com.zennelin.ted.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zennelin.ted.utils.Decompress;
import com.zennelin.ted.utils.Utils;

/**
 * Launcher: puts the clips in TED/Media, from the expansion file when it is delivered, else from
 * the assets, then opens the main screen.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Utils.checkTedDirectoryFiles(this)) {
            if (!Utils.checkExpansionFiles(this)) {
                // Extracts behind its own dialog and opens this screen again when done.
                new Decompress(this, true);
                return;
            }
            Utils.copyAssets(this);
        }
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
