package base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.util.PreferenceStore;
import app.util.Tracker;

/**
 * Base of the onboarding screens: the stored language is applied before the screen is created,
 * as the other screens do before they inflate their layouts.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Before super.onCreate, so every view inflated during or after creation reads the stored
        // language.
        Tracker.applyLanguage(this, PreferenceStore.getLanguage(this));
        super.onCreate(savedInstanceState);
    }
}
