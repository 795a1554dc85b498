/*
 * Draws a speed gauge on a 200-degree arc: value labels with major and minor ticks, a segmented
 * colored band, a thin arc filled up to the value, and a needle pointing at it. onMeasure takes
 * the smaller offered side and calls initSizes, which computes the radii, strokes, rectangles,
 * needle path and gradient that onDraw relies on, so drawing is only correct after the first
 * measure. setValue clamps a value and maps it to an angle through the uneven scale in
 * mDrawingValuesArray. setValueWithAnimation also starts a short ValueAnimator, and onDraw uses
 * its fraction to move between the old and new angles. Angles run clockwise from the left end of
 * the horizontal diameter, through the top.
 */
package com.mimevo.speedtest.vies;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

public class SpeedometerView extends View {

    private static final float FULL_DEGREE = 360;
    /**
     * Rotating the canvas by 180 degrees turns Canvas arc angle 0, which points right, to point
     * left, so drawArc angles match getXPoint and getYPoint.
     */
    private static final float START_ROTATION = 180;
    /**
     * Total sweep of the scale, ending 20 degrees below the horizontal on the right.
     */
    private static final float ARC_DRAWING_DEGREE = 200f;

    private Paint mUnactiveLinePaint;
    private Paint mTitleTextPaint;
    private Paint mValuesTextPaint;

    private Paint mColoredBlockPaint;
    private Paint mColoredLinePaint;

    private Paint mArrowPaint;
    private Paint mArcLinesPaint;

    private Path mArrowPath;

    private RectF mColoredBlockRect;
    private RectF mColoredArcRect;

    private Point mTitleTextPoint;

    private int mViewSize;
    private float mMaxValue = 100;
    private float mCurrentValue = 0;
    private float mCurrentValueInDegree = 0;
    private float mArcLargeRadius;
    private float mArcSmallRadius;
    private float mArcCenterRadius;
    private float mCenterCoord;

    private String mTitleText;

    private boolean mIsAnimated = false;
    private boolean mWithIllumination = false;

    private float mRangeValuesAngle;
    private float[] mRangeValuesArray;
    private float[] mDrawingValuesArray;

    /**
     * Stored so that initSizes can rebuild the gradient around the measured center.
     */
    private int[] mColors = new int[]{0xFF0000FF, Color.WHITE, 0xFF00FF00, Color.YELLOW, Color.RED};

    private ValueAnimator mValueAnimator;
    /**
     * Fraction of the current move already drawn. onDraw reads it while mIsAnimated is true.
     */
    private float mAnimationValue = 0f;
    private long mAnimationDurationInMillis = 100;
    private float mOldValueInDegree = 0f;
    /**
     * Start angle and signed change of the animated move. onDraw draws mOldValueInDegree +
     * dValueInDegree * mAnimationValue.
     */
    private float dValueInDegree = 0f;

    public SpeedometerView(Context context) {
        super(context);
        init();
    }

    public SpeedometerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public SpeedometerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        initSizes(width, height);

