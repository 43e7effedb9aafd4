/*
 * Stand-in for com.theartofdev.edmodo.cropper.CropImageView (android-image-cropper), which no
 * registry here serves. CropPhotoFragment shows a photo in it (setImageBitmap or
 * setImageUriAsync), asks for an oval window of fixed 20:20 aspect, and on "crop" reads
 * getCroppedImage(300, 300, RESIZE_INSIDE) plus getCropRect()/getWholeImageRect()/
 * getRotatedDegrees() to tell the server which part of the original photo to keep.
 *
 * What it does: shows the image fitted into the view with a crop window over it (the outside is
 * dimmed, the window is drawn as a rectangle or an oval). Dragging inside the window moves it,
 * dragging near a corner resizes it (keeping the aspect ratio when it is fixed). Images loaded from
 * a Uri are read on a background thread, sampled down to at most MAX_LOADED_SIZE pixels a side and
 * turned upright by their EXIF orientation; getRotatedDegrees() is that rotation, and getCropRect()
 * and getWholeImageRect() are in the pixels of the original, unrotated image, as the caller's
 * conversion expects. getCroppedImage cuts the window out of the shown (upright) image.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.media.ExifInterface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Unlike the library's view, this one has no zoom or rotateImage and draws no guidelines or corner
 * handles. Its window can be moved from inside or resized from a corner only, where the library
 * also lets each edge be dragged.
 */
public class CropImageView extends FrameLayout {
    private static final int MAX_LOADED_SIZE = 2048;
    private static final float INITIAL_WINDOW_FRACTION = 0.9f;

    public enum CropShape {
        RECTANGLE,
        OVAL
    }

    public enum RequestSizeOptions {
        NONE,
        SAMPLING,
        RESIZE_INSIDE,
        RESIZE_FIT,
        RESIZE_EXACT
    }

    private final ImageView imageView;
    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final float touchRadius;
    private final float minWindowSize;

    private Bitmap bitmap;
    /** Crop window in the pixels of the shown bitmap. */
    private RectF window;
    private CropShape cropShape = CropShape.RECTANGLE;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    private boolean fixAspectRatio;
    private int rotatedDegrees;
    private int sampleSize = 1;
    /** Size of the original image before sampling and rotation. */
    private int originalWidth;
    private int originalHeight;
    private int loadCounter;

