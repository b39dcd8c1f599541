package pl.lbsoftware.talveria;

import android.graphics.Bitmap;

import talveria.tools.InpaintListener;

/**
 * Exemplar-based inpainting (Criminisi, Perez and Toyama). The masked area is filled patch by
 * patch: the fill-front pixel with the highest priority (confidence x data term) goes first, and
 * its patch takes the masked pixels of the most similar (least SSD) 9x9 patch made only of
 * unmasked pixels. A mask pixel is masked when its colour is not black (any RGB channel nonzero).
 * Only masked pixels change.
 */
public final class CriminisiInpaint {

    /**
     * Half the patch side: patches are 9x9.
     */
    private static final int RADIUS = 4;

    private static CriminisiInpaint instance;

    private InpaintListener listener;

    private CriminisiInpaint() {
    }

    public static synchronized CriminisiInpaint getInstance() {
        if (instance == null) {
            instance = new CriminisiInpaint();
        }
        return instance;
    }

    public void setListener(InpaintListener listener) {
        this.listener = listener;
    }

    /**
     * Returns a new bitmap with the masked area filled, or null when the sizes differ or the image
     * holds no patch of unmasked pixels to copy from.
     */
    public synchronized Bitmap inpaint(Bitmap image, Bitmap mask) {
        // Image and mask pixels are paired by index, so sizes must match; being synchronized,
        // calls on the one instance run one at a time.
        if (image.getWidth() != mask.getWidth() || image.getHeight() != mask.getHeight()) {
            return null;
        }
        int w = image.getWidth();
        int h = image.getHeight();
        int[] pixels = new int[w * h];
        image.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] maskPixels = new int[w * h];
        mask.getPixels(maskPixels, 0, w, 0, 0, w, h);

        boolean[] hole = new boolean[w * h];
        float[] confidence = new float[w * h];
        float[] gray = new float[w * h];
        int remaining = 0;
        // Bounding box of the masked pixels; with none it stays minX = w, maxX = -1, the fill loop
        // never runs, and the image comes back unchanged if a source patch exists.
        int minX = w, minY = h, maxX = -1, maxY = -1;
        for (int i = 0; i < hole.length; i++) {
            // Alpha is ignored: 0xFF000000 is kept, 0x00010000 is masked.
            hole[i] = (maskPixels[i] & 0xFFFFFF) != 0;
            gray[i] = gray(pixels[i]);
            if (hole[i]) {
                remaining++;
                minX = Math.min(minX, i % w);
                maxX = Math.max(maxX, i % w);
                minY = Math.min(minY, i / w);
                maxY = Math.max(maxY, i / w);
            } else {
                // Known pixels start fully confident; masked ones stay 0 until filled.
                confidence[i] = 1f;
            }
        }

        // Source patches are searched near the hole first, then over the whole image.
        int margin = Math.max(6 * RADIUS, Math.max(maxX - minX, maxY - minY));
        // E.g. a hole spanning x 100..109 and y 50..89 gives margin max(24, max(9, 39)) = 39
        // around that box.
        int[] sources = findSources(hole, w, h, minX - margin, minY - margin, maxX + margin,
                maxY + margin);
        if (sources.length == 0) {
            sources = findSources(hole, w, h, 0, 0, w - 1, h - 1);
        }
        if (sources.length == 0) {
            // No 9x9 patch free of mask anywhere, for instance in an image under 9 pixels on a
            // side.
            return null;
        }