        // Height stops 45 degrees below the horizontal, at center + R * sin 45. For a 400-pixel
        // side, center and radius are 200, so the height is 200 + 141, that is 341 pixels.
        // initSizes must run first because getYPoint reads mCenterCoord.
        super.onMeasure(MeasureSpec.makeMeasureSpec(mViewSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int) getYPoint(-45f, mArcLargeRadius), MeasureSpec.EXACTLY));
    }

    public void setTitleText(String text) {
        mTitleText = text;
        postInvalidate();
    }

    public void setValuesTextColor(int valueColor) {
        mValuesTextPaint.setColor(valueColor);
        postInvalidate();
    }

    public void setTitleTextColor(int titleColor) {
        mTitleTextPaint.setColor(titleColor);
        postInvalidate();
    }

    public void setUnactiveColor(int unactiveColor) {
        mUnactiveLinePaint.setColor(unactiveColor);
        postInvalidate();
    }

    public void setSeparatorLineColor(int lineColor) {
        mArcLinesPaint.setColor(lineColor);
        postInvalidate();
    }

    public void setArrowColor(int arrowColor) {
        mArrowPaint.setColor(arrowColor);
        postInvalidate();
    }

    public void setGradientColors(int[] colors) {
        mColors = colors;

        // Repeats the first color at the end so the sweep closes back to its start without a hard
        // seam.
        int colorsWithEndArray[] = new int[colors.length + 1];
        System.arraycopy(colors, 0, colorsWithEndArray, 0, colors.length);
        colorsWithEndArray[colors.length] = colors[0];

        // Spreads the colors over the first three quarters of the sweep; this expects at least two
        // colors. The five defaults give six entries and a step of 0.75 / 4, or 0.1875. Their
        // positions are 0, 0.1875, 0.375, 0.5625 and 0.75, and 1 for the repeated first color.
        final float indexDegree = 0.75f / (colorsWithEndArray.length - 2);
        float[] positions = new float[colorsWithEndArray.length];
        for (int i = 0; i < positions.length - 1; i++) {
            positions[i] = i * indexDegree;
        }
        positions[positions.length - 1] = 360f / 360f;

        // Centered on half of mViewSize, which is 0 before the first measure. initSizes calls this
        // method again once the size is known.
        SweepGradient gradient = new SweepGradient((float) mViewSize / 2,
                (float) mViewSize / 2,
                colorsWithEndArray,
                positions);

        mColoredBlockPaint.setShader(gradient);
        mColoredLinePaint.setShader(gradient);
        postInvalidate();
    }

    public void setIllumination(boolean withIllumination) {
        mWithIllumination = withIllumination;
        // Passing false takes any earlier blur filter off.
        if (withIllumination) {
            // Mask filters render here because init puts the view on a software layer.
            mColoredBlockPaint.setMaskFilter(new BlurMaskFilter(4.5f, BlurMaskFilter.Blur.SOLID));
            mColoredLinePaint.setMaskFilter(new BlurMaskFilter(4.5f, BlurMaskFilter.Blur.SOLID));
        } else {
            mColoredBlockPaint.setMaskFilter(null);
            mColoredLinePaint.setMaskFilter(null);
        }
        postInvalidate();
    }

    private void init() {

        // The first array holds the labels drawn, the second the breakpoints for mapping values to
        // angles. Each neighboring pair spans the same angle even though the value steps differ.
        mDrawingValuesArray = new float[]{0, 1, 5, 10, 20, 30, 50, 75, 100};
        mRangeValuesArray = new float[]{0, 1, 5, 10, 20, 30, 50, 75, 100};
        // Divides the 200 degrees by the 8 intervals between the 9 entries, so each interval spans
        // 25 degrees and the value 100 sits at the end of the arc.
        mRangeValuesAngle = ARC_DRAWING_DEGREE / (mRangeValuesArray.length - 1);
        mTitleText = "MEGABITS";

        //init paints and paths

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        mArrowPath = new Path();

        mColoredBlockPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mColoredLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mArcLinesPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mUnactiveLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mArrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTitleTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mValuesTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        setIllumination(mWithIllumination);

        mColoredLinePaint.setStrokeCap(Paint.Cap.ROUND);

        mTitleTextPaint.setTextAlign(Paint.Align.CENTER);
        mValuesTextPaint.setTextAlign(Paint.Align.CENTER);

        mColoredBlockPaint.setStyle(Paint.Style.STROKE);
        mColoredLinePaint.setStyle(Paint.Style.STROKE);
        mArcLinesPaint.setStyle(Paint.Style.STROKE);
        mUnactiveLinePaint.setStyle(Paint.Style.STROKE);
        mArrowPaint.setStyle(Paint.Style.FILL);

        mArcLinesPaint.setColor(Color.WHITE);
        mUnactiveLinePaint.setColor(Color.BLACK);
        // Copies the unactive color only once, so later calls to setUnactiveColor leave the needle
        // color unchanged.
        mArrowPaint.setColor(mUnactiveLinePaint.getColor());

        mTitleTextPaint.setColor(Color.WHITE);
        mValuesTextPaint.setColor(Color.WHITE);

        //init animator

        mValueAnimator = new ValueAnimator();
        mValueAnimator.setDuration(mAnimationDurationInMillis);
        // mAnimationValue runs toward 1 over 100 ms and gives the share of the move drawn so far.
        mValueAnimator.setFloatValues(1f);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Once play time reaches the duration, all animation state is cleared, and onDraw
                // falls back to mCurrentValueInDegree, the target angle.
                mIsAnimated = true;
                mAnimationValue = (float) animation.getAnimatedValue();
                if (animation.getDuration() <= animation.getCurrentPlayTime()) {
                    mAnimationValue = 0;
                    mIsAnimated = false;

                    mOldValueInDegree = 0;
                    dValueInDegree = 0;
                }
                postInvalidate();
            }
        });
    }

    private void initSizes(int width, int height) {
        // Uses the smaller side, so the gauge fits the space it was offered.
        mViewSize = Math.min(width, height);

        mCenterCoord = mViewSize / 2f;

        mArcLargeRadius = mCenterCoord;
        mArcCenterRadius = mArcLargeRadius * .9f;
        // For a 400-pixel side the radii are 200 (large), 180 (center) and 170 (small). The
        // colored band is then 10 thick and the text 15 high.
        mArcSmallRadius = mArcCenterRadius - ((mArcLargeRadius - mArcCenterRadius) / 2);

        mColoredLinePaint.setStrokeWidth((mViewSize) * .0035f);
        mUnactiveLinePaint.setStrokeWidth((mViewSize) * .0035f);
        mArcLinesPaint.setStrokeWidth(mViewSize * .0035f);

        final float coloredBlockThickness = mArcCenterRadius - mArcSmallRadius;

        mColoredBlockPaint.setStrokeWidth(coloredBlockThickness);

        mTitleTextPaint.setTextSize(coloredBlockThickness * 1.5f);
        mValuesTextPaint.setTextSize(coloredBlockThickness * 1.5f);

        mBitmapSize = coloredBlockThickness * 2.5f;

        // For a 400-pixel side this offset is 25, a 175 radius midway between the small and center
        // radii, so the band stroke fills exactly that ring.
        final float coloredBLockRectOffset = mCenterCoord - mArcCenterRadius + coloredBlockThickness / 2;
        mColoredBlockRect = new RectF(coloredBLockRectOffset,
                coloredBLockRectOffset,
                mViewSize - coloredBLockRectOffset,
                mViewSize - coloredBLockRectOffset);

        // The thin value arc uses a radius of two thirds of the center distance, about 133 for a
        // 400-pixel side.
        final float coloredArcRectOffset = mCenterCoord / 3f;
        mColoredArcRect = new RectF(coloredArcRectOffset,
                coloredArcRectOffset,
                mViewSize - coloredArcRectOffset,
                mViewSize - coloredArcRectOffset);

        final float arrowBump = coloredBlockThickness * .75f;
        final float arrowActiveBump = arrowBump / 3f;

        // With a 10-pixel band, the hub radius is 7.5 and the tip half-width 2.5. The needle then
        // reaches 170 * 0.83 - 2.5, about 138.6 pixels from the center.
        final float arrowLength = mArcSmallRadius * .83f - arrowActiveBump;
        final float horizontalK = mCenterCoord - arrowBump;
        final float verticalK = mCenterCoord + arrowBump;

        final RectF arrowArcRect = new RectF(horizontalK,
                horizontalK,
                verticalK,
                verticalK);

        // The needle points left, the direction of angle 0, so onDraw only rotates it by the value
        // angle. The path runs from the hub top around its right half, out to the tip, over a
        // small arc of radius arrowActiveBump, and back to the hub top.
        mArrowPath.reset();
        mArrowPath.moveTo(mCenterCoord, horizontalK);
        mArrowPath.arcTo(arrowArcRect, -90, 180);
        mArrowPath.lineTo(mCenterCoord - arrowLength, mCenterCoord + arrowActiveBump);
        mArrowPath.arcTo(new RectF(mCenterCoord - (arrowLength + arrowActiveBump),
                mCenterCoord - arrowActiveBump,
                mCenterCoord - (arrowLength - arrowActiveBump),
                mCenterCoord + arrowActiveBump), 90, -180);
        mArrowPath.lineTo(mCenterCoord, mCenterCoord - arrowBump);

        setGradientColors(mColors);

        // The title sits halfway up inside the small radius, lowered by its text size: 200 - 85 +
        // 15, that is 130 pixels, for a 400-pixel side.
        mTitleTextPoint = new Point((int) mCenterCoord, (int) (mCenterCoord - mArcSmallRadius * 0.5f + mTitleTextPaint.getTextSize()));
    }

    private float mBitmapSize;

    /**
     * Maps mCurrentValue to degrees by linear interpolation inside its interval. Example: 15 falls
     * between 10 and 20, giving 3 * 25 + 0.5 * 25, 87.5 degrees. A value of exactly 0
     * stops at the first interval and gives 0.
     */
    private void setCurrentValueInDegree() {
        boolean isValueWasNotLooked = true;
        int valuesIndex = 1;
        while (valuesIndex < mDrawingValuesArray.length && isValueWasNotLooked) {
            final int prewIndex = valuesIndex - 1;
            final float startAngleDegree = prewIndex * mRangeValuesAngle;
            final float currentValueLocal = mCurrentValue;
            // setValue clamps to mMaxValue (100), and the last breakpoint is also 100, so some
            // interval always matches.
            if (currentValueLocal <= mDrawingValuesArray[valuesIndex]) {
                mCurrentValueInDegree = ((currentValueLocal - mDrawingValuesArray[prewIndex])
                        / (mDrawingValuesArray[valuesIndex] - mDrawingValuesArray[prewIndex])) *mRangeValuesAngle;
                mCurrentValueInDegree+=startAngleDegree;
                isValueWasNotLooked = false;
            }

            valuesIndex = valuesIndex + 1;
        }
    }

    public void setValue(final float currentValue) {
        // Clamps into 0..mMaxValue, so 150 becomes 100 and -5 becomes 0.
        if (mMaxValue < currentValue) {
            mCurrentValue = mMaxValue;
        } else if (currentValue < 0) {
            mCurrentValue = 0;
        } else {
            mCurrentValue = currentValue;
        }

        setCurrentValueInDegree();
        // Unlike postInvalidate in the setters, invalidate must be called on the UI thread.
        invalidate();
    }

    public void setValueWithAnimation(float currentValue) {
        if (!mIsAnimated) {
            // mIsAnimated is set before the animator starts, so a second call before the first
            // frame takes the other branch.
            mIsAnimated = true;
            mOldValueInDegree = mCurrentValueInDegree;
            setValue(currentValue);
            dValueInDegree = mCurrentValueInDegree - mOldValueInDegree;
            mValueAnimator.start();
        } else {
            // While animating, the new start is the previous target rather than the angle on
            // screen, and the animator keeps running, so the new move plays over the remaining
            // fraction. For example, a previous target of 50 and a new one of 100 draw 70 degrees
            // at fraction 0.4.
            mOldValueInDegree = mCurrentValueInDegree;
            setValue(currentValue);
            dValueInDegree = mCurrentValueInDegree - mOldValueInDegree;
        }
    }

    private float getXPoint(float degree, float radius) {
        // Angle 0 gives center minus radius on x, the left edge; 90 points straight up because y
        // decreases. 200 degrees gives about center + 0.94r on x and center + 0.34r on y.
        return mCenterCoord - (float) (radius * Math.cos(Math.toRadians(degree)));
    }

    private float getYPoint(float degree, float radius) {
        return mCenterCoord - (float) (radius * Math.sin(Math.toRadians(degree)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mTitleText != null && !mTitleText.isEmpty()) {
            canvas.drawText(mTitleText, mTitleTextPoint.x, mTitleTextPoint.y, mTitleTextPaint);
        }

        final float valueDegree;
        if (mIsAnimated) {
            // Every part drawn below uses this one angle, so the band, arc and needle stay in step
            // during an animation.
            valueDegree = mOldValueInDegree + dValueInDegree * mAnimationValue;
        } else {
            valueDegree = mCurrentValueInDegree;
        }

        // Splits each 25-degree interval into five 5-degree slots for minor ticks and band
        // segments.
        float currentIndexAngle = mRangeValuesAngle / 5f;
        float startDegree = -0.099609375f;
        float shortLineRadius = mArcSmallRadius * .9f;

        //draw text and lines
        for (int i = 0; i < mDrawingValuesArray.length; i++) {
            // Index 2 lands at about 50 degrees. The label 5 is drawn at 90 percent of the small
            // radius, lowered by half the text size, and a major tick runs from the large radius
            // to the small one.
            float unactiveValueDegree = i * mRangeValuesAngle + startDegree;
            canvas.drawText("" + (int) mDrawingValuesArray[i],
                    getXPoint(unactiveValueDegree, shortLineRadius), getYPoint(unactiveValueDegree, shortLineRadius) + mValuesTextPaint.getTextSize() / 2,
                    mValuesTextPaint);
            canvas.drawLine(getXPoint(unactiveValueDegree, mArcLargeRadius),
                    getYPoint(unactiveValueDegree, mArcLargeRadius),
                    getXPoint(unactiveValueDegree, mArcSmallRadius),
                    getYPoint(unactiveValueDegree, mArcSmallRadius),
                    mArcLinesPaint);
            // The last value gets no minor ticks. Each other value gets four, for index 2 at 55,
            // 60, 65 and 70 degrees, running from the center radius to the small radius.
            if (mDrawingValuesArray.length - 1 > i) {
                for (int j = 1; j < 5; j++) {
                    unactiveValueDegree=unactiveValueDegree+currentIndexAngle;
                    canvas.drawLine(getXPoint(unactiveValueDegree, mArcCenterRadius),
                            getYPoint(unactiveValueDegree, mArcCenterRadius),
                            getXPoint(unactiveValueDegree, mArcSmallRadius),
                            getYPoint(unactiveValueDegree, mArcSmallRadius),
                            mArcLinesPaint);
                }
            }
        }

        canvas.save();
        canvas.rotate(START_ROTATION, mCenterCoord, mCenterCoord);

        for (int indexDegree = 0; indexDegree < mDrawingValuesArray.length; indexDegree++) {
            for (int k = 0; k < 5; k++) {
                // Each slot shows a segment half its width, starting a quarter slot in, which
                // leaves gaps: 1.25 to 3.75 degrees in the first slot.
                float valueStart = indexDegree * mRangeValuesAngle + (k * currentIndexAngle) + currentIndexAngle / 4f;
                float valueEnd = valueStart + currentIndexAngle / 2f;

                if (valueEnd < valueDegree) {
                    canvas.drawArc(mColoredBlockRect, valueStart, currentIndexAngle / 2f, false, mColoredBlockPaint);
                } else if (valueEnd >= valueDegree && valueStart <= valueDegree) {
                    valueEnd = valueDegree;
                    canvas.drawArc(mColoredBlockRect, valueStart, valueEnd - valueStart, false, mColoredBlockPaint);
                }
            }
        }

        canvas.restore();

        canvas.save();
        canvas.rotate(START_ROTATION, mCenterCoord, mCenterCoord);
        // The unfilled rest of the thin arc is drawn first, then the filled part from 0 to the
        // value with the gradient paint.
        canvas.drawArc(mColoredArcRect, valueDegree, ARC_DRAWING_DEGREE - valueDegree, false, mUnactiveLinePaint);
        canvas.drawArc(mColoredArcRect, 0, valueDegree, false, mColoredLinePaint);
        canvas.restore();

        canvas.save();
        float offset = 0.099609375f;
        // Rotates about the center in the unrotated frame. The path points left at rest, so this
        // aims it at valueDegree on the same scale as getXPoint.
        canvas.rotate((valueDegree - offset), mCenterCoord, mCenterCoord);
        canvas.drawPath(mArrowPath, mArrowPaint);
        canvas.restore();
    }
}
