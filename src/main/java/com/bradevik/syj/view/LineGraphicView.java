/*
 * Draws a line or curve chart of numeric values, one column per value, labelled from a parallel
 * list of strings. setData must run before the view draws. onSizeChanged captures the size once
 * and derives the column width and plot height. onDraw then paints the grid, computes point
 * positions, draws the connecting line and the point markers, labels the maximum value and writes
 * a first~last range header in the top margin. drawAllYLine fills xList with column centres that
 * getPoints reads, so the grid must be drawn before points are computed; any exception while
 * drawing is printed and the rest of that frame is skipped.
 */
package com.bradevik.syj.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.bradevik.syj.R;

import java.util.ArrayList;

/*
 *      自定义的曲线图
 */
public class LineGraphicView extends View {

     private enum Linestyle {Line, Curve}

    private DisplayMetrics dm;
    private Resources res;
    /**
     * Circle radii are derived from this: an outer white fill of radius 9 and an inner green fill
     * of radius 7.
     */
    private static final int CIRCLE_SIZE = 14;
    private Context mContext;
    private Paint mPaint;
    /**
     * Rebuilt from yRawData on each onDraw; setData only sizes it.
     */
    private Point[] mPoints;
    /**
     * Width of one column, the view width divided by MAXCOUNT, so seven values span the full
     * width.
     */
    private float numWidth;
    private int marginTop;
    private int marginBottom;
    private int canvasHeight;
    private int canvasWidth;
    /**
     * Plot height in pixels; zero lets onSizeChanged fill it with the canvas height minus
     * marginBottom, while a nonzero value from setBheight is kept.
     */
    private int bheight = 0;
    private int blwidh;
    /**
     * Cleared after the first onSizeChanged, so later size changes leave the stored dimensions as
     * they were.
     */
    private boolean isMeasure = true;

    private Linestyle mStyle = Linestyle.Curve;
    private float allValue;
    private float maxValue;
    /**
     * Added to maxValue to form the top of the vertical scale, which leaves headroom above the
     * largest value.
     */
    private int averageValue;
    private int spacingHeight;
    private ArrayList<String> xRawDatas;
    private ArrayList<Double> yRawData;
    private boolean isDisplayMaxValue;
    private final int MAXCOUNT = 7;
    /**
     * Horizontal centre of each column, refilled by drawAllYLine on every draw and indexed by
     * getPoints.
     */
    private ArrayList<Integer> xList = new ArrayList<Integer>();

    public LineGraphicView(Context context) {
        this(context, null);
    }

