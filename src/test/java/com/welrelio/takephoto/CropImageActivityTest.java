/*
 * Runs CropImageActivity on generated JPEGs with native graphics, so bitmaps really decode,
 * transform and draw. jpeg writes a picture pre-rotated against its EXIF tag. start launches the
 * activity with the output path and aspect ratio, then idles the main looper. drag sends one
 * down/move/up gesture to the frame view. The tests read the activity's m_rectImage and
 * m_rectCropInView fields directly. A confirmed crop is checked by decoding the output PNG and
 * sampling colours with near.
 */
package com.welrelio.takephoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.renvavo.takephoto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageActivityTest {
    /**
     * Both tests write into the app's cache folder, and dst is deleted before each run so a
     * previous output can't pass a check.
     */
    final File dir = RuntimeEnvironment.getApplication().getCacheDir();
    final File dst = new File(dir, "out.png");

    /** An upright 200x100 picture: top left red, top right green, bottom half blue; stored turned back by the EXIF orientation. */
    File jpeg(int orientation, int degrees) throws Exception {
        Bitmap up = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(up);
        c.drawColor(Color.BLUE);
        Paint p = new Paint();
        p.setColor(Color.RED);
        c.drawRect(0, 0, 100, 50, p);
        p.setColor(Color.GREEN);
        c.drawRect(100, 0, 200, 50, p);
        Matrix m = new Matrix();
        // Rotating by minus the angle means that applying the tag's rotation restores the upright
        // picture. With 90, for example, the stored bitmap is 100x200.
        m.postRotate(-degrees);
        Bitmap raw = Bitmap.createBitmap(up, 0, 0, 200, 100, m, true);
        File f = new File(dir, "src" + orientation + ".jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // JPEG is lossy even at quality 100, which is why colours are compared with near
            // instead of exactly.
            raw.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        ExifInterface exif = new ExifInterface(f.getPath());
        // The tag is added after compressing because Bitmap.compress writes no EXIF data.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return f;
    }

    CropImageActivity start(Intent i, float ratio) {
        i.setClass(RuntimeEnvironment.getApplication(), CropImageActivity.class)
                .putExtra("dstImagePath", dst.getPath()).putExtra("cropAspectRatio", ratio);
        CropImageActivity a = Robolectric.buildActivity(CropImageActivity.class, i).setup().get();
        // Runs the work posted to the main looper during setup before a test reads the activity's
        // rects.
        ShadowLooper.idleMainLooper();
        return a;
    }

    static void drag(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        // All three events share one timestamp, and the single move jumps straight to the end
        // point.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x1, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /**
     * Each channel must be within 39 of the target. For example, pixel (230,10,20) against red
     * (255,0,0) differs by 25, 10 and 20, so it is near.
     */
    static boolean near(int pixel, int color) {
        return Math.abs(Color.red(pixel) - Color.red(color)) < 40 && Math.abs(Color.green(pixel) - Color.green(color)) < 40
                && Math.abs(Color.blue(pixel) - Color.blue(color)) < 40;
    }

    @Test
    public void confirmWritesTheWindowDraggedToTheTopUprightForEachOrientation() throws Exception {
        // Each pair is an EXIF orientation and the clockwise turn that the tag says to apply.
        int[][] cases = {{ExifInterface.ORIENTATION_NORMAL, 0}, {ExifInterface.ORIENTATION_ROTATE_90, 90},
                {ExifInterface.ORIENTATION_ROTATE_180, 180}, {ExifInterface.ORIENTATION_ROTATE_270, 270}};
        for (int[] c : cases) {
            dst.delete();
            CropImageActivity a = start(new Intent().putExtra("srcImagePath", jpeg(c[0], c[1]).getPath()), 4f);
            View frame = a.findViewById(R.id.IDC_FRAME);
            // The 4:1 window spans the image's width; its centre is dragged far up, so it stops at the top half.
            float cx = a.m_rectCropInView.centerX(), cy = a.m_rectCropInView.centerY();
            drag(frame, cx, cy, cx, cy - 1000);
            // The window's top must meet the image's top within 0.01 view pixels.
            assertEquals(a.m_rectImage.top, a.m_rectCropInView.top, 0.01f);
            a.findViewById(R.id.IDC_CONFIRM).performClick();

            assertTrue(a.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
            Intent r = shadowOf(a).getResultIntent();
            assertTrue(r.getBooleanExtra("success", false));
            assertEquals(dst.getPath(), r.getStringExtra("outputPath"));
            Bitmap out = BitmapFactory.decodeFile(dst.getPath());
            // A 200x50 output, within 1 pixel, is the top half of the upright picture at full
            // size, whatever orientation was stored. Points (40,25) and (160,25) lie in its red
            // and green quarters.
            assertEquals("orientation " + c[0], 200, out.getWidth(), 1);
            assertEquals("orientation " + c[0], 50, out.getHeight(), 1);
            assertTrue("orientation " + c[0], near(out.getPixel(40, 25), Color.RED));
            assertTrue("orientation " + c[0], near(out.getPixel(160, 25), Color.GREEN));
        }
    }

    @Test
    public void cornersResizeTheWindowUpToTheImageAndCancelOrABadSourceCancels() throws Exception {
        dst.delete();
        // The source arrives as a file Uri in the intent data instead of the srcImagePath extra,
        // with ratio 0.
        CropImageActivity a = start(new Intent().setData(Uri.fromFile(jpeg(ExifInterface.ORIENTATION_NORMAL, 0))), 0f);
        assertFalse(a.isFinishing());
        View frame = a.findViewById(R.id.IDC_FRAME);
        // w is the activity's own RectF, so the assertion after the drags sees the resized window.
        RectF w = a.m_rectCropInView;
        // Corners dragged far past the image stop at its bounds, so the window ends up equal to
        // the image rect.
        drag(frame, w.left, w.top, -1000, -1000);
        drag(frame, w.right, w.bottom, 1000, 1000);
        assertEquals(a.m_rectImage, w);
        a.findViewById(R.id.IDC_CANCEL).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        // Cancel finishes the activity without writing the output file.
        assertFalse(dst.exists());

        // A source that does not exist makes the activity finish at start with RESULT_CANCELED.
        a = start(new Intent().putExtra("srcImagePath", new File(dir, "none.jpg").getPath()), 1f);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }
}
