/*
 * Shows a photo with a movable crop window over it and writes the selected part as a PNG. onCreate
 * loads the bitmap from a file path or content URI, reads its EXIF orientation, and adds a
 * translucent SurfaceView over the frame. A task posted until after layout computes m_rectImage,
 * the aspect-kept area where the photo is shown, and a centered m_rectCropInView. onTouch sorts
 * each press into a corner, edge, center or outside zone, and each move rewrites m_rectCropInView
 * within m_rectImage and, when a ratio is set, to m_cropAspectRatio; reDraw paints everything from
 * those two rectangles. On confirm, saveCropImage maps the window back to bitmap pixels, undoing
 * the rotation, and returns the output path.
 */
package com.welrelio.takephoto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.renvavo.takephoto.R;

import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Acts as its own touch listener, for the frame holding the drawing surface, and its own click
 * listener, for the cancel and confirm buttons.
 */
public class CropImageActivity extends Activity implements View.OnTouchListener, View.OnClickListener {
    /**
     * Created in onCreate only after the bitmap has loaded; stays null when the activity finishes
     * early on a missing bitmap.
     */
    SurfaceView         m_viewDraw = null;

    /**
     * Display density, used in onCreate to turn each *_DP constant into pixels.
     */
    float         m_density;
    float         m_strokeWidthPx;          // 边框线宽(px)
    float         m_handleWidthPx;          // 裁剪窗口各手柄感应触摸的宽度。（即小于该宽度时作为按下窗口边）
    float         m_cornerLengthPx;         // 窗口边4个角的L型短线对应边长
    float         m_cornerWidthPx;          // 窗口边4个角的L型短线的线宽
    float         m_minCropSizePx;          // 触摸按下时裁剪区域的最小边长
    float         m_plotLineWidthPx;        // 裁剪区域内参考线的线宽(px)

    /**
     * Read from the "cropAspectRatio" extra as width divided by height; the extra defaults to 1.0
     * when absent.
     */
    float         m_cropAspectRatio;        // 输出长宽比，例如1.0(正方形),1.33(4:3)。<=0（自由比例）
    /**
     * Bitmap exactly as decoded, unrotated; the EXIF rotation is applied only by the matrices in
     * reDraw and saveCropImage.
     */
    Bitmap        m_bmpSrc;
    /**
     * EXIF orientation tag value; only ROTATE_90, ROTATE_180 and ROTATE_270 change drawing and
     * saving, and every other value, including -1 for a missing tag, is treated as unrotated.
     */
    int           m_bmpOrientation;

    /**
     * Taken from the "dstImagePath" extra; saveCropImage writes the PNG here and onClick returns
     * it as "outputPath".
     */
    String      m_dstImagePath;

    /**
     * Sizes in dp, multiplied by m_density in onCreate; at density 3.0 the border becomes 10.5 px,
     * the touch band 30 px and the minimum crop side 60 px.
     */
    final float STROKE_WIDTH_DP = 3.5f;     // 边框线宽
    final float HANDLE_WIDTH_DP = 10.0f;   // 裁剪窗口各手柄感应触摸的宽度。（小于该宽度时作为按下窗口边）
    final float CORNER_LENGTH_DP = 20.0f;   // 窗口边4个角的L型短线对应边长
    final float CORNER_WIDTH_DP = 2.5f;     // 窗口边4个角的L型短线的线宽
    final float MIN_CROP_SIZE_DP = 20.f;    // 触摸按下时裁剪区域的最小边长
    final float PLOT_LINE_WIDTH_DP = 0.5f;  // 裁剪区域内分九个区域的线条宽度

    /**
     * Zone codes stored in m_downCorner by ACTION_DOWN and switched on in ACTION_MOVE;
     * DOWN_OUTSIDE matches no case, so moves after a press outside the handles leave the window
     * unchanged.
     */
    final int DOWN_OUTSIDE = 0;
    final int DOWN_TOP_LEFT = 1;
    final int DOWN_TOP_RIGHT = 2;
    final int DOWN_BOTTOM_LEFT = 3;
    final int DOWN_BOTTOM_RIGHT = 4;
    final int DOWN_TOP = 5;
    final int DOWN_BOTTOM = 6;
    final int DOWN_LEFT = 7;
    final int DOWN_RIGHT = 8;
    final int DOWN_CENTER = 9;


    /**
     * Zone hit by the latest press; only ACTION_DOWN writes it, so it keeps its value across the
     * whole gesture.
     */
    int         m_downCorner;
    /**
     * Subtracted from each move position so the dragged edge keeps its distance to the finger
     * instead of jumping under it; the component for an axis the zone does not move is set to 0.
     */
    PointF      m_offsetDown = new PointF();// 鼠标按下时在窗口边内的下的偏移，用于拖动裁剪窗口边一定范围内就可以准备调整窗口的大小
    RectF       m_rectImage = new RectF();  // viewDraw中显示出的图像大小，使图像长宽比例不变。图像尽可能不拉伸。
    /**
     * Crop window in view pixels, in the same coordinates as m_rectImage; set by the layout task,
     * changed by onTouch, read by reDraw for painting and by saveCropImage for mapping back to the
     * bitmap.
     */
    RectF       m_rectCropInView = new RectF();
    boolean     m_showPlotLine;             // true-裁剪区域内显示四条线作为参考


    /**
     * Repaints the whole surface from the current state: clears it, draws the rotated bitmap into
     * m_rectImage, darkens the area outside the crop window, then draws the border, the four
     * corner marks and, while a handle is pressed, the thirds grid. Called from surfaceCreated,
     * from the layout task and after each touch event it handles.
     */
    private void reDraw() {
        SurfaceHolder holder = m_viewDraw.getHolder();
        int width = m_viewDraw.getWidth();
        int height = m_viewDraw.getHeight();

        Paint paint = new Paint();
        paint.setARGB(128, 255,255,255);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(m_strokeWidthPx);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        Paint cornerPaint = new Paint();
        cornerPaint.setARGB(255, 255,255,255);
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setStrokeWidth(m_cornerWidthPx);
        cornerPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        Paint plotLinePaint = new Paint();
        plotLinePaint.setARGB(128, 255,255,255);
        plotLinePaint.setStyle(Paint.Style.STROKE);
        plotLinePaint.setStrokeWidth(m_plotLineWidthPx);
        plotLinePaint.setFlags(Paint.ANTI_ALIAS_FLAG);


        Paint maskPaint = new Paint();
        maskPaint.setARGB(192, 0,0,0);
        maskPaint.setStyle(Paint.Style.FILL);

        // lockCanvas gives null while the surface is not available, so the method skips that frame
        // rather than drawing.
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            return;
        }

