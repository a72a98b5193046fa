package com.norrono.library.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.norrono.library.R;

/**
 * Draws a fixed set of sample shapes, labels and a bitmap at hard-coded pixel positions,
 * independent of the view's measured size.
 */
public class MenuSecondItemView extends View {

    private Paint rectPaint;

    public MenuSecondItemView(Context context) {
        this(context, null);
    }

    public MenuSecondItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuSecondItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.rectPaint = new Paint();
        this.rectPaint.setAntiAlias(true);
        this.rectPaint.setStyle(Paint.Style.FILL);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // One Paint is shared by every shape below, and its color, style, shader and anti-alias
        // setting carry over from one shape to the next, so the order of the setters matters.
        Paint paintNew = new Paint();
        paintNew.setColor(Color.RED);
        //círculo
        canvas.drawText("画圆：", 10, 20, paintNew);
        canvas.drawCircle(60, 20, 10, paintNew);
        // Anti-aliasing is enabled only after the first circle, so the radius-10 circle is drawn
        // without it and the radius-20 circle with it.
        paintNew.setAntiAlias(true); // Definir o anti-aliasing para alcançar a suavidade
        canvas.drawCircle(120, 20, 20, paintNew);

        //linhas, arcos
        canvas.drawText("画线及弧线：", 10, 60, paintNew);
        paintNew.setColor(Color.GREEN);
        canvas.drawLine(60, 40, 100, 40, paintNew);
        canvas.drawLine(110, 40, 190, 80, paintNew);
        //画笔变空心
        paintNew.setStyle(Paint.Style.STROKE);
        //弧线
        RectF rectf = new RectF(150, 20, 180, 40);
        // Angles are in degrees, measured clockwise from the positive x axis. A start of 180 with
        // a sweep of 180 traces the upper half of the oval in rectf. useCenter false draws only
        // the curve.
        canvas.drawArc(rectf, 180, 180, false, paintNew);
        rectf.set(190, 20, 220, 40);
        canvas.drawArc(rectf, 180, 180, false, paintNew);
        rectf.set(160, 30, 210, 60);
        // A start of 0 with a sweep of 180 passes through 90 degrees, which is downward on screen,
        // so this is the lower half.
        canvas.drawArc(rectf, 0, 180, false, paintNew);


        //rectango
        canvas.drawText("画矩形：", 10, 80, paintNew);
        paintNew.setColor(Color.GRAY);
        paintNew.setStyle(Paint.Style.FILL);    //Implementação preenchido
        canvas.drawRect(60, 60, 80, 80, paintNew);
        canvas.drawRect(60, 90, 160, 100, paintNew);


        //Fan-shaped e oval
        canvas.drawText("画扇形和椭圆:", 10, 120, paintNew);
        // Gradiente
        Shader mShader = new LinearGradient(0, 0, 100, 100,
                new int[] { Color.RED, Color.GREEN, Color.BLUE,
                        Color.YELLOW, Color.LTGRAY }, null, Shader.TileMode.REPEAT);

        // From here until the reset below, the gradient replaces the paint color for the label
        // text, the sector, the oval and the triangle. Its colors come from absolute canvas
        // coordinates, repeating every 100 px along the diagonal.
        paintNew.setShader(mShader);
        RectF oval1 = new RectF(60, 100, 200, 240);
        // useCenter true closes the arc through the oval's center, which gives a sector from 200
        // to 330 degrees.
        canvas.drawArc(oval1, 200, 130, true, paintNew);
        //Elipse
        oval1.set(210,100,250,130);
        canvas.drawOval(oval1, paintNew);

        //Triângulo
        canvas.drawText("画三角形：", 10, 200, paintNew);
        Path path = new Path();
        path.moveTo(80, 200);
        path.lineTo(120, 250);
        path.lineTo(80, 250);
        path.close(); // Fechar formato, formar um triângulo fechado
        canvas.drawPath(path, paintNew);
        // reset clears the shader, the style, the color and the anti-alias flag, so each of these
        // must be set again before the hexagon is drawn.
        paintNew.reset();// Redefinir o pincel

        paintNew.setColor(Color.LTGRAY);
        paintNew.setStyle(Paint.Style.STROKE); // Hexágono
        Path path2 = new Path();
        path2.moveTo(180, 200);
        path2.lineTo(200, 200);
        path2.lineTo(210, 210);
        path2.lineTo(200, 220);
        path2.lineTo(180, 220);
        path2.lineTo(170, 210);
        path2.close();// Fechar
        canvas.drawPath(path2, paintNew);


        //Retângulo
        // Definir pincel cheio
        paintNew.setStyle(Paint.Style.FILL);
        paintNew.setColor(Color.LTGRAY);
        paintNew.setAntiAlias(true);
        // Desenhe um retângulo
        canvas.drawText("画圆角矩形:", 10, 260, paintNew);
        RectF rect = new RectF(80, 260, 200, 310);
        // O segundo parâmetro é o canto sobre o x-raio,
        // O terceiro parâmetro é o raio y no canto
        canvas.drawRoundRect(rect, 20, 15, paintNew);
        // Desenhar textos do meio do retângulo
        paintNew.setColor(Color.RED);
        // This text is drawn over the rounded rectangle, which spans x 80 to 200 and y 260 to 310.
        canvas.drawText("自定义", 90, 290, paintNew);

        //bezier curve
        canvas.drawText("画贝塞尔曲线:", 10, 310, paintNew);
        // This reset also turns anti-aliasing off, so the curve and the points are drawn without
        // it.
        paintNew.reset();
        //Defina o pincel para vazio
        paintNew.setStyle(Paint.Style.STROKE);
        paintNew.setColor(Color.GREEN);
        Path path1 = new Path();
        path1.moveTo(100, 320);
        // O primeiro ponto de controle de dois pontos
        //O Segundo controle ponto de ponto final
        path1.quadTo(150, 310, 170, 400);
        canvas.drawPath(path1, paintNew);

        //Pinta pontos
        paintNew.setStyle(Paint.Style.FILL);
        canvas.drawText("画点：", 10, 390, paintNew);
        canvas.drawPoint(60, 390, paintNew);// 画一个点
        // The array holds x,y pairs, so this draws three points: (60,400), (65,400) and (70,400).
        canvas.drawPoints(new float[] { 60, 400, 65, 400, 70, 400 }, paintNew);// 画多个点

        //Desenhe uma imagem, você deve definir uma imagem
        Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.all_icon);
        canvas.drawBitmap(mBitmap, 250, 360, paintNew);

    }

}
