// STAND-IN for org.opencv.android.Utils (OpenCV's Android helpers), which no registry here serves.
// Copies pixels between a Bitmap and a Mat in Java: a Mat of a bitmap is CV_8UC4 in RGBA order
// with the bitmap's stored (alpha-premultiplied) values, as OpenCV's own does by default; the app
// writes back only 3-channel RGB results, which are opaque.
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class Utils {

    /** Fills mat (made CV_8UC4, the bitmap's size) with the bitmap's pixels as RGBA. */
    public static void bitmapToMat(Bitmap bitmap, Mat mat) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] data = new byte[pixels.length * 4];
        for (int i = 0; i < pixels.length; i++) {
            int color = pixels[i];
            int a = color >>> 24;
            data[i * 4] = (byte) premultiply((color >> 16) & 0xff, a);
            data[i * 4 + 1] = (byte) premultiply((color >> 8) & 0xff, a);
            data[i * 4 + 2] = (byte) premultiply(color & 0xff, a);
            data[i * 4 + 3] = (byte) a;
        }
        mat.create(height, width, CvType.CV_8UC4);
        mat.put(0, 0, data);
    }

    /** Writes mat, CV_8UC3 in RGB order and the bitmap's size, into the (mutable) bitmap. */
    public static void matToBitmap(Mat mat, Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Reads three bytes per pixel with no type or size check; OpenCV's also takes 1- and
        // 4-channel mats and rejects a size mismatch.
        byte[] data = new byte[width * height * 3];
        mat.get(0, 0, data);
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xff000000 | (data[i * 3] & 0xff) << 16 | (data[i * 3 + 1] & 0xff) << 8
                    | (data[i * 3 + 2] & 0xff);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    private static int premultiply(int channel, int alpha) {
        return alpha == 255 ? channel : (channel * alpha + 127) / 255;
    }
}