        // CLEAR sets every pixel to fully transparent; the surface is translucent and sits on top,
        // so anything not redrawn would otherwise keep the previous frame.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        // 按旋转角在指定矩形区域内绘制图像
        float degrees = 0;
        // scaleX and scaleY first hold the width and height of the picture as displayed; for 90
        // and 270 degrees they swap, so a 4000x3000 bitmap is laid out as 3000 wide by 4000 high.
        float scaleX = m_bmpSrc.getWidth();
        float scaleY = m_bmpSrc.getHeight();
        switch (m_bmpOrientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90;
                scaleX = m_bmpSrc.getHeight(); // 竖着拍时,变换width、height
                scaleY = m_bmpSrc.getWidth();
                break;

            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180;
                break;

            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270;
                scaleX = m_bmpSrc.getHeight(); // 竖着拍时,变换width、height
                scaleY = m_bmpSrc.getWidth();
                break;
        }


        // m_rectImage keeps the displayed aspect, so both scales come out equal; with a 4000x3000
        // bitmap at 90 degrees in a 900x1200 area, scaleX is 900/3000 = 0.3 and scaleY is
        // 1200/4000 = 0.3. Before the layout task sets m_rectImage it is empty, both scales are 0
        // and the bitmap is drawn with no size.
        scaleX = m_rectImage.width() / scaleX;
        scaleY = m_rectImage.height() / scaleY;

        // Moves the bitmap center to the origin, scales, rotates about that center, then moves it
        // to the center of m_rectImage; rotating about the center keeps the picture inside the
        // same rectangle for every angle.
        Matrix matrix = new Matrix();
        matrix.postTranslate(-m_bmpSrc.getWidth() / 2, -m_bmpSrc.getHeight() / 2);
        matrix.postScale(scaleX, scaleY);
        matrix.postRotate(degrees);
        matrix.postTranslate((m_rectImage.left + m_rectImage.right) / 2, (m_rectImage.top + m_rectImage.bottom) / 2);
        canvas.drawBitmap(m_bmpSrc, matrix, null);

        // 在指定矩形区域外绘制黑色区域，形成蒙罩效果
        Rect  rect = new Rect();
        // The crop edges are cut to integers, and the mask is drawn as four bands: full width
        // above and below the window, then left and right of it only between its top and bottom,
        // so no pixel is darkened twice.
        int innerLeft = (int)m_rectCropInView.left;
        int innerTop = (int)m_rectCropInView.top;
        int innerRight = (int)m_rectCropInView.right;
        int innerBottom = (int)m_rectCropInView.bottom;

        rect.left = 0;
        rect.top = 0;
        rect.right = width;
        rect.bottom = innerTop;
        canvas.drawRect(rect, maskPaint);
        rect.left = 0;
        rect.top = innerBottom;
        rect.right = width;
        rect.bottom = height;
        canvas.drawRect(rect, maskPaint);
        rect.left = 0;
        rect.top = innerTop;
        rect.right = innerLeft;
        rect.bottom = innerBottom;
        canvas.drawRect(rect, maskPaint);
        rect.left = innerRight;
        rect.top = innerTop;
        rect.right = width;
        rect.bottom = innerBottom;
        canvas.drawRect(rect, maskPaint);


        // 在指定区域内绘制边框线
        RectF rc = m_rectCropInView;
        // Each L-shaped corner mark is two thin rectangles centered on the window edges, running
        // m_cornerLengthPx from the outer corner; the STROKE style with m_cornerWidthPx adds width
        // around each outline, making the marks bolder than the border.
        float halfWidth = m_cornerWidthPx / 2.f;
        canvas.drawRect(rc, paint);

        // 在边框上添加4个角
        canvas.drawRect(rc.left - halfWidth, rc.top - halfWidth, rc.left - halfWidth + m_cornerLengthPx, rc.top + halfWidth, cornerPaint);
        canvas.drawRect(rc.left - halfWidth, rc.top - halfWidth, rc.left + halfWidth, rc.top - halfWidth + m_cornerLengthPx, cornerPaint);

        // Top-right corner mirrors the top-left: the horizontal strip ends at right + halfWidth
        // and the vertical strip straddles the right edge.
        canvas.drawRect(rc.right + halfWidth - m_cornerLengthPx, rc.top - halfWidth, rc.right + halfWidth, rc.top + halfWidth, cornerPaint);
        canvas.drawRect(rc.right - halfWidth, rc.top - halfWidth, rc.right + halfWidth, rc.top - halfWidth + m_cornerLengthPx, cornerPaint);

        // Bottom-left corner: the vertical strip ends at bottom + halfWidth, then the horizontal
        // strip straddles the bottom edge.
        canvas.drawRect(rc.left - halfWidth, rc.bottom + halfWidth - m_cornerLengthPx, rc.left + halfWidth, rc.bottom + halfWidth, cornerPaint);
        canvas.drawRect(rc.left - halfWidth, rc.bottom - halfWidth, rc.left - halfWidth + m_cornerLengthPx, rc.bottom + halfWidth, cornerPaint);

        // Bottom-right corner, mirrored both ways.
        canvas.drawRect(rc.right - halfWidth, rc.bottom + halfWidth - m_cornerLengthPx, rc.right + halfWidth, rc.bottom + halfWidth, cornerPaint);
        canvas.drawRect(rc.right + halfWidth - m_cornerLengthPx, rc.bottom - halfWidth, rc.right + halfWidth, rc.bottom + halfWidth, cornerPaint);

