/*
 * Base for fragments. onAttach takes the application context and the host activity, which must be
 * a BaseFragmentActivity. A fragment can listen for gateway replies through its own receiver,
 * registered on the host and removed in onDestroy; replies arrive at onSuccess, which does nothing
 * here. API failures and parse errors hide the host's loading dialog.
 */
package net.tordavan.app.fsl.base;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;

import net.tordavan.app.fsl.api.ApiCallback;
import net.tordavan.app.fsl.api.HostReceiveBroadCast;
import net.tordavan.app.fsl.api.command.ResultObj;
import net.tordavan.app.fsl.app.DpAppContext;
import net.tordavan.app.fsl.bean.DpResult;

/**
 * Fragment 基类：ac 与 _activity 在 onAttach 时才有值
 */
public class BaseFragment extends Fragment implements ApiCallback {
    protected DpAppContext ac;
    protected BaseFragmentActivity _activity;
    private HostReceiveBroadCast socketReceiver;
    private Context receiverContext;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ac = (DpAppContext) activity.getApplication();
        // The cast throws ClassCastException if the host is any other kind of activity.
        _activity = (BaseFragmentActivity) activity;
    }

    /** 接收网关回复的广播，交给 onSuccess；重复调用只注册一次，onDestroy 时注销 */
    public void registerSocketBroadCast() {
        if (socketReceiver != null) {
            return;
        }
        socketReceiver = new HostReceiveBroadCast() {
            @Override
            public void onSuccess(ResultObj obj) {
                BaseFragment.this.onSuccess(obj);
            }
        };
        // The fragment must be attached here, or getActivity() is null. The context is kept so
        // onDestroy unregisters from the same one even if getActivity() has changed by then.
        receiverContext = getActivity();
        receiverContext.registerReceiver(socketReceiver, new IntentFilter(HostReceiveBroadCast.HOST_BROADCAST_ACTION));
    }

    @Override
    public void onDestroy() {
        if (socketReceiver != null) {
            receiverContext.unregisterReceiver(socketReceiver);
            socketReceiver = null;
        }
        super.onDestroy();
    }

    /** 网关的回复 */
    protected void onSuccess(ResultObj obj) {
    }

    @Override
    public void onApiStart(String tag) {
    }

    @Override
    public void onApiLoading(long total, long current, String tag) {
    }

    @Override
    public void onApiSuccess(DpResult result, String tag) {
    }

    @Override
    public void onApiFailure(Throwable error, int errorNo, String strMsg, String tag) {
        // _activity is null before attach, so a callback that comes early does not crash.
        if (_activity != null) {
            _activity.hideLoadingDlg();
        }
    }

    @Override
    public void onParseError(String tag) {
        if (_activity != null) {
            _activity.hideLoadingDlg();
        }
    }
}
