package locale;

/**
 * Told by LanguageAdapter which row was tapped.
 */
public interface LanguageSelectListener {
    /**
     * From LanguageAdapter, position is a row index, never NO_POSITION.
     */
    void onLanguageSelected(int position);
}