        // The grid splits the window into thirds; for a 300x240 window the vertical lines fall at
        // left + 100 and left + 200 and the horizontal ones at top + 80 and top + 160.
        if (m_showPlotLine) {
            // 绘制区域内的两条横线、两条竖线（作为参考）
            float stepX = m_rectCropInView.width() / 3.0f;
            float stepY = m_rectCropInView.height() / 3.0f;

            canvas.drawLine(rc.left, rc.top + stepY, rc.right, rc.top + stepY, plotLinePaint);
            canvas.drawLine(rc.left, rc.top + stepY + stepY, rc.right, rc.top + stepY + stepY, plotLinePaint);
            canvas.drawLine(rc.left + stepX, rc.top, rc.left + stepX, rc.bottom, plotLinePaint);
            canvas.drawLine(rc.left + stepX + stepX, rc.top, rc.left + stepX + stepX, rc.bottom, plotLinePaint);
        }


        // Each successful lockCanvas is paired with this call, which posts the frame to the
        // screen.
        holder.unlockCanvasAndPost(canvas);
    }

    /**
     * Reads the intent, loads the bitmap and its orientation, turns the dp sizes into pixels and
     * builds the drawing surface; the geometry itself is computed in a posted task, because view
     * sizes are still 0 while onCreate runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_crop_image);

        View buttonCancel = findViewById(R.id.IDC_CANCEL);
        buttonCancel.setOnClickListener(this);

        View buttonConfirm = findViewById(R.id.IDC_CONFIRM);
        buttonConfirm.setOnClickListener(this);

        // With density 2.0, for example, HANDLE_WIDTH_DP of 10 becomes a 20 px touch band.
        m_density = getResources().getDisplayMetrics().density;
        m_strokeWidthPx = STROKE_WIDTH_DP * m_density;
        m_handleWidthPx = HANDLE_WIDTH_DP * m_density;
        m_cornerLengthPx = CORNER_LENGTH_DP * m_density;
        m_cornerWidthPx = CORNER_WIDTH_DP * m_density;
        m_minCropSizePx = MIN_CROP_SIZE_DP * m_density;
        m_plotLineWidthPx = PLOT_LINE_WIDTH_DP * m_density;

        String srcImagePath = null;
        Uri srcImageUri = null;
        m_bmpSrc = null;
        // Reset to 0 here, but when an intent is present the extra defaults to 1.0, so a free
        // ratio needs a value of 0 or less passed in explicitly.
        m_cropAspectRatio = 0;

        Intent intent = getIntent();
        if (intent != null) {
            srcImagePath = intent.getStringExtra("srcImagePath");
            srcImageUri = intent.getData();
            m_dstImagePath = intent.getStringExtra("dstImagePath");

            m_cropAspectRatio = intent.getFloatExtra("cropAspectRatio", 1.0f);
        }

        // A file path is read with decodeFile and ExifInterface(String); a URI is read through
        // MediaStore, with EXIF taken from a separate stream on the same URI. Each failure is only
        // printed, leaving the bitmap null or the orientation normal.
        ExifInterface exifInterface = null;
        if (null != srcImagePath) {
            m_bmpSrc = BitmapFactory.decodeFile(srcImagePath);
            try {
                exifInterface = new ExifInterface(srcImagePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (null != srcImageUri) {
            try {
                m_bmpSrc = MediaStore.Images.Media.getBitmap(this.getContentResolver(), srcImageUri);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // try-with-resources closes the stream; ExifInterface(InputStream) exists only from
            // API 24 on, so on older devices a URI source is always treated as unrotated.
            try (InputStream imageStream = this.getContentResolver().openInputStream(srcImageUri)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    exifInterface = new ExifInterface(imageStream);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (null != exifInterface) {
            // A missing orientation tag gives -1, which matches no rotate case in reDraw or
            // saveCropImage, so it acts like ORIENTATION_NORMAL.
            m_bmpOrientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
        } else {
            m_bmpOrientation = ExifInterface.ORIENTATION_NORMAL;
        }

        // With no bitmap the activity returns RESULT_CANCELED and finishes before the surface, the
        // touch listener or the layout task exist, so none of the later code runs without a
        // bitmap.
        if (m_bmpSrc == null) {
            // assert, internal error
            Log.e("takephoto", "source bitmap is invalid!!!");
            Toast.makeText(this, "source bitmap is null", Toast.LENGTH_LONG).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        int srcWidth = m_bmpSrc.getWidth();
        int srcHeight = m_bmpSrc.getHeight();
        Log.i("takephoto", String.format("image wh:%d,%d,orientation:%d", srcWidth, srcHeight, m_bmpOrientation));


        // 创建图像裁剪的绘制界面
        m_viewDraw = new SurfaceView(this);
        m_viewDraw.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        m_viewDraw.setZOrderOnTop(true);
        m_viewDraw.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        // Only surfaceCreated draws; a later size change does not recompute m_rectImage or the
        // crop window.
        m_viewDraw.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                reDraw();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });


        FrameLayout frameLayout = findViewById(R.id.IDC_FRAME);
        frameLayout.addView(m_viewDraw);
        // Touches are taken on the frame, whose coordinates equal the surface's because the
        // surface fills it at offset 0, so event positions compare directly with m_rectCropInView.
        frameLayout.setOnTouchListener(this);


        // post runs this after the layout pass, when the surface and frame have real sizes for
        // getShowAllRect and the centering below.
        frameLayout.post(new Runnable() {
            @Override
            public void run() {
                // 布局完成后计算图像显示区域和初始裁剪区域
                int w = m_bmpSrc.getWidth();
                int h = m_bmpSrc.getHeight();

                // For 90 and 270 degrees the picture is displayed turned, so its width and height
                // are swapped before fitting it into the surface.
                if ((m_bmpOrientation == ExifInterface.ORIENTATION_ROTATE_90) ||
                        (m_bmpOrientation == ExifInterface.ORIENTATION_ROTATE_270)) {
                    w = m_bmpSrc.getHeight();
                    h = m_bmpSrc.getWidth();
                }
                m_rectImage = getShowAllRect(w, h, m_viewDraw.getWidth(), m_viewDraw.getHeight());

                // A free ratio (0 or less) still starts the window as a square.
                float cropAspectRatio = 1.f;
                if (m_cropAspectRatio > 0) {
                    cropAspectRatio = m_cropAspectRatio;
                }

                float width = frameLayout.getWidth();
                float height = frameLayout.getHeight();

                float cropWidth;
                float cropHeight;
                // The window is half of the displayed picture's shorter side; e.g. a 1080x810
                // picture area with ratio 1.0 gives a 405x405 window. A wide ratio in a tall area
                // derives height from width, and the result is not clamped to m_rectImage.
                if ((m_rectImage.right - m_rectImage.left) > (m_rectImage.bottom - m_rectImage.top)) {
                    cropHeight = (m_rectImage.bottom - m_rectImage.top) / 2;
                    cropWidth = cropAspectRatio * cropHeight;
                } else {
                    cropWidth = (m_rectImage.right - m_rectImage.left) / 2;
                    cropHeight = cropWidth / cropAspectRatio;
                }

                // Centered in the frame; getShowAllRect also centers the picture, so the two
                // rectangles share a center when the surface fills the frame.
                m_rectCropInView.left = (width - cropWidth) / 2.0f;
                m_rectCropInView.right = m_rectCropInView.left + cropWidth;
                m_rectCropInView.top = (height - cropHeight) / 2.0f;
                m_rectCropInView.bottom = m_rectCropInView.top + cropHeight;

                reDraw();
            }
        });

    }


    /**
     * On ACTION_DOWN the press is sorted into a 3x3 grid of bands: for x, [left-h, left+h),
     * [left+h, right-h) and [right-h, right+h), with the same bands for y, where h is
     * m_handleWidthPx. With left 100 and h 30, x from 70 up to 130 is the left column. Returning
     * true on down keeps later events of the gesture coming to the frame.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            float downX = event.getX();
            float downY = event.getY();

            m_downCorner = DOWN_OUTSIDE;

            // The columns are tested in order left, middle, right, so if the window is narrower
            // than 2h and bands overlap, the left column wins; presses in no band stay
            // DOWN_OUTSIDE.
            if (downX >= m_rectCropInView.left - m_handleWidthPx && downX < m_rectCropInView.left + m_handleWidthPx) {
                if (downY >= m_rectCropInView.top - m_handleWidthPx && downY < m_rectCropInView.top + m_handleWidthPx) {
                    m_downCorner = DOWN_TOP_LEFT;
                    m_offsetDown.x = downX - m_rectCropInView.left;
                    m_offsetDown.y = downY - m_rectCropInView.top;
                } else if (downY >= m_rectCropInView.top + m_handleWidthPx && downY < m_rectCropInView.bottom - m_handleWidthPx) {
                    m_downCorner = DOWN_LEFT;
                    m_offsetDown.x = downX - m_rectCropInView.left;
                    m_offsetDown.y = 0;
                } else if (downY >= m_rectCropInView.bottom - m_handleWidthPx && downY < m_rectCropInView.bottom + m_handleWidthPx) {
                    m_downCorner = DOWN_BOTTOM_LEFT;
                    m_offsetDown.x = downX - m_rectCropInView.left;
                    m_offsetDown.y = downY - m_rectCropInView.bottom;
                }
            } else if (downX >= m_rectCropInView.left + m_handleWidthPx && downX < m_rectCropInView.right - m_handleWidthPx) {
                if (downY >= m_rectCropInView.top - m_handleWidthPx && downY < m_rectCropInView.top + m_handleWidthPx) {
                    m_downCorner = DOWN_TOP;
                    m_offsetDown.x = 0;
                    m_offsetDown.y = downY - m_rectCropInView.top;
                } else if (downY >= m_rectCropInView.top + m_handleWidthPx && downY < m_rectCropInView.bottom - m_handleWidthPx) {
                    m_downCorner = DOWN_CENTER;
                    m_offsetDown.x = downX - m_rectCropInView.left;
                    m_offsetDown.y = downY - m_rectCropInView.top;
                } else if (downY >= m_rectCropInView.bottom - m_handleWidthPx && downY < m_rectCropInView.bottom + m_handleWidthPx) {
                    m_downCorner = DOWN_BOTTOM;
                    m_offsetDown.x = 0;
                    m_offsetDown.y = downY - m_rectCropInView.bottom;
                }
            } else if (downX >= m_rectCropInView.right - m_handleWidthPx && downX < m_rectCropInView.right + m_handleWidthPx) {
                if (downY >= m_rectCropInView.top - m_handleWidthPx && downY < m_rectCropInView.top + m_handleWidthPx) {
                    m_downCorner = DOWN_TOP_RIGHT;
                    m_offsetDown.x = downX - m_rectCropInView.right;
                    m_offsetDown.y = downY - m_rectCropInView.top;
                } else if (downY >= m_rectCropInView.top + m_handleWidthPx && downY < m_rectCropInView.bottom - m_handleWidthPx) {
                    m_downCorner = DOWN_RIGHT;
                    m_offsetDown.x = downX - m_rectCropInView.right;
                    m_offsetDown.y = 0;
                } else if (downY >= m_rectCropInView.bottom - m_handleWidthPx && downY < m_rectCropInView.bottom + m_handleWidthPx) {
                    m_downCorner = DOWN_BOTTOM_RIGHT;
                    m_offsetDown.x = downX - m_rectCropInView.right;
                    m_offsetDown.y = downY - m_rectCropInView.bottom;
                }
            }

            // The thirds grid shows for any press that hit a handle or the interior.
            m_showPlotLine = (m_downCorner != DOWN_OUTSIDE);
            reDraw();
            return true;
        } else if (action == MotionEvent.ACTION_UP) {
            m_showPlotLine = false;
            reDraw();
        } else if (action == MotionEvent.ACTION_MOVE) {
            float moveX = event.getX();
            float moveY = event.getY();

            // Corner cases clamp the new corner to the image edge and to the opposite edge minus
            // m_minCropSizePx. Example for bottom-left at ratio 1 with right 500 and top 100: a
            // finger giving left 300, bottom 350 makes 200x250, grown to 250x250 so left is 250.
            // If the image starts at 280, left clamps to 280, the 220x250 size shrinks to 220x220
            // and bottom becomes 320.
            switch (m_downCorner) {
                case DOWN_BOTTOM_LEFT: {
                    // 移动窗口左下角
                    float newLeft = moveX - m_offsetDown.x;
                    float newBottom = moveY - m_offsetDown.y;

                    // 根据窗口大小限定范围
                    if (newLeft < m_rectImage.left) { newLeft = m_rectImage.left; }
                    else if (newLeft > m_rectCropInView.right - m_minCropSizePx) { newLeft = m_rectCropInView.right - m_minCropSizePx; }

                    if (newBottom > m_rectImage.bottom) { newBottom = m_rectImage.bottom; }
                    else if (newBottom < m_rectCropInView.top + m_minCropSizePx) { newBottom = m_rectCropInView.top + m_minCropSizePx; }

                    m_rectCropInView.left = newLeft;
                    m_rectCropInView.bottom = newBottom;

                    if (m_cropAspectRatio > 0) {
                        // With a fixed ratio the corner first snaps to the ratio by growing the
                        // relatively short side (grow true). If that crosses the image, the
                        // crossing side is clamped and the ratio is applied again by shrinking
                        // (grow false), so the window fits.
                        PointF wh = constrainSize(m_rectCropInView.right - newLeft, newBottom - m_rectCropInView.top, true);
                        newLeft = m_rectCropInView.right - wh.x;
                        newBottom = m_rectCropInView.top + wh.y;
                        boolean adjust = false;
                        // else-if clamps only one side per move; the shrinking pass only makes
                        // sides shorter, so the other side cannot cross the image through it.
                        if (newLeft < m_rectImage.left) { newLeft = m_rectImage.left; adjust = true; }
                        else if (newBottom > m_rectImage.bottom) { newBottom = m_rectImage.bottom; adjust = true; }
                        if (adjust) {
                            wh = constrainSize(m_rectCropInView.right - newLeft, newBottom - m_rectCropInView.top, false);
                            newLeft = m_rectCropInView.right - wh.x;
                            newBottom = m_rectCropInView.top + wh.y;
                        }
                        m_rectCropInView.left = newLeft;
                        m_rectCropInView.bottom = newBottom;
                    }
                }
                break;

                // Same steps as bottom-left, mirrored: the right edge moves and is clamped to the
                // image's right side, with the left and top edges fixed.
                case DOWN_BOTTOM_RIGHT: {
                    // 移动窗口右下角
                    float newRight = moveX - m_offsetDown.x;
                    float newBottom = moveY - m_offsetDown.y;

                    // 根据窗口大小限定范围
                    if (newRight > m_rectImage.right) { newRight = m_rectImage.right; }
                    else if (newRight < m_rectCropInView.left + m_minCropSizePx) { newRight = m_rectCropInView.left + m_minCropSizePx; }

                    if (newBottom > m_rectImage.bottom) { newBottom = m_rectImage.bottom; }
                    else if (newBottom < m_rectCropInView.top + m_minCropSizePx) { newBottom = m_rectCropInView.top + m_minCropSizePx; }

                    m_rectCropInView.right = newRight;
                    m_rectCropInView.bottom = newBottom;

                    if (m_cropAspectRatio > 0) {
                        PointF wh = constrainSize(newRight - m_rectCropInView.left, newBottom - m_rectCropInView.top, true);
                        newRight = m_rectCropInView.left + wh.x;
                        newBottom = m_rectCropInView.top + wh.y;
                        boolean adjust = false;
                        if (newRight > m_rectImage.right) { newRight = m_rectImage.right; adjust = true; }
                        else if (newBottom > m_rectImage.bottom) { newBottom = m_rectImage.bottom; adjust = true; }
                        if (adjust) {
                            wh = constrainSize(newRight - m_rectCropInView.left, newBottom - m_rectCropInView.top, false);
                            newRight = m_rectCropInView.left + wh.x;
                            newBottom = m_rectCropInView.top + wh.y;
                        }
                        m_rectCropInView.right = newRight;
                        m_rectCropInView.bottom = newBottom;
                    }
                }
                break;

                // Same steps with the right and bottom edges fixed; the top and left edges move.
                case DOWN_TOP_LEFT: {
                    // 移动窗口左上角
                    float newLeft = moveX - m_offsetDown.x;
                    float newTop = moveY - m_offsetDown.y;

                    // 根据窗口大小限定范围
                    if (newLeft < m_rectImage.left) { newLeft = m_rectImage.left; }
                    else if (newLeft > m_rectCropInView.right - m_minCropSizePx) { newLeft = m_rectCropInView.right - m_minCropSizePx; }

                    if (newTop < m_rectImage.top) { newTop = m_rectImage.top; }
                    else if (newTop > m_rectCropInView.bottom - m_minCropSizePx) { newTop = m_rectCropInView.bottom - m_minCropSizePx; }

                    m_rectCropInView.left = newLeft;
                    m_rectCropInView.top = newTop;

                    if (m_cropAspectRatio > 0) {
                        PointF wh = constrainSize(m_rectCropInView.right - newLeft, m_rectCropInView.bottom - newTop, true);
                        newLeft = m_rectCropInView.right - wh.x;
                        newTop = m_rectCropInView.bottom - wh.y;
                        boolean adjust = false;
                        if (newLeft < m_rectImage.left) { newLeft = m_rectImage.left; adjust = true; }
                        else if (newTop < m_rectImage.top) { newTop = m_rectImage.top; adjust = true; }
                        if (adjust) {
                            wh = constrainSize(m_rectCropInView.right - newLeft, m_rectCropInView.bottom - newTop, false);
                            newLeft = m_rectCropInView.right - wh.x;
                            newTop = m_rectCropInView.bottom - wh.y;
                        }
                        m_rectCropInView.left = newLeft;
                        m_rectCropInView.top = newTop;
                    }
                }
                break;

                // Same steps with the left and bottom edges fixed; the top and right edges move.
                case DOWN_TOP_RIGHT: {
                    // 移动窗口右上角
                    float newRight = moveX - m_offsetDown.x;
                    float newTop = moveY - m_offsetDown.y;

                    // 根据窗口大小限定范围
                    if (newRight > m_rectImage.right) { newRight = m_rectImage.right; }
                    else if (newRight < m_rectCropInView.left + m_minCropSizePx) { newRight = m_rectCropInView.left + m_minCropSizePx; }

                    if (newTop < m_rectImage.top) { newTop = m_rectImage.top; }
                    else if (newTop > m_rectCropInView.bottom - m_minCropSizePx) { newTop = m_rectCropInView.bottom - m_minCropSizePx; }

                    m_rectCropInView.right = newRight;
                    m_rectCropInView.top = newTop;

                    if (m_cropAspectRatio > 0) {
                        PointF wh = constrainSize(newRight - m_rectCropInView.left, m_rectCropInView.bottom - newTop, true);
                        newRight = m_rectCropInView.left + wh.x;
                        newTop = m_rectCropInView.bottom - wh.y;
                        boolean adjust = false;
                        if (newRight > m_rectImage.right) { newRight = m_rectImage.right; adjust = true; }
                        else if (newTop < m_rectImage.top) { newTop = m_rectImage.top; adjust = true; }
                        if (adjust) {
                            wh = constrainSize(newRight - m_rectCropInView.left, m_rectCropInView.bottom - newTop, false);
                            newRight = m_rectCropInView.left + wh.x;
                            newTop = m_rectCropInView.bottom - wh.y;
                        }
                        m_rectCropInView.right = newRight;
                        m_rectCropInView.top = newTop;
                    }
                }
                break;

                // Moving the top edge keeps the bottom fixed; with a ratio, the width follows from
                // the new height and is centered on the old centerX. Example at ratio 1.5 with
                // bottom 600: top 400 gives height 200, width 300 and, at centerX 500, left 350
                // and right 650. If the image ends at 620, halfFittedWidth is min(150, 120) = 120,
                // giving 380 to 620, and top becomes 600 - 240 / 1.5 = 440.
                case DOWN_TOP: {
                    // 移动窗口上边
                    float newTop = moveY - m_offsetDown.y;
                    if (newTop < m_rectImage.top) { newTop = m_rectImage.top; }
                    else if (newTop > m_rectCropInView.bottom - m_minCropSizePx) { newTop = m_rectCropInView.bottom - m_minCropSizePx; }
                    m_rectCropInView.top = newTop;
                    if (m_cropAspectRatio > 0) {
                        float centerX = (m_rectCropInView.left + m_rectCropInView.right) / 2;
                        float halfCropWidth = (m_rectCropInView.bottom - newTop) * m_cropAspectRatio / 2;
                        float newLeft = centerX - halfCropWidth;
                        float newRight = centerX + halfCropWidth;
                        boolean adjust = false;
                        if (newLeft < m_rectImage.left) { newLeft = m_rectImage.left; adjust = true; }
                        if (newRight > m_rectImage.right) { newRight = m_rectImage.right; adjust = true; }

                        // 如果左右无法调节到足够的窗口宽度
                        if (newRight - newLeft < m_minCropSizePx) {
                            newLeft = centerX - m_minCropSizePx / 2;
                            newRight = centerX + m_minCropSizePx / 2;
                            adjust = true;
                        }

                        if (adjust) {
                            // 如果调整了左右位置，则以centerX为中心，高度按比例调整，
                            // 使新区域尽量调整到原定义区域附近
                            float halfFittedWidth = Math.min(centerX - newLeft, newRight - centerX);
                            newLeft = centerX - halfFittedWidth;
                            newRight = centerX + halfFittedWidth;
                            newTop = m_rectCropInView.bottom - (newRight - newLeft) / m_cropAspectRatio;
                        }

                        m_rectCropInView.top = newTop;
                        m_rectCropInView.left = newLeft;
                        m_rectCropInView.right = newRight;
                    }
                }
                break;

                // Moving the bottom edge mirrors DOWN_TOP with the top fixed; any refit moves the
                // bottom, never the top.
                case DOWN_BOTTOM: {
                    // 移动窗口下边
                    float newBottom = moveY - m_offsetDown.y;
                    if (newBottom > m_rectImage.bottom) { newBottom = m_rectImage.bottom; }
                    else if (newBottom < m_rectCropInView.top + m_minCropSizePx) { newBottom = m_rectCropInView.top + m_minCropSizePx; }
                    m_rectCropInView.bottom = newBottom;
                    if (m_cropAspectRatio > 0) {
                        float centerX = (m_rectCropInView.left + m_rectCropInView.right) / 2;
                        float halfCropWidth = (newBottom - m_rectCropInView.top) * m_cropAspectRatio / 2;
                        float newLeft = centerX - halfCropWidth;
                        float newRight = centerX + halfCropWidth;
                        boolean adjust = false;
                        if (newLeft < m_rectImage.left) { newLeft = m_rectImage.left; adjust = true; }
                        if (newRight > m_rectImage.right) { newRight = m_rectImage.right; adjust = true; }

                        // 如果左右无法调节到足够的窗口宽度
                        if (newRight - newLeft < m_minCropSizePx) {
                            newLeft = centerX - m_minCropSizePx / 2;
                            newRight = centerX + m_minCropSizePx / 2;
                            adjust = true;
                        }

                        if (adjust) {
                            // 如果调整了左右位置，则以centerX为中心，高度按比例调整，
                            // 使新区域尽量调整到原定义区域附近
                            float halfFittedWidth = Math.min(centerX - newLeft, newRight - centerX);
                            newLeft = centerX - halfFittedWidth;
                            newRight = centerX + halfFittedWidth;
                            newBottom = m_rectCropInView.top + (newRight - newLeft) / m_cropAspectRatio;
                        }

                        m_rectCropInView.bottom = newBottom;
                        m_rectCropInView.left = newLeft;
                        m_rectCropInView.right = newRight;
                    }
                }
                break;

                // Moving the left edge keeps the right fixed; with a ratio, the height follows
                // from the new width and is centered on the old centerY. Example at ratio 0.75
                // with right 500: left 200 gives width 300, height 400, and at centerY 400 the
                // window spans 200 to 600 vertically.
                case DOWN_LEFT: {
                    // 移动窗口左边
                    float newLeft = moveX - m_offsetDown.x;
                    if (newLeft < m_rectImage.left) { newLeft = m_rectImage.left; }
                    else if (newLeft > m_rectCropInView.right - m_minCropSizePx) { newLeft = m_rectCropInView.right - m_minCropSizePx; }
                    m_rectCropInView.left = newLeft;
                    if (m_cropAspectRatio > 0) {
                        float centerY = (m_rectCropInView.top + m_rectCropInView.bottom) / 2;
                        float halfCropHeight = (m_rectCropInView.right - newLeft) / m_cropAspectRatio / 2;
                        float newTop = centerY - halfCropHeight;
                        float newBottom = centerY + halfCropHeight;
                        boolean adjust = false;
                        if (newTop < m_rectImage.top) { newTop = m_rectImage.top; adjust = true; }
                        if (newBottom > m_rectImage.bottom) { newBottom = m_rectImage.bottom; adjust = true; }

                        // 如果上下无法调节到足够的窗口高度
                        if (newBottom - newTop < m_minCropSizePx) {
                            newTop = centerY - m_minCropSizePx / 2;
                            newBottom = centerY + m_minCropSizePx / 2;
                            adjust = true;
                        }

                        if (adjust) {
                            // 如果调整了上下位置，则以centerY为中心，宽度按比例调整，
                            // 使新区域尽量调整到原定义区域附近
                            float halfFittedHeight = Math.min(centerY - newTop, newBottom - centerY);
                            newTop = centerY - halfFittedHeight;
                            newBottom = centerY + halfFittedHeight;
                            newLeft = m_rectCropInView.right - (newBottom - newTop) * m_cropAspectRatio;
                        }

                        m_rectCropInView.left = newLeft;
                        m_rectCropInView.top = newTop;
                        m_rectCropInView.bottom = newBottom;
                    }
                }
                break;

                // Moving the right edge mirrors DOWN_LEFT with the left fixed; any refit moves the
                // right edge.
                case DOWN_RIGHT: {
                    // 移动窗口右边
                    float newRight = moveX - m_offsetDown.x;
                    if (newRight > m_rectImage.right) { newRight = m_rectImage.right; }
                    else if (newRight < m_rectCropInView.left + m_minCropSizePx) { newRight = m_rectCropInView.left + m_minCropSizePx; }
                    m_rectCropInView.right = newRight;
                    if (m_cropAspectRatio > 0) {
                        float centerY = (m_rectCropInView.top + m_rectCropInView.bottom) / 2;
                        float halfCropHeight = (newRight - m_rectCropInView.left) / m_cropAspectRatio / 2;
                        float newTop = centerY - halfCropHeight;
                        float newBottom = centerY + halfCropHeight;
                        boolean adjust = false;
                        if (newTop < m_rectImage.top) { newTop = m_rectImage.top; adjust = true; }
                        if (newBottom > m_rectImage.bottom) { newBottom = m_rectImage.bottom; adjust = true; }

                        // 如果上下无法调节到足够的窗口高度

                        if (newBottom - newTop < m_minCropSizePx) {
                            newTop = centerY - m_minCropSizePx / 2;
                            newBottom = centerY + m_minCropSizePx / 2;
                            adjust = true;
                        }
                        if (adjust) {
                            // 如果调整了上下位置，则以centerY为中心，宽度按比例调整，
                            // 使新区域尽量调整到原定义区域附近
                            float halfFittedHeight = Math.min(centerY - newTop, newBottom - centerY);
                            newTop = centerY - halfFittedHeight;
                            newBottom = centerY + halfFittedHeight;
                            newRight = m_rectCropInView.left + (newBottom - newTop) * m_cropAspectRatio;
                        }

                        m_rectCropInView.right = newRight;
                        m_rectCropInView.top = newTop;
                        m_rectCropInView.bottom = newBottom;
                    }
                }
                break;

                // Dragging the interior keeps the size and only moves the window; each axis is
                // clamped separately, so it slides along an image edge instead of stopping.
                case DOWN_CENTER: {
                    // 移动窗口中心
                    float width = m_rectCropInView.width();
                    float height = m_rectCropInView.height();
                    float newLeft = moveX - m_offsetDown.x;
                    float newTop = moveY - m_offsetDown.y;

                    if (newLeft < m_rectImage.left) { newLeft = m_rectImage.left; }
                    else if (newLeft + width > m_rectImage.right) { newLeft = m_rectImage.right - width; }
                    if (newTop < m_rectImage.top) { newTop = m_rectImage.top; }
                    else if (newTop + height > m_rectImage.bottom) { newTop = m_rectImage.bottom - height; }

                    m_rectCropInView.left = newLeft;
                    m_rectCropInView.top = newTop;
                    m_rectCropInView.right = newLeft + width;
                    m_rectCropInView.bottom = newTop + height;
                }
                break;

            }
            // Every move is redrawn, even when m_downCorner is DOWN_OUTSIDE and nothing changed.
            reDraw();
        }

        // Moves and releases return false; the frame already became the target of the gesture when
        // ACTION_DOWN returned true.
        return false;
    }

    /**
     * Returns a width and height with ratio m_cropAspectRatio, derived from a free size.
     * grow true keeps the side that is too long for the ratio and grows the other; false
     * keeps the short side and shrinks the other. Example at ratio 1 with 100x80: true gives
     * 100x100, false gives 80x80.
     */
    private PointF constrainSize(float newWidth, float newHeight, boolean grow) {
        PointF result = new PointF();

        // The size's own ratio compared with the target decides which side is relatively long; an
        // exact match takes the else branches, which return the input size unchanged either way.
        float specAspectRatio = newWidth / newHeight;
        if (!grow) {
            if (specAspectRatio > m_cropAspectRatio) {
                // 更宽，以高度为准
                result.y = newHeight;
                result.x = newHeight * m_cropAspectRatio;
            } else {
                // 更高，以宽度为准
                result.x = newWidth;
                result.y = newWidth / m_cropAspectRatio;
            }
        } else {
            if (specAspectRatio > m_cropAspectRatio) {
                // 更宽，以宽度为准
                result.x = newWidth;
                result.y = newWidth / m_cropAspectRatio;
            } else {
                // 更高，以高度为准
                result.y = newHeight;
                result.x = newHeight * m_cropAspectRatio;
            }
        }

        return result;
    }


    /**
     * Cancel returns RESULT_CANCELED with no data. Confirm always returns RESULT_OK, with
     * "success" telling whether the PNG was written, so the caller must check that flag rather
     * than the result code.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.IDC_CANCEL) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.IDC_CONFIRM) {
            // 保存裁剪的图像
            boolean success = saveCropImage();
            Intent intent = new Intent();
            intent.putExtra("success", success);
            intent.putExtra("outputPath", m_dstImagePath);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    // 创建内部显示图像的矩形全部的rect，同时保持长宽比
    static public RectF getShowAllRect(float srcImageWidth, float srcImageHeight, float dstWidth, float dstHeight) {
        RectF rect = new RectF();
        // The ratios are compared by cross-multiplying, which needs no division. Example: a
        // 4000x3000 picture in 1080x1920 gives 4000*1920 > 1080*3000, so it is wider; height =
        // 1080*3000/4000 = 810 and top = (1920-810)/2 = 555. Equal ratios take the else branch and
        // fill the target exactly.
        if (srcImageWidth * dstHeight > dstWidth * srcImageHeight) {
            // 如果原图更宽，以宽度为准缩小
            float adjustHeight = dstWidth * srcImageHeight / srcImageWidth;
            rect.left = 0;
            rect.right = dstWidth;
            rect.top = (dstHeight - adjustHeight) / 2;
            rect.bottom = rect.top + adjustHeight;
        } else {
            // 如果原图更高，以高度为准缩小
            float adjustWidth = dstHeight * srcImageWidth / srcImageHeight;
            rect.top = 0;
            rect.bottom = dstHeight;
            rect.left = (dstWidth - adjustWidth) / 2;
            rect.right = rect.left + adjustWidth;
        }

        return rect;
    }

    /**
     * Converts the crop window from view pixels to bitmap pixels, undoes the displayed rotation,
     * cuts that region out, turns it to match the display and writes it as PNG to m_dstImagePath;
     * returns whether all of that succeeded.
     */
    private boolean saveCropImage() {
        if (null == m_bmpSrc) {
            return false;
        }

        // 裁剪原始图像，同时要注意不同旋转角
        // 展示的图像尺寸是针对原图加拉伸适配的结果，需要换算求得实际坐标。
        float factor;
        if ((m_bmpOrientation == ExifInterface.ORIENTATION_ROTATE_90) ||
                (m_bmpOrientation == ExifInterface.ORIENTATION_ROTATE_270)) {
            factor = m_bmpSrc.getHeight() / m_rectImage.width();
        } else {
            factor = m_bmpSrc.getWidth() / m_rectImage.width();
        }

        // src is the crop in the displayed (turned) picture's pixel coordinates, before undoing
        // the rotation.
        RectF src = new RectF();
        src.left = (m_rectCropInView.left - m_rectImage.left) * factor;
        src.top = (m_rectCropInView.top - m_rectImage.top) * factor;
        src.right = src.left + m_rectCropInView.width() * factor;
        src.bottom = src.top + m_rectCropInView.height() * factor;

        float angle = 0;
        int sx,sy,sw,sh;
        // At 90 degrees a bitmap point (bx, by) is displayed at (H - by, bx), where H is the
        // bitmap height, so the displayed top and bottom become bitmap x and the displayed x
        // counts up from the bitmap's bottom. Example: a 4000x3000 bitmap, crop left 500, right
        // 1500, top 1000, bottom 2000 gives sx 1000, sy 3000-1500 = 1500, sw 1000, sh 1000.
        if (m_bmpOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            sx = (int) src.top;
            sy = (int) (m_bmpSrc.getHeight() - src.right);
            sw = (int) src.height();
            sh = (int) src.width();
            angle = 90;
        } else if (m_bmpOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            sx = (int) (m_bmpSrc.getWidth() - src.right);
            sy = (int) (m_bmpSrc.getHeight() - src.bottom);
            sw = (int) src.width();
            sh = (int) src.height();
            angle = 180;
        } else if (m_bmpOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            sx = (int) (m_bmpSrc.getWidth() - src.bottom);
            sy = (int) src.left;
            sw = (int) src.height();
            sh = (int) src.width();
            angle = 270;
        } else {
            sx = (int) src.left;
            sy = (int) src.top;
            sw = (int) src.width();
            sh = (int) src.height();
        }

        Log.i("takephoto", String.format("srcSize:%d,%d,crop:%d,%d,%d,%d",  m_bmpSrc.getWidth(), m_bmpSrc.getHeight(), sx,sy,sw,sh));

        // createBitmap rotates the cut region by this angle, so the saved image has the same
        // orientation as the display; the final true argument enables filtering during that
        // transform.
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);

        try {
            // If the integer region reaches past the bitmap, createBitmap throws and the catch
            // below makes the method return false.
            Bitmap newBitmap = Bitmap.createBitmap(m_bmpSrc, sx, sy, sw, sh, matrix, true);
            FileOutputStream fosOut = new FileOutputStream(m_dstImagePath);
            // PNG is lossless, so the result holds the cropped pixels without compression loss;
            // the output file's format does not depend on the path's extension.
            newBitmap.compress(Bitmap.CompressFormat.PNG, 100, fosOut);
            fosOut.flush();
            fosOut.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
