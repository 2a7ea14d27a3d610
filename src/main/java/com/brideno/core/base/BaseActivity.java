package com.brideno.core.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The base of the app's activities other than MainActivity.
 */
public class BaseActivity extends AppCompatActivity {
}
