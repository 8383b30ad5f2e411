/*
 * Shows the splash layout, then posts a 3000 ms delayed task to a Handler on the main thread's
 * looper. The task opens MainAct2 and finishes the splash screen so that Back skips it.
 */
package com.company.yeshveer.onionbrowser;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

public class Spalsh1 extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spalsh_me);

        Handler handler=new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent=new Intent(Spalsh1.this, MainAct2.class);
                startActivity(intent);
                finish();
            }
        },3000);
    }
}
