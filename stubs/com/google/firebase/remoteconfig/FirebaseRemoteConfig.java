// STAND-IN for com.google.firebase.remoteconfig.FirebaseRemoteConfig (Firebase Remote Config),
// which no registry here serves. There is no server here: the values in force are the defaults,
// set from the app's XML (<defaultsMap><entry><key/><value/></entry>) or from a map, as an app
// can do with the SDK; fetchAndActivate() completes without activating anything new.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;

import org.xmlpull.v1.XmlPullParser;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class FirebaseRemoteConfig {

    private static final Pattern TRUE_VALUE =
            Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);

    private static FirebaseRemoteConfig instance;

    // Replaced as a whole, never changed in place, so readers on any thread see one full set.
    private volatile Map<String, String> values = Collections.emptyMap();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /** The value as a string; a key with no value reads "". */
    public String getString(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    /** "1", "true", "t", "yes", "y", "on" (any case) read true; anything else, or no value, false. */
    public boolean getBoolean(String key) {
        String value = values.get(key);
        return value != null && TRUE_VALUE.matcher(value.trim()).matches();
    }

    /** The value as a long; a key with no value, or one that is not a number, reads 0. */
    public long getLong(String key) {
        String value = values.get(key);
        if (value == null) {
            return 0L;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /** No server here, so there is no fetch for the settings to pace. */
    public void setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
    }

    /** Replaces the defaults with the entries of the app's XML resource. */
    public void setDefaultsAsync(int resourceId) {
        // Applies the defaults before returning and gives no Task back, unlike the SDK's
        // setDefaultsAsync, which returns a Task and applies them in the background.
        Map<String, String> parsed = new HashMap<>();
        try (XmlResourceParser parser = application().getResources().getXml(resourceId)) {
            String tag = null;
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT;
                    event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if ("entry".equals(tag)) {
                        key = null;
                        value = null;
                    }
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) {
                        key = parser.getText().trim();
                    } else if ("value".equals(tag)) {
                        value = parser.getText();
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        // An empty <value/> has no text: the key is present with "".
                        parsed.put(key, value == null ? "" : value);
                    }
                    tag = null;
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read remote config defaults " + resourceId, e);
        }
        values = Collections.unmodifiableMap(parsed);
    }

    /** Replaces the defaults with the map's entries (each value as its string form). */
    public void setDefaultsAsync(Map<String, Object> defaults) {
        // Also done at once here, where the SDK returns a Task.
        Map<String, String> copy = new HashMap<>();
        for (Map.Entry<String, Object> entry : defaults.entrySet()) {
            copy.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        values = Collections.unmodifiableMap(copy);
    }

    /** No server to fetch from: the values in force stay. */
    public Task<Boolean> fetchAndActivate() {
        return new Task<>();
    }

    private static Context application() throws ReflectiveOperationException {
        // The SDK reads the app from FirebaseApp; this stand-in asks the framework for it.
        return (Context) Class.forName("android.app.ActivityThread")
                .getMethod("currentApplication").invoke(null);
    }
}
