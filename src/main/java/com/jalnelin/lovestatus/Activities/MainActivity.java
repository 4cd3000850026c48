/*
 * Shows the start screen, asks at once for external storage read and write access with request
 * code 1, and opens VideoListActivity when btnVideoList is tapped.
 */
package com.jalnelin.lovestatus.Activities;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.jalnelin.lovestatus.R;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The video list reads and deletes files on external storage.
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

        // requestPermissions returns without waiting for the user, so this listener is set, and
        // the button works, while the system dialog may still be open.
        findViewById(R.id.btnVideoList).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, VideoListActivity.class));
            }
        });
    }
}
