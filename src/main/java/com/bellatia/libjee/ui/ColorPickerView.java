/*
 * Circular colour wheel view: hue runs around the disc, and brightness grows from black at the
 * centre to full colour at the rim. init turns the start colour into the shared HSV array and
 * builds the paints, and onMeasure and onDraw size and paint a disc of the resource radius inside
 * a fixed margin. onTouchEvent maps a touch back into that HSV array and reports the resulting
 * colour. setColor and getColor use the same array, but setColor neither redraws nor notifies.
 */
package com.bellatia.libjee.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bellatia.libjee.R;
import com.bellatia.libjee.utils.BDLog;

// 색상 변경 원형 뷰
public class ColorPickerView extends View {
    public static final String TAG = "ColorPickerView";
    /**
     * Width of the ring stroked over the disc edge, and also the margin added around the radius
     * for measuring, centring and touch mapping.
     */
    private static final int OUT_STROKE_WIDTH = 16;
    private static final int OUTER_STROKE_WIDTH = 1;

    private Paint mPaint;
    private Paint mRoundPaint;
    private Paint mRoundStrokePaint;
    /**
     * Current selection as hue, saturation and value; written by init, setColor and touches, and
     * read by getColor.
     */
    private float[] mColorHSV = new float[] { 0.0f, 0.0f, 1.0f };
    private int mSelColor;
    private int mCircleRadius;
    private OnColorChangedListener mListener;

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    public ColorPickerView(Context context) {
        super(context);
        init(context, Color.CYAN);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, Color.CYAN);
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, Color.CYAN);
    }

    /**
     * Only this constructor takes a start colour and a listener; the others start from cyan with
     * no listener.
     */
    public ColorPickerView(Context context, OnColorChangedListener listener, int color) {
        super(context);
        mListener = listener;
        init(context, color);
    }

    public void setOnColorChangeListener(OnColorChangedListener listener) {
        mListener = listener;
    }

    private void init(Context context, int color) {
        Color.colorToHSV(color, mColorHSV);

        // On Honeycomb and later the view uses a software layer, so the composed shader below is
        // drawn in software.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        // The radius comes from a dimension resource, so the disc size is fixed by resources
        // rather than by layout.
        mCircleRadius = context.getResources().getDimensionPixelSize(R.dimen.appwidget_color_picker_radius);
        BDLog.i(TAG, "init, mCircleRadius: " + mCircleRadius);

        int[] colorArray = new int[13];
        float[] hsv = {0, 1, 1};
        for (int i = 0; i < colorArray.length; i++) {
            // Hues step by 30 degrees from 180, e.g. i=0 gives 180, i=6 gives 0 and i=11 gives
            // 150, so the colour at sweep angle θ has hue (θ+180) mod 360, matching the hue that
            // onTouchEvent computes.
            hsv[0] = (i * 30 + 180) % 360;
            int rgb = Color.HSVToColor(hsv);
            colorArray[i] = rgb;
        }
        colorArray[12] = colorArray[0]; // repeat the first color at the end to close the sweep

        // Both gradients are centred at the origin, which onDraw moves to the disc centre; DARKEN
        // keeps the darker of the sweep colour and the black-to-transparent radial fade, so the
        // rim stays bright and the centre goes black.
        final Shader s1 = new SweepGradient(0, 0, colorArray, null);
        final Shader s2 = new RadialGradient(0, 0, mCircleRadius, Color.BLACK, Color.TRANSPARENT, Shader.TileMode.CLAMP);
        final ComposeShader shader = new ComposeShader(s1, s2, PorterDuff.Mode.DARKEN);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setShader(shader);

        Context applContext = context.getApplicationContext();
        final Resources resources = applContext.getResources();

        mRoundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRoundPaint.setStyle(Paint.Style.STROKE);
        mRoundPaint.setStrokeWidth(OUT_STROKE_WIDTH);
        mRoundPaint.setColor(resources.getColor(R.color.color_picker_stroke));

        mRoundStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRoundStrokePaint.setStyle(Paint.Style.STROKE);
        mRoundStrokePaint.setStrokeWidth(1);
        mRoundStrokePaint.setColor(resources.getColor(R.color.color_picker_outer_stroke));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int r = mCircleRadius;
        final float R = r;

        // Moving the origin to the disc centre puts the shaders' centre there and lets each oval
        // be drawn symmetrically, e.g. radius 100 gives a 232-pixel view centred at 116.
        canvas.translate(mCircleRadius + OUT_STROKE_WIDTH, mCircleRadius + OUT_STROKE_WIDTH);
        canvas.drawOval(new RectF(-R, -R, R, R), mPaint);
        canvas.drawOval(new RectF(-R, -R, R, R), mRoundPaint);

        // OUT_STROKE_WIDTH / 2 is integer division giving 8, so this thin line traces the outer
        // edge of the 16-pixel ring stroked at R, which spans R-8 to R+8.
        final float RS = R + (OUT_STROKE_WIDTH / 2);
        canvas.drawOval(new RectF(-RS, -RS, RS, RS), mRoundStrokePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored; the view is always a square whose side is twice the
        // radius plus margin.
        setMeasuredDimension((mCircleRadius + OUT_STROKE_WIDTH) * 2, (mCircleRadius + OUT_STROKE_WIDTH) * 2);
    }

    public void setColor(int color) {
        Color.colorToHSV(color, mColorHSV);
    }

    public int getColor() {
        return Color.HSVToColor(mColorHSV);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // touch position relative to the circle center drawn in onDraw
        float x = event.getX() - (mCircleRadius + OUT_STROKE_WIDTH);
        float y = event.getY() - (mCircleRadius + OUT_STROKE_WIDTH);
        // z is the distance from the centre; it both rejects touches outside the disc and sets the
        // brightness.
        final double z = Math.sqrt(x*x + y*y);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (z <= mCircleRadius) {
                    // atan2 gives -180 to 180 degrees, so adding 180 yields a hue from 0 to 360,
                    // e.g. a touch straight right of centre gives 0 + 180 = hue 180, the same
                    // colour the sweep drew there.
                    mColorHSV[0] = (float)(Math.toDegrees(Math.atan2(y, x)) + 180);
                    // The disc keeps full saturation; value equals distance over radius, so the
                    // center yields black and the rim full color.
                    mColorHSV[1] = 1f;
                    // e.g. with radius 100, a touch 50 pixels from the centre gives value 0.5; the
                    // clamp keeps the result between 0 and 1.
                    mColorHSV[2] = Math.min(1f, Math.max(0f, (float)(z / mCircleRadius)));
                    invalidate();
                }
                // These run on every down or move, including touches outside the disc, which
                // report the unchanged colour again.
                mSelColor = getColor();
                if (mListener != null)
                    mListener.onColorChanged(mSelColor);
            // Down and move fall through to here; up and any other action change nothing, yet the
            // touch is still consumed because true is returned.
            case MotionEvent.ACTION_UP:
                break;
        }
        return true;
    }
}