        while (remaining > 0) {
            int target = -1;
            float bestPriority = -1f;
            // Masked pixels only lie inside the box and filling only shrinks the hole, so scanning
            // the box suffices.
            for (int y = minY; y <= maxY; y++) {
                for (int x = minX; x <= maxX; x++) {
                    // Sources exist, so known pixels exist and some masked pixel touches one;
                    // target is always found.
                    if (!hole[y * w + x] || !onFront(hole, w, h, x, y)) {
                        continue;
                    }
                    float priority = confidenceTerm(confidence, w, h, x, y)
                            * (dataTerm(hole, gray, w, h, x, y) + 0.001f);
                    if (priority > bestPriority) {
                        bestPriority = priority;
                        target = y * w + x;
                    }
                }
            }
            int tx = target % w;
            int ty = target / w;
            int source = bestSource(pixels, hole, sources, w, h, tx, ty);
            int sx = source % w;
            int sy = source / w;
            // Taken before the fill, so newly filled pixels get the patch's earlier confidence and
            // confidence decays inward.
            float c = confidenceTerm(confidence, w, h, tx, ty);
            for (int dy = -RADIUS; dy <= RADIUS; dy++) {
                for (int dx = -RADIUS; dx <= RADIUS; dx++) {
                    int x = tx + dx;
                    int y = ty + dy;
                    // Only masked pixels are written, each once; the target itself is masked, so
                    // remaining drops every pass and the loop ends.
                    if (x < 0 || y < 0 || x >= w || y >= h || !hole[y * w + x]) {
                        continue;
                    }
                    int t = y * w + x;
                    // The source patch lies wholly in the image, so this index is always in range.
                    int s = (sy + dy) * w + sx + dx;
                    pixels[t] = pixels[s];
                    gray[t] = gray[s];
                    confidence[t] = c;
                    hole[t] = false;
                    remaining--;
                }
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    private static float gray(int color) {
        // Result is in 0..255; white gives 0.299*255 + 0.587*255 + 0.114*255 = 255.
        return 0.299f * ((color >> 16) & 0xFF) + 0.587f * ((color >> 8) & 0xFF)
                + 0.114f * (color & 0xFF);
    }

    /**
     * Centres of the patches inside the given box that lie wholly in the image and hold no masked
     * pixel.
     */
    private static int[] findSources(boolean[] hole, int w, int h, int x0, int y0, int x1, int y1) {
        // Summed-area table of masked pixels, so each patch is checked in constant time.
        int[] sum = new int[(w + 1) * (h + 1)];
        // sum[(y+1)*(w+1)+x+1] counts masked pixels in columns 0..x of rows 0..y; row and column 0
        // stay zero.
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                sum[(y + 1) * (w + 1) + x + 1] = (hole[y * w + x] ? 1 : 0)
                        + sum[y * (w + 1) + x + 1] + sum[(y + 1) * (w + 1) + x] - sum[y * (w + 1) + x];
            }
        }
        // Centres keep the whole patch in the image: a 20-wide image allows x 4..15.
        int fromX = Math.max(RADIUS, x0);
        int fromY = Math.max(RADIUS, y0);
        int toX = Math.min(w - 1 - RADIUS, x1);
        int toY = Math.min(h - 1 - RADIUS, y1);
        int count = 0;
        int[] found = new int[Math.max(0, (toX - fromX + 1) * (toY - fromY + 1))];
        for (int y = fromY; y <= toY; y++) {
            for (int x = fromX; x <= toX; x++) {
                int left = x - RADIUS, top = y - RADIUS, right = x + RADIUS + 1, bottom = y + RADIUS + 1;
                // Masked count in columns left..right-1 and rows top..bottom-1, by
                // inclusion-exclusion.
                int masked = sum[bottom * (w + 1) + right] - sum[top * (w + 1) + right]
                        - sum[bottom * (w + 1) + left] + sum[top * (w + 1) + left];
                if (masked == 0) {
                    found[count++] = y * w + x;
                }
            }
        }
        int[] result = new int[count];
        System.arraycopy(found, 0, result, 0, count);
        return result;
    }

    private static boolean isHole(boolean[] hole, int w, int h, int x, int y) {
        return x >= 0 && y >= 0 && x < w && y < h && hole[y * w + x];
    }

    /**
     * A masked pixel is on the fill front when one of its four neighbours is known.
     */
    private static boolean onFront(boolean[] hole, int w, int h, int x, int y) {
        return (x > 0 && !hole[y * w + x - 1]) || (x < w - 1 && !hole[y * w + x + 1])
                || (y > 0 && !hole[(y - 1) * w + x]) || (y < h - 1 && !hole[(y + 1) * w + x]);
    }

