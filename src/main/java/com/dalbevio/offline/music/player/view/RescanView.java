/*
 * Draws a phone image with a scan icon circling over it and a percentage label underneath. While
 * scanning, each draw moves the icon 0.2 radians along a circle and raises the progress by one, up
 * to 90. It then posts a delayed message whose handling invalidates the view, so the frames repeat
 * about every 50 ms. finishScan ends that loop and shows 100%, and release recycles the bitmaps.
 * Bitmaps and paint are loaded in onMeasure, so draw depends on measuring having happened first.
 */
package com.dalbevio.offline.music.player.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.android.audio.player.utils.ScreenUtils;
import com.dalbevio.offline.music.player.R;

public class RescanView extends View {

    private int scanWidth;
    private int scanHeight;
    private int phoneWidth;
    private int phoneHeight;
    private int orbitRadius;
    private float angle;
    private int progress = 0;
    private boolean finished = false;
    private Bitmap phoneBitmap = null;
    private Bitmap scanBitmap = null;
    private Paint textPaint = null;
    /**
     * what-code of the redraw message; finishScan and release use it to remove pending ticks.
     */
    private int tickMessage = 0x000003E9;
    private boolean scanning = false;

    public RescanView(Context context) {
        super(context);
    }

    public RescanView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RescanView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (scanning){
            angle += 0.2f;
            // 6.28 is about one full turn. After 32 steps (6.4) the angle wraps back to 0.
            if (angle > 6.28){
                angle = 0.0f;
            }
            canvas.drawBitmap(phoneBitmap, 0,0,null);
            // The circle's centre is orbitRadius left of the idle icon position, so at angle 0 the
            // icon sits exactly where the idle branch draws it. The sine is subtracted because
            // screen y grows downward.
            int scanX =  phoneWidth - scanWidth - orbitRadius +  (int)(orbitRadius * Math.cos(angle));
            int scanY =  phoneHeight / 2 -   (int)(orbitRadius * Math.sin(angle));
            canvas.drawBitmap(scanBitmap, scanX,scanY,null);
            // The count stops at 90, so higher values appear only as the 100% drawn by the idle
            // branch after finishScan.
            if (progress < 90) {
                progress ++;
            }
            // Each frame schedules the next one, so the animation runs only while draws keep
            // happening in scanning mode.
            handler.sendEmptyMessageDelayed(tickMessage,50);
            String progressDesc = progress + "%";
            // Centres the text horizontally, with its baseline 26dp above the view's bottom.
            canvas.drawText(progressDesc,canvas.getWidth() / 2 -textPaint.measureText(progressDesc) / 2,canvas.getHeight() - ScreenUtils.dipToPx(getContext(), 26),textPaint);
        }else{
            canvas.drawBitmap(phoneBitmap, 0,0,null);
            canvas.drawBitmap(scanBitmap,phoneWidth - scanWidth,phoneHeight / 2,null);
            angle = 0.0f;
            String progressDesc = 100 + "%";
            canvas.drawText(progressDesc,canvas.getWidth() / 2 -textPaint.measureText(progressDesc) / 2,canvas.getHeight() - ScreenUtils.dipToPx(getContext(), 26),textPaint);
            // Resets progress and angle so the next startScan begins from 0%.
            progress = 0;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        loadBitmaps();
        phoneWidth   = phoneBitmap.getWidth();
        scanHeight   = scanBitmap.getHeight();
        scanWidth    = scanBitmap.getWidth();
        phoneHeight  = phoneBitmap.getHeight();
        // The radius is 80% of half the horizontal room. For example, phoneWidth 300 and scanWidth
        // 100 give (200/2)*0.8 = 80.
        orbitRadius  = (int)( ((phoneWidth - scanWidth)/2) * 0.8f);
        // Width is the phone image's width. Height adds 56dp plus one 22sp text height below the
        // image to make room for the label.
        setMeasuredDimension(phoneBitmap.getWidth(),phoneBitmap.getHeight() + (int) ScreenUtils.dipToPx(getContext(), 56) + ScreenUtils.spToPx(getContext(), 22.0f));
    }

    /**
     * The null checks make each bitmap decode only once. On OutOfMemoryError, a GC is requested
     * and only the still-missing bitmaps are decoded again; a second error propagates.
     */
    private void loadBitmaps(){
       try {

           if (phoneBitmap == null) {
               phoneBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.img_scan_phone);
           }
           if (scanBitmap == null) {
               scanBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.scan);
           }
       }catch (OutOfMemoryError oom){
           System.gc();
           if (phoneBitmap == null) {
               phoneBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.img_scan_phone);
           }
           if (scanBitmap == null) {
               scanBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.scan);
           }
       }
        initPaint();
    }

    private void initPaint(){
        if (textPaint == null){
            textPaint = new Paint ();
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(ScreenUtils.spToPx(getContext(), 22.0f));
            textPaint.setColor(Color.parseColor("#00d3ff"));
        }
    }

    public void startScan(){
        scanning = true;
        invalidate();
    }

    public void finishScan(){
        scanning = false;
        handler.removeMessages(tickMessage);
        finished = true;
        invalidate();
    }

    public void release(){
        scanning = false;
        handler.removeMessages(tickMessage);
        // The bitmaps are nulled as well as recycled, so a later onMeasure decodes fresh copies.
        if (phoneBitmap != null && !phoneBitmap.isRecycled()){
            phoneBitmap.recycle();
            phoneBitmap = null;
        }
        if (scanBitmap != null && !scanBitmap.isRecycled()){
            scanBitmap.recycle();
            scanBitmap = null;
        }
    }

    /**
     * Bound to the looper of the thread that constructs the view. It only turns tick messages into
     * invalidate calls.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == tickMessage){
                invalidate();
            }
        }
    };
}