    private int dragCorner = -1;
    private boolean draggingWindow;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        float density = getResources().getDisplayMetrics().density;
        touchRadius = 24 * density;
        minWindowSize = 40 * density;
        dimPaint.setColor(Color.argb(0x99, 0, 0, 0));
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        setWillNotDraw(false);
    }

    public void setCropShape(CropShape cropShape) {
        this.cropShape = cropShape;
        invalidate();
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        if (aspectRatioX <= 0 || aspectRatioY <= 0) {
            throw new IllegalArgumentException("Cannot set aspect ratio value to a number less than or equal to 0.");
        }
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        this.fixAspectRatio = true;
        resetWindow();
    }

    public void setFixedAspectRatio(boolean fixAspectRatio) {
        this.fixAspectRatio = fixAspectRatio;
        resetWindow();
    }

    public void setImageBitmap(Bitmap bitmap) {
        loadCounter++;
        showBitmap(bitmap, 0, 1, bitmap != null ? bitmap.getWidth() : 0, bitmap != null ? bitmap.getHeight() : 0);
    }

    /** Reads the image on a background thread; a failed read leaves the view empty. */
    public void setImageUriAsync(final Uri uri) {
        final int load = ++loadCounter;
        final Context context = getContext().getApplicationContext() != null
                ? getContext().getApplicationContext() : getContext();
        // Each call starts a plain thread. A result is dropped when a later setImageBitmap or
        // setImageUriAsync has run in the meantime (load != loadCounter). The library loads in an
        // AsyncTask and reports the outcome, errors included, to an OnSetImageUriCompleteListener,
        // which this view does not offer.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Loaded loaded = load(context, uri);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (load != loadCounter) {
                            return;
                        }
                        if (loaded == null) {
                            showBitmap(null, 0, 1, 0, 0);
                        } else {
                            showBitmap(loaded.bitmap, loaded.degrees, loaded.sampleSize, loaded.width, loaded.height);
                        }
                    }
                });
            }
        }, "CropImageView-load").start();
    }

    public int getRotatedDegrees() {
        return rotatedDegrees;
    }

    /** The whole original image, in its own pixels; null without an image. */
    public Rect getWholeImageRect() {
        if (bitmap == null) {
            return null;
        }
        return new Rect(0, 0, originalWidth, originalHeight);
    }

    /** The crop window in the pixels of the original, unrotated image; null without an image. */
    public Rect getCropRect() {
        if (bitmap == null || window == null) {
            return null;
        }
        // Size of the sampled bitmap before it was turned upright.
        boolean sideways = rotatedDegrees == 90 || rotatedDegrees == 270;
        float w = sideways ? bitmap.getHeight() : bitmap.getWidth();
        float h = sideways ? bitmap.getWidth() : bitmap.getHeight();
        RectF d = window;
        RectF o;
        switch (rotatedDegrees) {
            case 90:
                o = new RectF(d.top, h - d.right, d.bottom, h - d.left);
                break;
            case 180:
                o = new RectF(w - d.right, h - d.bottom, w - d.left, h - d.top);
                break;
            case 270:
                o = new RectF(w - d.bottom, d.left, w - d.top, d.right);
                break;
            default:
                o = new RectF(d);
                break;
        }
        return new Rect(
                clamp(Math.round(o.left * sampleSize), 0, originalWidth),
                clamp(Math.round(o.top * sampleSize), 0, originalHeight),
                clamp(Math.round(o.right * sampleSize), 0, originalWidth),
                clamp(Math.round(o.bottom * sampleSize), 0, originalHeight));
    }

    /** The part of the shown image under the crop window, resized as options asks; null without an image. */
    public Bitmap getCroppedImage(int reqWidth, int reqHeight, RequestSizeOptions options) {
        // This cuts from the loaded bitmap, which is sampled down for large Uri images. A
        // 5000x3000 photo is held at sampleSize 4, so the crop has a quarter of the original's
        // resolution per side. When the image was sampled, the library instead decodes the crop
        // again from the Uri at full size.
        if (bitmap == null || window == null) {
            return null;
        }
        Rect rect = new Rect();
        window.round(rect);
        rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        if (rect.width() <= 0 || rect.height() <= 0) {
            return null;
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
        if (options == null || options == RequestSizeOptions.NONE || reqWidth <= 0 || reqHeight <= 0) {
            return cropped;
        }
        int width = cropped.getWidth();
        int height = cropped.getHeight();
        if (options == RequestSizeOptions.RESIZE_EXACT) {
            return Bitmap.createScaledBitmap(cropped, reqWidth, reqHeight, true);
        }
        // SAMPLING is treated here like RESIZE_INSIDE: a smooth scale down only. In the library it
        // only picks a power-of-two sample size while decoding, with no later resize.
        float scale = Math.min(reqWidth / (float) width, reqHeight / (float) height);
        if (scale >= 1f && options != RequestSizeOptions.RESIZE_FIT) {
            return cropped;
        }
        return Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(width * scale)),
                Math.max(1, Math.round(height * scale)), true);
    }

    private void showBitmap(Bitmap bitmap, int degrees, int sampleSize, int originalWidth, int originalHeight) {
        this.bitmap = bitmap;
        this.rotatedDegrees = degrees;
        this.sampleSize = sampleSize;
        this.originalWidth = originalWidth;
        this.originalHeight = originalHeight;
        imageView.setImageBitmap(bitmap);
        resetWindow();
    }

    /** Largest window of the aspect ratio (or of the image's own shape) centred in the image. */
    private void resetWindow() {
        if (bitmap == null) {
            window = null;
        } else {
            float bw = bitmap.getWidth() * INITIAL_WINDOW_FRACTION;
            float bh = bitmap.getHeight() * INITIAL_WINDOW_FRACTION;
            float w = bw;
            float h = bh;
            if (fixAspectRatio) {
                float ratio = aspectRatioX / (float) aspectRatioY;
                if (bw / bh > ratio) {
                    w = bh * ratio;
                } else {
                    h = bw / ratio;
                }
            }
            float left = (bitmap.getWidth() - w) / 2f;
            float top = (bitmap.getHeight() - h) / 2f;
            window = new RectF(left, top, left + w, top + h);
        }
        invalidate();
    }

    /** Matrix from bitmap pixels to view pixels, as FIT_CENTER draws it. */
    private Matrix imageToView() {
        Matrix matrix = new Matrix();
        if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
            matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        return matrix;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (bitmap == null || window == null) {
            return;
        }
        RectF shown = new RectF(window);
        imageToView().mapRect(shown);
        Path outside = new Path();
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (cropShape == CropShape.OVAL) {
            outside.addOval(shown, Path.Direction.CW);
            canvas.drawPath(outside, dimPaint);
            canvas.drawOval(shown, borderPaint);
        } else {
            outside.addRect(shown, Path.Direction.CW);
            canvas.drawPath(outside, dimPaint);
            canvas.drawRect(shown, borderPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || window == null || !isEnabled()) {
            return false;
        }
        Matrix toView = imageToView();
        Matrix toImage = new Matrix();
        toView.invert(toImage);
        float[] point = {event.getX(), event.getY()};
        toImage.mapPoints(point);
        float x = point[0];
        float y = point[1];
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float radius = toImage.mapRadius(touchRadius);
                dragCorner = cornerAt(x, y, radius);
                draggingWindow = dragCorner < 0 && window.contains(x, y);
                lastX = x;
                lastY = y;
                if (dragCorner >= 0 || draggingWindow) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
            }
            case MotionEvent.ACTION_MOVE:
                if (draggingWindow) {
                    moveWindow(x - lastX, y - lastY);
                } else if (dragCorner >= 0) {
                    moveCorner(dragCorner, x, y, toImage.mapRadius(minWindowSize));
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragCorner = -1;
                draggingWindow = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left, -1 none. */
    private int cornerAt(float x, float y, float radius) {
        float[][] corners = {
                {window.left, window.top}, {window.right, window.top},
                {window.right, window.bottom}, {window.left, window.bottom}};
        for (int i = 0; i < corners.length; i++) {
            if (Math.abs(x - corners[i][0]) <= radius && Math.abs(y - corners[i][1]) <= radius) {
                return i;
            }
        }
        return -1;
    }

    private void moveWindow(float dx, float dy) {
        dx = Math.max(-window.left, Math.min(bitmap.getWidth() - window.right, dx));
        dy = Math.max(-window.top, Math.min(bitmap.getHeight() - window.bottom, dy));
        window.offset(dx, dy);
    }

    /** Moves one corner to (x, y); the opposite corner stays. */
    private void moveCorner(int corner, float x, float y, float minSize) {
        float fixedX = (corner == 0 || corner == 3) ? window.right : window.left;
        float fixedY = (corner == 0 || corner == 1) ? window.bottom : window.top;
        float signX = (corner == 0 || corner == 3) ? -1 : 1;
        float signY = (corner == 0 || corner == 1) ? -1 : 1;
        float maxW = signX < 0 ? fixedX : bitmap.getWidth() - fixedX;
        float maxH = signY < 0 ? fixedY : bitmap.getHeight() - fixedY;
        float w = clamp(signX * (x - fixedX), Math.min(minSize, maxW), maxW);
        float h = clamp(signY * (y - fixedY), Math.min(minSize, maxH), maxH);
        if (fixAspectRatio) {
            float ratio = aspectRatioX / (float) aspectRatioY;
            if (w / h > ratio) {
                w = h * ratio;
            } else {
                h = w / ratio;
            }
        }
        float otherX = fixedX + signX * w;
        float otherY = fixedY + signY * h;
        window.set(Math.min(fixedX, otherX), Math.min(fixedY, otherY),
                Math.max(fixedX, otherX), Math.max(fixedY, otherY));
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    private static final class Loaded {
        Bitmap bitmap;
        int degrees;
        int sampleSize;
        int width;
        int height;
    }

    private static Loaded load(Context context, Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            try {
                BitmapFactory.decodeStream(in, null, bounds);
            } finally {
                in.close();
            }
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return null;
            }
            Loaded loaded = new Loaded();
            loaded.width = bounds.outWidth;
            loaded.height = bounds.outHeight;
            loaded.sampleSize = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / loaded.sampleSize > MAX_LOADED_SIZE) {
                loaded.sampleSize *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = loaded.sampleSize;
            in = context.getContentResolver().openInputStream(uri);
            Bitmap decoded;
            try {
                decoded = BitmapFactory.decodeStream(in, null, options);
            } finally {
                if (in != null) {
                    in.close();
                }
            }
            if (decoded == null) {
                return null;
            }
            loaded.degrees = exifDegrees(context, uri);
            if (loaded.degrees != 0) {
                Matrix matrix = new Matrix();
                matrix.setRotate(loaded.degrees);
                decoded = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
            }
            loaded.bitmap = decoded;
            return loaded;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static int exifDegrees(Context context, Uri uri) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return 0;
            }
            int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
