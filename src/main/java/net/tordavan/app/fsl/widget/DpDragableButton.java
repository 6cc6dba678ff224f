/*
 * Draws a remote key from its DpDragableBean. render turns the bean's flags into a white rounded
 * or oval background, a border and a text colour; onDraw adds the delete mark, and onTouchEvent
 * drags the key by translation. setBean must come before render, which reads the bean directly,
 * while onDraw and onTouchEvent accept a null bean.
 */
package net.tordavan.app.fsl.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.bean.DpDragableBean;

/**
 * A key of an IR remote, drawn from its DpDragableBean by render(): bgType 1000 is a rounded
 * key, any other a round one; a dotted outline when isDotRectShow; a delete mark in the corner
 * when isDeleteShow; the label in green when isEidtable; and when isDraggable it follows the
 * finger.
 */
public class DpDragableButton extends Button {
    private DpDragableBean bean;
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX, downY;
    private boolean dragged;

    public DpDragableButton(Context context) {
        super(context);
    }

    public DpDragableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBean(DpDragableBean bean) {
        this.bean = bean;
    }

    public DpDragableBean getBean() {
        return bean;
    }

    public void render() {
        // Lengths below are dp times density: at density 2 the corner radius is 16 px and the
        // border 2 px.
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        if (bean.getBgType() == 1000) {
            bg.setCornerRadius(8 * density);
        } else {
            bg.setShape(GradientDrawable.OVAL);
        }
        int stroke = getResources().getColor(R.color.dp_gray);
        if (bean.getIsDotRectShow()) {
            // The dashed border has 4 dp dashes and 3 dp gaps.
            bg.setStroke((int) density, stroke, 4 * density, 3 * density);
        } else {
            bg.setStroke((int) density, stroke);
        }
        setBackgroundDrawable(bg);
        setTextColor(getResources().getColor(bean.getIsEidtable() ? R.color.dp_green : R.color.dp_black));
        // Redrawing makes onDraw pick up a changed delete flag.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bean != null && bean.getIsDeleteShow()) {
            // r is 8 dp. A red circle of radius r touches the top and right edges, and a white
            // cross spans r around its centre.
            float r = 8 * getResources().getDisplayMetrics().density;
            deletePaint.setColor(Color.RED);
            canvas.drawCircle(getWidth() - r, r, r, deletePaint);
            deletePaint.setColor(Color.WHITE);
            deletePaint.setStrokeWidth(r / 4);
            canvas.drawLine(getWidth() - r * 1.5f, r * 0.5f, getWidth() - r * 0.5f, r * 1.5f, deletePaint);
            canvas.drawLine(getWidth() - r * 0.5f, r * 0.5f, getWidth() - r * 1.5f, r * 1.5f, deletePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bean == null || !bean.getIsDraggable()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeping the finger's offset from the current translation stops the key from
                // jumping; raw screen coordinates stay steady while the view itself moves.
                downX = event.getRawX() - getTranslationX();
                downY = event.getRawY() - getTranslationY();
                dragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                setTranslationX(event.getRawX() - downX);
                setTranslationY(event.getRawY() - downY);
                // Any move, however small, counts as a drag and cancels the click.
                dragged = true;
                break;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    // Only a press without moves clicks. Every event returns true, so Button's own
                    // click handling never runs while the key is draggable.
                    performClick();
                }
                break;
        }
        return true;
    }
}
