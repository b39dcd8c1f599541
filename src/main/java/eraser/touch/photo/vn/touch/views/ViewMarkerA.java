/*
 * Declares an empty final class with no fields or methods.
 */
package eraser.touch.photo.vn.touch.views;

public final class ViewMarkerA {
}
