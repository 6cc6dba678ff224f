/*
 * Base for list row views. Both constructors call init, which caches the activity and the
 * DpAppContext, inflates the subclass's getLayoutId() layout into this FrameLayout, then calls
 * initView so subclasses can find their views. Adapters then call setBean per position, and
 * setRunnable supplies an optional after-action callback.
 */
package net.tordavan.app.fsl.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import net.tordavan.app.fsl.app.DpAppContext;
import net.tordavan.app.fsl.bean.DpResult;

/**
 * 列表行模板：加载 getLayoutId() 的布局，由 setBean 填充数据
 */
public abstract class BaseTpl extends FrameLayout {
    protected DpAppContext ac;
    protected Activity _activity;
    /** Run by the row after its action, handed on by BaseListAdapter.setRunnable. */
    protected Runnable runnable;

    public BaseTpl(Context context) {
        super(context);
        // init runs inside the super constructor chain. A subclass field with an initializer would
        // be reset after initView assigns it, so fields set in initView must have no initializer.
        init(context);
    }

    public BaseTpl(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    protected abstract int getLayoutId();

    protected void init(Context context) {
        // The context must be an Activity, or this cast throws.
        _activity = (Activity) context;
        ac = (DpAppContext) context.getApplicationContext();
        // Attaches the inflated layout as this view's child, so findViewById inside initView finds
        // its views.
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        initView();
    }

    protected void initView() {
    }

    public void setBean(DpResult bean, int position) {
    }

    public void setRunnable(Runnable runnable) {
        this.runnable = runnable;
    }
}
