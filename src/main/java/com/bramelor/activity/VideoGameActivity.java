package com.bramelor.activity;

import android.os.Bundle;

/**
 * Adds nothing to GameActivity. onCreate only calls the parent.
 */
public class VideoGameActivity extends GameActivity {
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
