/*
 * Draws a rotating compass dial with a tilt bubble as a custom Android view. The constructor loads
 * sizes, paints, the ball and north-arrow bitmaps and the eight localized direction labels.
 * onSizeChanged then derives every radius from the view width and prerenders the tick ring into a
 * bitmap once per size. Callers push azimuth, pitch and roll through updateCompassLevel, which
 * stores them and schedules a redraw. onDraw turns the tick bitmap and the degree and direction
 * labels by the negated azimuth so they move together, while the north marker and crosshair stay
 * fixed and the ball follows pitch and roll inside a circle a third of the dial radius.
 */
package com.draronix.compass.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.draronix.compass.R;
import com.draronix.compass.common.BDLog;
import com.draronix.compass.core.LevelManager;
import com.draronix.compass.utils.Constants;
import com.bellatia.libjee.utils.Device;

public class CompassView extends View {
    public static final String TAG = "CompassView";

    /**
     * Tilt in degrees that moves the ball to the edge of its circle: with mCircleMaxRadius 158, a
     * folded tilt of 15 gives an offset of 79 px and 30 gives 158 px.
     */
    static final int MAX = 30;

    /**
     * Angles in degrees, as onDraw compares them with 90 and 180 and converts azimuth with
     * Math.toRadians.
     */
    float mRoll, mPitch, mAzimuth;
    int mWidth, mHeight;
    int mCompassCX, mCompassCY;
    /**
     * mCompassStartX is the dial's left edge, so mCompassStartX + mCompassRadius equals the
     * horizontal centre used for label placement.
     */
    int mCompassStartX, mCompassRadius, mCompassRadiusForNum, mCompassRadiusForDir, mCircleMaxRadius;
    int mCenterLineRadius;

    Paint mPaint, mNumTextPaint, mCenterLinePaint, mThickLinePaint, mDirTextPaint, mTestPaint;
    int mDirTextSizeInPx, mNumTextSizeInPx;
    Bitmap mCompassTextBmp, mBallBmp, mNorthArrowBmp;
    Matrix mRotationMatrix = new Matrix();

    Rect mCircleBallSrcRect;
    Rect mCircleBallDstRect;
    int mBallWidth, mBallRadius;
    int mCompassBottomMargin;

    final int COLOR_RED = Color.rgb(0xff, 0, 0);
    final int COLOR_DIRTEXT_STROKE = Color.rgb(0x38, 0x38, 0x38);
    final int COLOR_LONGLINE = Color.rgb(0xff, 0xff, 0xff);
    final int COLOR_CENTERLINE = Color.rgb(0x99, 0x99, 0x99);
    final int COLOR_WHITE = Color.rgb(0xff, 0xff, 0xff);

    /**
     * In the layout editor these fall back to fixed pixel sizes instead of the values from
     * Constants.
     */
    final float _1DP = isInEditMode() ? 2 : Constants._1DP;
    final float _2DP = isInEditMode() ? 4 : Constants._2DP;
    final float _3DP = isInEditMode() ? 6 : Constants._3DP;
    final float _4DP = isInEditMode() ? 8 : Constants._4DP;

    /**
     * Both start in tick-bitmap coordinates and become view y coordinates at the end of
     * createCompassTextBitmap.
     */
    private float mCompassBorderTopLineBottom;
    private float mCompassNorthFixLineTop;

    String[] mDirStrs;

    /**
     * Reused by drawTextCentered so measuring text in onDraw allocates no new Rect.
     */
    private final Rect textBounds = new Rect();

    /**
     * @see android.view.View#View(android.content.Context)
     */
    public CompassView(Context context) {
        this(context, null);
    }

    /**
     * @see android.view.View#View(android.content.Context, android.util.AttributeSet)
     */
    public CompassView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * @see android.view.View#View(android.content.Context, android.util.AttributeSet, int)
     */
    public CompassView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        Resources res = context.getResources();
        mDirTextSizeInPx = res.getDimensionPixelSize(R.dimen.border_direction_text);
        mNumTextSizeInPx = res.getDimensionPixelSize(R.dimen.border_direction_num);

        Drawable ballDrw = res.getDrawable(R.drawable.circle_ring);
        mBallWidth = ballDrw.getIntrinsicWidth();
        // The ball is rendered as a square of its intrinsic width; mBallRadius and both ball Rects
        // below derive from this width.
        mBallBmp = convertDrawableToBitmap(ballDrw, mBallWidth, mBallWidth);

        Drawable arrowDrw = res.getDrawable(R.drawable.north_arrow);
        mNorthArrowBmp = convertDrawableToBitmap(arrowDrw, arrowDrw.getIntrinsicWidth(), arrowDrw.getIntrinsicHeight());

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Typeface roboto = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");

        mNumTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mNumTextPaint.setColor(COLOR_WHITE);
        mNumTextPaint.setTextSize(mNumTextSizeInPx);
        mNumTextPaint.setTypeface(roboto);

        mCenterLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCenterLinePaint.setColor(COLOR_CENTERLINE);
        mCenterLinePaint.setStrokeWidth(_1DP);

        mThickLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mThickLinePaint.setColor(COLOR_WHITE);
        mThickLinePaint.setStrokeWidth(_3DP);

        mDirTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDirTextPaint.setTextSize(mDirTextSizeInPx);
        mDirTextPaint.setStrokeCap(Paint.Cap.ROUND);
        mDirTextPaint.setStrokeJoin(Paint.Join.ROUND);
        mDirTextPaint.setTypeface(roboto);

        mTestPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTestPaint.setColor(Color.parseColor("#ff8811"));
        mTestPaint.setStrokeWidth(_1DP);

        mBallRadius = mBallWidth / 2;
        // Source rect covering the ball bitmap; the destination rect is recomputed in every onDraw
        // from the tilt.
        mCircleBallSrcRect = new Rect(0, 0, mBallRadius * 2, mBallRadius * 2);
        mCircleBallDstRect = new Rect();

        mCompassBottomMargin = isInEditMode() ? 30 : (int) (15 * Device.getDensity());

        // Index order must stay N, NE, E, ... clockwise, because onDraw places entry i at (i - 2)
        // * 45 degrees from the right, so index 0 lands at the top.
        mDirStrs = new String[] {
                LevelManager.getDirectionText(context, "N") //
                , LevelManager.getDirectionText(context, "NE") //
                , LevelManager.getDirectionText(context, "E") //
                , LevelManager.getDirectionText(context, "SE") //
                , LevelManager.getDirectionText(context, "S") //
                , LevelManager.getDirectionText(context, "SW") //
                , LevelManager.getDirectionText(context, "W") //
                , LevelManager.getDirectionText(context, "NW") //
        };
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        BDLog.i(TAG, "onSizeChanged, w: " + w + ", h: " + h);
        // Every radius scales from the width only: for w = 1000 this gives a dial radius of 475,
        // number radius 456, direction radius 270, crosshair half-length 158 and start x 25.
        mCompassRadius = (int) (mWidth * 0.95F / 2);
        mCompassRadiusForNum = (int) (mCompassRadius * 0.96F);
        mCompassRadiusForDir = (int) (mCompassRadius * 0.57F);
        mCenterLineRadius = (int) (mCompassRadius / 3F);
        mCompassStartX = (int) (mWidth / 2F) - mCompassRadius;

        BDLog.i(TAG, "onSizeChanged, mCompassRadius: " + mCompassRadius + ", mCompassStartX: " + mCompassStartX + ", mCompassRadiusForNum: " + mCompassRadiusForNum);

        // mCompassCY must be set before createCompassTextBitmap, which uses it to shift the
        // north-marker positions into view coordinates.
        mCompassCX = mWidth / 2;
        mCompassCY = mHeight / 2;

        mCompassTextBmp = createCompassTextBitmap();

