package com.mimevo.speedtest.activities;

import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.mimevo.speedtest.R;

/**
 * Shown after the user confirms the exit dialog; thanks the user, then closes the app.
 */
public class ThankYouActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thank_you);
        // After 1.5 s, finishAffinity closes this activity and every activity below it in the same
        // task.
        new Handler().postDelayed(this::finishAffinity, 1500L);
    }
}
