package eraser.touch.photo.vn.touch.ui;

/**
 * Holds the log tag that the home screen writes its debug lines under.
 */
public final class TouchRetouchActivity {
    /**
     * UriImporter logs under this tag, so renaming it changes which log filter catches those
     * lines.
     */
    public static final String TAG = "TouchRetouchActivity";
}