        mCircleMaxRadius = mCompassRadius / 3;
    }

    /**
     * Renders the drawable, scaled to the requested size, into a new ARGB_8888 bitmap.
     */
    public Bitmap convertDrawableToBitmap(Drawable drawable, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);

        return bitmap;
    }

    private Bitmap createCompassTextBitmap() {
        BDLog.i(TAG, "createCompassTextBitmap");

        // A width below 3 px gives a radius of 0, and a zero-sized bitmap cannot be created, so no
        // ring is built.
        if (mCompassRadius == 0) {
            return null;
        }
        // Picks ARGB_8888 when Device.GTE_HC is true and the lower-depth ARGB_4444 otherwise.
        Bitmap bmp = Bitmap.createBitmap(mCompassRadius * 2, mCompassRadius * 2, Device.GTE_HC ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.ARGB_4444);
        float bmpW = bmp.getWidth();
        float bmpH = bmp.getHeight();

        Canvas canvas = new Canvas(bmp);

        final float centerX = bmpW / 2;

        // Tick lines hang down from y = 0.3 of the half width; for a 950 px bitmap that is 142.5,
        // with long ticks ending at 71.25, short ones at 99.75 and the north line top at 7.125.
        mCompassBorderTopLineBottom = bmpW / 2 * 0.3F;
        mCompassNorthFixLineTop = mCompassBorderTopLineBottom * 0.05F;
        float longLineEndY = mCompassBorderTopLineBottom * 0.5F;
        float shortLineEndY = mCompassBorderTopLineBottom * 0.7F;

        BDLog.i(TAG, "createCompassTextBitmap, bmp w: " + bmpW + ", h: " + bmpH);
        BDLog.i(TAG, "createCompassTextBitmap, mCompassBorderTopLineBottom: " + mCompassBorderTopLineBottom);
        BDLog.i(TAG, "createCompassTextBitmap, mCompassNorthFixLineTop: " + mCompassNorthFixLineTop);
        BDLog.i(TAG, "createCompassTextBitmap, longLineEndY: " + longLineEndY);
        BDLog.i(TAG, "createCompassTextBitmap, shortLineEndY: " + shortLineEndY);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(COLOR_LONGLINE);
        paint.setStrokeWidth(_1DP);

        // Draws 120 ticks, one every 3 degrees, each at the top of the canvas and then rotating
        // the canvas about the bitmap centre, so tick i ends up i degrees clockwise from north.
        for (int i = 0; i < 360; i += 3) {
            // Every fifth tick (each 15 degrees) is long and thicker; the one at 0 is red.
            if (i % 15 == 0) {
                paint.setStrokeWidth(_2DP);
                paint.setColor(i == 0 ? COLOR_RED : COLOR_LONGLINE);
                canvas.drawLine(centerX, mCompassBorderTopLineBottom, centerX, longLineEndY, paint);
                // Resetting to white after the red north tick keeps the following short ticks from
                // inheriting red.
                if (i % 30 == 0) {
                    paint.setColor(COLOR_WHITE);
                }
            } else {
                paint.setStrokeWidth(_1DP);
                canvas.drawLine(centerX, mCompassBorderTopLineBottom, centerX, shortLineEndY, paint);
            }
            canvas.rotate(3, centerX, bmpH / 2);
        }

        // Shifted by the dial's top edge so onDraw can use these values as view coordinates for the
        // fixed north marker.
        mCompassBorderTopLineBottom += mCompassCY - mCompassRadius;
        mCompassNorthFixLineTop += mCompassCY - mCompassRadius;

        return bmp;
    }

    /**
     * postInvalidate only schedules the redraw, so this can be called from a sensor thread.
     */
    public void updateCompassLevel(float azimuth, float pitch, float roll) {
        mAzimuth = azimuth;
        mPitch = pitch;
        mRoll = roll;
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Size not known yet
        if (mCompassCX == 0)
            return;

        /* Update Circle Ball Position */
        float r = mRoll;
        // Folds roll beyond ±90 back toward zero while keeping its sign: 120 becomes 60 and -150
        // becomes -30.
        if (Math.abs(r) > 90) {
            r = 180 - Math.abs(mRoll);
            if (mRoll < 0) {
                r *= -1;
            }
        }
        // Roll is negated so the ball moves the opposite way to the roll sign; pitch below keeps
        // its sign.
        r *= -1;

        float p = mPitch;
        if (Math.abs(p) > 90) {
            p = 180 - Math.abs(mPitch);
            if (mPitch < 0) {
                p *= -1;
            }
        }

        int compassCX = mCompassCX;
        int compassRadius = mCompassRadius;
        // Here compassCY is the dial's top edge, so compassCY + compassRadius is the view centre
        // used by the crosshair.
        float compassCY = mCompassCY - compassRadius;

        mRotationMatrix.reset();
        // Rotating by -azimuth about the bitmap centre, then translating the bitmap's top-left to
        // the dial's top-left, turns the ring so the current heading sits under the fixed north
        // marker.
        mRotationMatrix.postRotate(-mAzimuth, mCompassRadius, mCompassRadius);
        mRotationMatrix.postTranslate(compassCX - compassRadius, compassCY);

        canvas.drawBitmap(mCompassTextBmp, mRotationMatrix, mPaint);

        // Draw center line
        canvas.drawLine(compassCX - mCenterLineRadius, compassCY + compassRadius, compassCX + mCenterLineRadius,
                compassCY + compassRadius, mCenterLinePaint);
        canvas.drawLine(compassCX, compassCY + compassRadius - mCenterLineRadius, compassCX, compassCY + compassRadius
                + mCenterLineRadius, mCenterLinePaint);

        // draw ball
        float rr = mCircleMaxRadius * r / MAX;
        float pp = mCircleMaxRadius * p / MAX;

        // Pulls the ball back inside its circle by shrinking both offsets 2 px toward zero per
        // pass; with a radius of 158 and offsets (158, 158) it stops at (110, 110). Direction is
        // kept only when both offsets have equal size.
        for (;;) {
            if (Math.sqrt(rr * rr + pp * pp) < mCircleMaxRadius) {
                break;
            }
            if (rr > 0) {
                rr -= 2;
            } else {
                rr += 2;
            }
            if (pp > 0) {
                pp -= 2;
            } else {
                pp += 2;
            }
        }

        // The ball is centred on the view centre plus the clamped offsets.
        int ballLeftX = (int) (mCompassCX - mBallRadius + rr);
        int ballTopY = (int) (mCompassCY - mBallRadius + pp);
        mCircleBallDstRect.set(ballLeftX, ballTopY, ballLeftX + mBallRadius * 2, ballTopY + mBallRadius * 2);

        // Draw north mark line
        canvas.drawBitmap(mNorthArrowBmp, mCompassCX - (mNorthArrowBmp.getWidth() / 2), mCompassNorthFixLineTop
                - mNorthArrowBmp.getHeight(), mPaint);
        canvas.drawLine(mCompassCX, mCompassBorderTopLineBottom, mCompassCX, mCompassNorthFixLineTop, mThickLinePaint);

        // Draw direction number text
        int degrees = 0;
        for (int i = 0; i < 12; i++) {
            degrees = i * 30;
            String text = String.valueOf(degrees);
            // (i - 3) * 30 degrees puts label 0 at the top, since screen y grows downward;
            // subtracting the azimuth matches the bitmap rotation, so at azimuth 90 the label "90"
            // moves to the top.
            double angle = (i - 3) * Math.PI / 6;

            angle -= Math.toRadians(mAzimuth);

            // mCompassRadius + mCompassStartX equals the horizontal centre, so labels sit on a
            // circle of mCompassRadiusForNum around the view centre.
            int textX = (int) (mCompassRadius + Math.cos(angle) * mCompassRadiusForNum) + mCompassStartX;
            int textY = (int) (mCompassCY + Math.sin(angle) * mCompassRadiusForNum);

            drawTextCentered(canvas, mNumTextPaint, text, textX, textY);

        }

        // North, East, South, West text
        float size = _4DP;

        Context context = getContext();

        for (int i = 0; i < 8; i++) {
            // Steps of 45 degrees starting at the top, matching the order of mDirStrs.
            double angle = (i - 2) * Math.PI / 4;
            angle -= Math.toRadians(mAzimuth);

            int textX = (int) (mCompassRadius + Math.cos(angle) * mCompassRadiusForDir) + mCompassStartX;
            int textY = (int) (mCompassCY + Math.sin(angle) * mCompassRadiusForDir);

            // The dark stroke is drawn first and the fill over it, giving each label an outline;
            // the north label fills in red.
            mDirTextPaint.setStyle(Paint.Style.STROKE);
            mDirTextPaint.setStrokeWidth(size);
            mDirTextPaint.setColor(COLOR_DIRTEXT_STROKE);
            drawTextCentered(canvas, mDirTextPaint, mDirStrs[i], textX, textY);

            mDirTextPaint.setStyle(Paint.Style.FILL);
            mDirTextPaint.setStrokeWidth(0);
            mDirTextPaint.setColor(i == 0 ? COLOR_RED : COLOR_WHITE);
            drawTextCentered(canvas, mDirTextPaint, mDirStrs[i], textX, textY);
        }

        // Draw circle value
        canvas.drawBitmap(mBallBmp, mCircleBallSrcRect, mCircleBallDstRect, mPaint);

        // Logs the layout values once per view instance, on the first complete draw.
        printValues();
    }

    /**
     * 텍스트를 중심 좌표에 표시
     * 
     * @param canvas
     * @param paint
     * @param text
     * @param cx 중심 x 좌표
     * @param cy 중심 y 좌표
     */
    private void drawTextCentered(Canvas canvas, Paint paint, String text, float cx, float cy) {
        // Bounds are relative to the baseline origin, so subtracting their exact centre puts the
        // centre of the text's box at (cx, cy).
        paint.getTextBounds(text, 0, text.length(), textBounds);
        canvas.drawText(text, cx - textBounds.exactCenterX(), cy - textBounds.exactCenterY(), paint);
    }

    private boolean printed = false;

    private void printValues() {
        if (printed) {
            return;
        }

        BDLog.i(TAG, "printValues, View size: " + mWidth + ", " + mHeight);
        BDLog.i(TAG, "printValues, mCompassRadius: " + mCompassRadius + ", w: " + (mCompassRadius * 2));
        BDLog.i(TAG, "printValues, mCompassRadiusForNum: " + mCompassRadiusForNum);
        BDLog.i(TAG, "printValues, mCompassStartX: " + mCompassStartX);
        BDLog.i(TAG, "printValues, (mCompassRadius - mCompassRadiusForNum): " + (mCompassRadius - mCompassRadiusForNum));
        BDLog.i(TAG, "printValues, mCompassBorderTopLineBottom: " + mCompassBorderTopLineBottom);
        BDLog.i(TAG, "printValues, mCompassNorthFixLineTop: " + mCompassNorthFixLineTop);

        printed = true;
    }
}
