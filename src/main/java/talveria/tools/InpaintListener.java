package talveria.tools;

/**
 * Hears from CriminisiInpaint while it fills a masked area. Every member has a default body, so
 * an implementer overrides only what it wants.
 */
public interface InpaintListener {

    /**
     * Called after each filled patch with the share of masked pixels filled so far, 0 to 100.
     */
    default void onInpaintProgress(int percent) {
    }
}