    public LineGraphicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        res = mContext.getResources();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        marginTop = mContext.getResources().getDimensionPixelOffset(R.dimen.space_30dp);
        marginBottom = marginTop + 3;
        isDisplayMaxValue = true;
        dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (isMeasure) {
            canvasHeight = getHeight();
            canvasWidth = getWidth();
            if (bheight == 0) {
                bheight = (canvasHeight - marginBottom);
            }
            // Example: a view 700 px wide gives a numWidth of 100.
            numWidth = (float) canvasWidth / (MAXCOUNT);
            blwidh = dip2px(30);
            isMeasure = false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The baseline in drawAllXLine and the verticals in drawAllYLine both draw with mPaint in
        // this colour.
        mPaint.setColor(res.getColor(R.color.color_f2f2f2));
        try {
            drawAllXLine(canvas);
            drawAllYLine(canvas);
            // Must come after drawAllYLine, because getPoints reads the xList entries filled
            // there.
            mPoints = getPoints();
            mPaint.setColor(res.getColor(R.color.color_white70));
            mPaint.setStrokeWidth(dip2px(3));
            mPaint.setStyle(Style.STROKE);
            if (mStyle == Linestyle.Curve) {
                drawScrollLine(canvas);
            } else {
                drawLine(canvas);
            }
            // draw point
            mPaint.setStyle(Style.FILL);
            // Each point gets a white circle and then a smaller green one over it, which leaves a
            // 2 px white ring.
            for (int i = 0; i < mPoints.length; i++) {
                mPaint.setColor(res.getColor(R.color.white));
                canvas.drawCircle(mPoints[i].x, mPoints[i].y, CIRCLE_SIZE - 5, mPaint);
                mPaint.setColor(res.getColor(R.color.green));
                canvas.drawCircle(mPoints[i].x, mPoints[i].y, CIRCLE_SIZE - 7, mPaint);
            }
            drawAllValue(canvas);
            //绘制当前时间
            Bitmap baseMapBmp = BitmapFactory.decodeResource(res, R.mipmap.vip_riqi);
            Bitmap bitmap = Bitmap.createBitmap(baseMapBmp);
            canvas.drawBitmap(bitmap, 12, (marginTop - bitmap.getHeight()) / 2, mPaint);

            Paint textPaint = new Paint();
            textPaint.setTextSize(dip2px(12));
            Rect textrect = new Rect();

            if (xRawDatas != null && xRawDatas.size() > 0) {
                StringBuilder string = new StringBuilder();
                string.append(xRawDatas.get(0)).append("~").append(xRawDatas.get(xRawDatas.size() - 1));
                // End index 1 measures only the first character; its height is used to centre the
                // header text vertically in the top margin.
                textPaint.getTextBounds(string.toString(), 0, 1, textrect);
                int wherey = (marginTop + textrect.height()) / 2;
                drawText(string.toString(), (int) numWidth + textrect.width() / 2, wherey, canvas);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts dp to pixels and rounds to the nearest pixel: at density 2.0, 30 gives 60.5, which
     * truncates to 60.
     */
    private int dip2px(float value) {
        float scale = dm.density;
        return (int) (value * scale + 0.5f);
    }

    /**
     * 绘制最大值的数据
     *
     * @param canvas
     */
    private void drawAllValue(Canvas canvas) {
        // Reset each frame so that only the first positive value equal to maxValue is labelled, 10
        // px above its point; values at or below zero are never labelled.
        isDisplayMaxValue = true;
        for (int i = 0; i < mPoints.length; i++) {
            if (yRawData.get(i) <= 0) {
                continue;
            }
            if (yRawData.get(i) == maxValue) {//只画一个最大值
                if (isDisplayMaxValue) {
                    isDisplayMaxValue = false;
                    drawText("￥" + maxValue, mPoints[i].x, mPoints[i].y - 10, canvas);
                }
            }
        }
    }


    /**
     * 绘制所有的X横线
     *
     * @param canvas
     * @throws Exception
     */
    private void drawAllXLine(Canvas canvas) throws Exception {

        Paint p = new Paint();//创建画笔
        p.setStyle(Paint.Style.STROKE);
        p.setColor(Color.WHITE);
        Path path = new Path();
        path.moveTo(0, marginTop);
        path.lineTo(canvasWidth, marginTop);
        // Dashed guide along the top margin, 2 px on and 2 px off, with phase 1.
        PathEffect effects = new DashPathEffect(new float[]{2, 2, 2, 2}, 1);
        p.setPathEffect(effects);
        canvas.drawPath(path, p);//绘制虚线

        // Solid baseline drawn marginBottom pixels above the bottom edge.
        int baseline = canvasHeight - marginBottom;
        mPaint.setStrokeWidth(1);//实线
        canvas.drawLine(0, baseline, canvasWidth, baseline, mPaint);
    }

    /**
     * 绘制所有的Y竖线及X轴文字
     *
     * @param canvas
     * @throws Exception
     */
    private void drawAllYLine(Canvas canvas) throws Exception {
        if (yRawData != null) {
            mPaint.setStrokeWidth(1);
            // xRawDatas needs at least as many entries as yRawData, since each index reads both
            // lists.
            int maxCount = yRawData.size();
            xList.clear();
            for (int i = 0; i < maxCount; i++) {
                // Column centre: with numWidth 100, index 2 gives 50 + 200 = 250.
                int xdesc = (Math.round(numWidth) / 2) + Math.round(numWidth * (float) i);
                xList.add(xdesc);
                canvas.drawLine(numWidth * i, 0, numWidth * (float) i, canvasHeight, mPaint);
                // The label x uses integer division canvasWidth / MAXCOUNT, so it can round
                // differently from the float column positions; the baseline sits dip2px(24) below
                // bheight.
                drawText(xRawDatas.get(i), (canvasWidth / (MAXCOUNT)) * i + (int) numWidth / 2, bheight + dip2px(24), canvas);
            }
        }
    }

    /**
     * 画曲线
     *
     * @param canvas
     */
    private void drawScrollLine(Canvas canvas) {

        Point Pstart = null;
        Point Pend = null;
        Point Pstartt = null;
        // Starts at the left edge at bheight - marginBottom + marginTop, the same height getPoints
        // gives a clamped point, so the first segment rises from the floor of the plot; an empty
        // mPoints throws at mPoints[0], and onDraw catches it.
        Pstart = new Point(0, bheight - marginBottom + marginTop);
        Pend = new Point();
        //左开始点绘制线
        drawLinePath(Pstart, mPoints[0], canvas);
        for (int i = 0; i < mPoints.length - 1; i++) {
            Pstartt = mPoints[i];
            Pend = mPoints[i + 1];
            drawLinePath(Pstartt, Pend, canvas);
        }
    }

    /**
     * Both control points share the midpoint x, one at the start height and one at the end height,
     * so each segment leaves and arrives horizontally and bends in an S between unequal heights.
     */
    private void drawLinePath(Point Pstart, Point Pend, Canvas canvas) {
        int wt = (Pstart.x + Pend.x) / 2;
        Point p3 = new Point();
        Point p4 = new Point();
        p3.y = Pstart.y;
        p3.x = wt;
        p4.y = Pend.y;
        p4.x = wt;

        Path path = new Path();
        path.moveTo(Pstart.x, Pstart.y);
        path.cubicTo(p3.x, p3.y, p4.x, p4.y, Pend.x, Pend.y);

        canvas.drawPath(path, mPaint);
    }

    /**
     * Straight segments between consecutive points; with fewer than two points nothing is drawn.
     */
    private void drawLine(Canvas canvas) {
        Point startp = new Point();
        Point endp = new Point();
        for (int i = 0; i < mPoints.length - 1; i++) {
            startp = mPoints[i];
            endp = mPoints[i + 1];

            canvas.drawLine(startp.x, startp.y, endp.x, endp.y, mPaint);
        }
    }

    /**
     * 绘制文本
     *
     * @param Text
     */
    private void drawText(String Text, int fx, int fy, Canvas canvas) {
        // A new paint on each call: 12 dp text centred horizontally on fx, with fy as the
        // baseline.
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setTextSize(dip2px(12));
        p.setColor(res.getColor(R.color.color_079b9a));
        p.setTextAlign(Align.CENTER);
        canvas.drawText(Text, fx, fy, p);
    }

    /**
     * 获取所有Point点的X，Y坐标
     */
    private Point[] getPoints() {
        if (yRawData != null) {
            Point[] mpoints = new Point[yRawData.size()];
            for (int i = 0; i < yRawData.size(); i++) {
                // The top of the scale is maxValue + averageValue. Example: bheight 400, value 50,
                // maxValue 80 and averageValue 20 give 400 - (int)(400 * 0.5) = 200.
                int yDesc = bheight - (int) (bheight * (yRawData.get(i) / (maxValue + averageValue)));
                // The clamp keeps small and zero values at least marginBottom above the bottom of
                // the plot.
                if (yDesc > bheight - marginBottom) {
                    yDesc = bheight - marginBottom;
                }
                // Shifted down by marginTop so the points sit below the header band.
                mpoints[i] = new Point(xList.get(i), yDesc + marginTop);
            }
            return mpoints;
        } else {
            return new Point[0];
        }
    }

    /**
     * Only stores the data and does not itself request a redraw; an averageValue of 0 throws
     * ArithmeticException at the integer division below.
     */
    public void setData(ArrayList<Double> yRawData, ArrayList<String> xRawData, float maxValue, int averageValue, float allValue) {
        this.maxValue = maxValue;
        this.allValue = allValue;
        this.averageValue = averageValue;
        mPoints = new Point[yRawData.size()];
        this.xRawDatas = xRawData;
        this.yRawData = yRawData;
        // Example: maxValue 80 and averageValue 20 give 4.
        spacingHeight = Math.round(maxValue) / averageValue;
    }

    //	设置Y轴最大值
    public void setTotalvalue(float maxValue) {
        this.maxValue = maxValue;
    }

    //设置Y轴 分成几份
    public void setPjvalue(int averageValue) {
        this.averageValue = averageValue;
    }

    public void setMargint(int margint) {
        this.marginTop = margint;
    }

    public void setMarginb(int marginb) {
        this.marginBottom = marginb;
    }

    public void setMstyle(Linestyle mStyle) {
        this.mStyle = mStyle;
    }

    /**
     * Must be called before the first onSizeChanged, which overwrites bheight only while it is
     * still zero.
     */
    public void setBheight(int bheight) {
        this.bheight = bheight;
    }

}
