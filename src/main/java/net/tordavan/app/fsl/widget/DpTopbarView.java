/*
 * A title bar whose parts start hidden. Chained setters each show one part and set its text, image
 * or listener, and recovery returns the bar to that empty state so another screen can reuse it.
 * setMode switches between a light bar and a transparent one with white text. Getters expose the
 * inner views for anything the setters don't cover.
 */
package net.tordavan.app.fsl.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.tordavan.app.fsl.R;

/**
 * 标题栏：左侧图片按钮/文字，中间标题（文字或图片，及主机名），右侧图片按钮/文字，进度圈，底部分割线
 */
public class DpTopbarView extends RelativeLayout {
    private ImageButton left_ib, right_ib;
    private TextView left_tv, right_tv, title_tv, host_title_tv;
    private ImageView title_iv, line_iv;
    private View title_ll;
    private ProgressBar progressBar;

    public DpTopbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.dp_topbar, this, true);
        left_ib = (ImageButton) findViewById(R.id.left_ib);
        right_ib = (ImageButton) findViewById(R.id.right_ib);
        left_tv = (TextView) findViewById(R.id.left_tv);
        right_tv = (TextView) findViewById(R.id.right_tv);
        title_tv = (TextView) findViewById(R.id.title_tv);
        host_title_tv = (TextView) findViewById(R.id.host_title_tv);
        title_iv = (ImageView) findViewById(R.id.title_iv);
        line_iv = (ImageView) findViewById(R.id.line_iv);
        title_ll = findViewById(R.id.title_ll);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Running recovery from the constructor puts a new bar in the same state as a recovered
        // one.
        recovery();
    }

    /** 恢复默认：显示标题栏，隐藏并清空所有项（主机名只隐藏，再显示时仍在） */
    public DpTopbarView recovery() {
        setVisibility(VISIBLE);
        // Mode 1 is restored, so a screen that used mode 2 doesn't leave a transparent bar for the
        // next one.
        setMode(1);
        // Listeners are cleared as well, so a reused bar never calls back into the previous
        // screen. title_tv isn't in this list, so it stays visible and is only emptied below.
        for (View v : new View[]{left_ib, right_ib, left_tv, right_tv, title_iv, host_title_tv, line_iv, progressBar}) {
            v.setVisibility(GONE);
            v.setOnClickListener(null);
        }
        title_ll.setOnClickListener(null);
        title_ll.setClickable(false);
        title_tv.setText("");
        // Any drawables set on the title text are removed.
        title_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        return this;
    }

    public DpTopbarView setTitle(String title) {
        title_tv.setText(title);
        title_tv.setVisibility(VISIBLE);
        return this;
    }

    public DpTopbarView setTitleImage(int resId) {
        title_iv.setImageResource(resId);
        title_iv.setVisibility(VISIBLE);
        return this;
    }

    public DpTopbarView setLeftImageButton(int resId, OnClickListener l) {
        // show makes the button visible and sets its listener, then setImage sets the icon; both
        // return this.
        return show(left_ib, l).setImage(left_ib, resId);
    }

    public DpTopbarView setRightImageButton(int resId, OnClickListener l) {
        return show(right_ib, l).setImage(right_ib, resId);
    }

    public DpTopbarView setLeftText(String text, OnClickListener l) {
        left_tv.setText(text);
        return show(left_tv, l);
    }

    public DpTopbarView setRightText(String text, OnClickListener l) {
        right_tv.setText(text);
        return show(right_tv, l);
    }

    public DpTopbarView setRightText(int resId, OnClickListener l) {
        return setRightText(getContext().getString(resId), l);
    }

    public DpTopbarView setLeft_tv_gone() {
        left_tv.setVisibility(GONE);
        return this;
    }

    public DpTopbarView setLeft_ib_gone() {
        left_ib.setVisibility(GONE);
        return this;
    }

    /** 1 默认（浅色底），2 深色背景上使用（透明底、白字） */
    public DpTopbarView setMode(int mode) {
        // Only 2 gives the dark-background style; any other value, not just 1, gives black titles,
        // green side texts and a white background.
        int text = mode == 2 ? Color.WHITE : getResources().getColor(R.color.dp_black);
        setBackgroundColor(mode == 2 ? Color.TRANSPARENT : Color.WHITE);
        title_tv.setTextColor(text);
        host_title_tv.setTextColor(text);
        int side = mode == 2 ? Color.WHITE : getResources().getColor(R.color.dp_green);
        left_tv.setTextColor(side);
        right_tv.setTextColor(side);
        return this;
    }

    public void setHostTitle(String title) {
        // This sets the text only; the view stays hidden until setHostTitleVisible.
        host_title_tv.setText(title);
    }

    public void setHostTitleVisible() {
        host_title_tv.setVisibility(VISIBLE);
        // This makes title_ll clickable, but its listener must be set through getTitleLl, because
        // recovery clears it.
        title_ll.setClickable(true);
    }

    public void showProgressBar() {
        progressBar.setVisibility(VISIBLE);
    }

    public void hideProgressBar() {
        progressBar.setVisibility(GONE);
    }

    public void toggleProgressBar(boolean show) {
        // This does the same as showProgressBar or hideProgressBar, chosen by show.
        progressBar.setVisibility(show ? VISIBLE : GONE);
    }

    public ImageView getLine_iv() {
        return line_iv;
    }

    public View getTitleLl() {
        return title_ll;
    }

    public TextView getTitle_tv() {
        return title_tv;
    }

    public ImageButton getRight_ib() {
        return right_ib;
    }

    public View getLeft_ib() {
        return left_ib;
    }

    public TextView getLeft_tv() {
        return left_tv;
    }

    public TextView getRight_tv() {
        return right_tv;
    }

    private DpTopbarView show(View v, OnClickListener l) {
        // Visibility and listener are set together; with a null listener the view is shown but has
        // no click action.
        v.setVisibility(VISIBLE);
        v.setOnClickListener(l);
        return this;
    }

    private DpTopbarView setImage(ImageButton ib, int resId) {
        ib.setImageResource(resId);
        return this;
    }
}
