package locale;

/**
 * The languages offered on the language screen. Each constant's position is its ordinal, so
 * Language.values()[i].position == i; code is the locale tag stored in PreferenceStore.
 */
public enum Language {
    /**
     * Adding or reordering constants must keep position equal to the declaration index, as the
     * class comment requires.
     */
    English("en", 0, "English"),
    Vietnamese("vi", 1, "Tiếng Việt"),
    French("fr", 2, "Français"),
    Spanish("es", 3, "Español"),
    Portuguese("pt", 4, "Português"),
    German("de", 5, "Deutsch");

    public final String code;
    public final int position;
    public final String displayName;

    Language(String code, int position, String displayName) {
        this.code = code;
        this.position = position;
        this.displayName = displayName;
    }
}
