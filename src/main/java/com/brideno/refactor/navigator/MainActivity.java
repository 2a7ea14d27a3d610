package com.brideno.refactor.navigator;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.VidApp.JSJClasses.R;
import com.brideno.core.LVATabUtilities;
import com.brideno.helper.GetPropertiesApp;

/**
 * The launcher: sets the app's static state, reads the app properties and shows the full-screen
 * container that the screens are put in.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LVATabUtilities.mainActivity = this;
        LVATabUtilities.context = getApplicationContext();
        GetPropertiesApp.load(this);
        setContentView(R.layout.activity_main);
    }
}