    /**
     * Mean confidence over the part of the patch that lies in the image.
     */
    private static float confidenceTerm(float[] confidence, int w, int h, int cx, int cy) {
        float sum = 0f;
        int count = 0;
        for (int y = Math.max(0, cy - RADIUS); y <= Math.min(h - 1, cy + RADIUS); y++) {
            for (int x = Math.max(0, cx - RADIUS); x <= Math.min(w - 1, cx + RADIUS); x++) {
                sum += confidence[y * w + x];
                count++;
            }
        }
        return sum / count;
    }

    /**
     * |isophote . normal| / 255, with the isophote of the strongest gradient among the patch's
     * known pixels and the normal of the front at the centre.
     */
    private static float dataTerm(boolean[] hole, float[] gray, int w, int h, int cx, int cy) {
        // The normal points toward masked neighbours; with the hole only to the right it is (1,
        // 0). Opposite or no masked neighbours give length 0.
        float nx = (isHole(hole, w, h, cx + 1, cy) ? 1 : 0) - (isHole(hole, w, h, cx - 1, cy) ? 1 : 0);
        float ny = (isHole(hole, w, h, cx, cy + 1) ? 1 : 0) - (isHole(hole, w, h, cx, cy - 1) ? 1 : 0);
        float length = (float) Math.sqrt(nx * nx + ny * ny);
        if (length == 0f) {
            return 0f;
        }
        float gx = 0f, gy = 0f, strongest = -1f;
        // Bounds keep central differences in the image; only pixels whose four neighbours are
        // known count, and with none the gradient stays 0.
        for (int y = Math.max(1, cy - RADIUS); y <= Math.min(h - 2, cy + RADIUS); y++) {
            for (int x = Math.max(1, cx - RADIUS); x <= Math.min(w - 2, cx + RADIUS); x++) {
                int i = y * w + x;
                if (hole[i] || hole[i - 1] || hole[i + 1] || hole[i - w] || hole[i + w]) {
                    continue;
                }
                float dx = (gray[i + 1] - gray[i - 1]) / 2f;
                float dy = (gray[i + w] - gray[i - w]) / 2f;
                if (dx * dx + dy * dy > strongest) {
                    strongest = dx * dx + dy * dy;
                    gx = dx;
                    gy = dy;
                }
            }
        }
        // The isophote (-gy, gx) is the gradient turned by 90 degrees.
        return Math.abs(-gy * nx / length + gx * ny / length) / 255f;
    }

    /**
     * The source centre whose patch differs least (sum of squared RGB differences) from the known
     * pixels of the target patch.
     */
    private static int bestSource(int[] pixels, boolean[] hole, int[] sources, int w, int h,
            int tx, int ty) {
        int best = sources[0];
        long bestSsd = Long.MAX_VALUE;
        for (int source : sources) {
            int sx = source % w;
            int sy = source / w;
            long ssd = 0;
            // The sum only grows, so a candidate stops once it reaches the best so far.
            for (int dy = -RADIUS; dy <= RADIUS && ssd < bestSsd; dy++) {
                int y = ty + dy;
                if (y < 0 || y >= h) {
                    continue;
                }
                for (int dx = -RADIUS; dx <= RADIUS; dx++) {
                    int x = tx + dx;
                    if (x < 0 || x >= w || hole[y * w + x]) {
                        continue;
                    }
                    int a = pixels[y * w + x];
                    int b = pixels[(sy + dy) * w + sx + dx];
                    int dr = ((a >> 16) & 0xFF) - ((b >> 16) & 0xFF);
                    int dg = ((a >> 8) & 0xFF) - ((b >> 8) & 0xFF);
                    int db = (a & 0xFF) - (b & 0xFF);
                    // At most 81 * 3 * 255 * 255 = 15,801,075 per candidate.
                    ssd += dr * dr + dg * dg + db * db;
                }
            }
            // Strict comparison keeps the earliest source on ties.
            if (ssd < bestSsd) {
                bestSsd = ssd;
                best = source;
            }
        }
        return best;
    }
}
