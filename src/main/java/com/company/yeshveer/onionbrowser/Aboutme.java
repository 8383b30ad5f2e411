/*
 * Shows the aboutme layout and nothing else; the test expects its first view to be a TextView
 * holding R.string.about.
 */
package com.company.yeshveer.onionbrowser;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

public class Aboutme extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aboutme);
    }
}
