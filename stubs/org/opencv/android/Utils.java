// STAND-IN for org.opencv.android.Utils (OpenCV's Android helpers), which no registry here serves.
// Copies pixels between a Bitmap and a Mat in Java: a Mat of a bitmap is CV_8UC4 in RGBA order
// with the bitmap's stored (alpha-premultiplied) values, as OpenCV's own does by default.
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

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

    /**
     * Writes mat into the bitmap (same size, mutable). CV_8UC1 is gray, CV_8UC3 RGB and CV_8UC4
     * RGBA with premultiplied values.
     */
    public static void matToBitmap(Mat mat, Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (mat.cols() != width || mat.rows() != height) {
            throw new IllegalArgumentException("Mat " + mat.cols() + "x" + mat.rows()
                    + " does not match bitmap " + width + "x" + height);
        }
        Mat rgba = new Mat();
        int type = mat.type();
        if (type == CvType.CV_8UC1) {
            Imgproc.cvtColor(mat, rgba, Imgproc.COLOR_GRAY2RGBA);
        } else if (type == CvType.CV_8UC3) {
            Imgproc.cvtColor(mat, rgba, Imgproc.COLOR_RGB2RGBA);
        } else if (type == CvType.CV_8UC4) {
            mat.copyTo(rgba);
        } else {
            throw new IllegalArgumentException("Mat type must be CV_8UC1, CV_8UC3 or CV_8UC4");
        }
        byte[] data = new byte[width * height * 4];
        rgba.get(0, 0, data);
        rgba.release();
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int a = data[i * 4 + 3] & 0xff;
            int r = unpremultiply(data[i * 4] & 0xff, a);
            int g = unpremultiply(data[i * 4 + 1] & 0xff, a);
            int b = unpremultiply(data[i * 4 + 2] & 0xff, a);
            pixels[i] = (a << 24) | (r << 16) | (g << 8) | b;
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    private static int premultiply(int channel, int alpha) {
        return alpha == 255 ? channel : (channel * alpha + 127) / 255;
    }

    private static int unpremultiply(int channel, int alpha) {
        if (alpha == 255) {
            return channel;
        }
        return alpha == 0 ? 0 : Math.min(255, (channel * 255 + alpha / 2) / alpha);
    }
}
