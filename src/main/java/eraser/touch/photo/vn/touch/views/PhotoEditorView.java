/*
 * Declares the operations an editor view exposes: preview and mask bitmaps, brush and erase
 * strokes, zoom and pan, undo and redo, progress, detected regions, AI targets and the final
 * result.
 */
package eraser.touch.photo.vn.touch.views;

import android.graphics.Bitmap;
import android.graphics.Rect;

import kotlin.jvm.functions.Function1;

import eraser.touch.photo.vn.touch.data.AITarget;

import java.util.List;

import kotlin.Unit;

public interface PhotoEditorView {

    void setPreviewBitmap(final Bitmap bitmap);

    void setMaskBitmap(final Bitmap bitmap);

    void setVisibleState(boolean visible);

    void setEnabledState(boolean enabled);

    void setZoomEnabled(boolean enabled);

    void setZoom(final float zoom);

    void touchDown(final float x, final float y);

    void moveBrush(final float x, final float y);

    void panTo(final float bitmapX, final float bitmapY);

    void setEraseMode(final boolean eraseMode);

    void drawBrushStroke(final float x, final float y, final int brushSize);

    void drawEraseStroke(final float x, final float y, final int brushSize);

    void drawLine(final float x, final float y, final int brushSize);

    void undo();

    void redo();

    void clear();

    void setLoading(final boolean loading);

    void setProgress(final int progress);

    /**
     * Each region is paired with a single scale factor that is passed alongside the list.
     */
    void showDetectedRegions(final List<Rect> regions, final float scale);

    void showAiTargets(final List<AITarget> objects,final List<AITarget> texts);

    /**
     * The callback is a Kotlin Function1 taking a Boolean, so Java implementations must return
     * Unit.INSTANCE.
     */
    void applyResult(final Bitmap originalBitmap, final Bitmap cleanBitmap, final Function1<? super Boolean, Unit> callback);
    void setProcessing(boolean processing);
    void showResultBitmap(Bitmap bitmap);
    void resetEditor();
    void setSaveEnabled(boolean enabled);
}
