/*
 * Base for every screen. onCreate records the application context, the activity itself and the
 * intent extras, and registers with DpAppManager; onDestroy undoes all of that and tears down any
 * dialogs, the receiver and the recognizer. Two dialogs are kept apart: a plain loading dialog,
 * and a control tip that closes when a gateway reply reaches onSuccess through the broadcast
 * receiver, or closes itself after CONTROL_TIMEOUT and shows its message. Voice control adds a
 * microphone button whose recognizer passes the top result to resutlDeal and then shows the dialog
 * page that fits the outcome. The API callbacks do nothing here except hide the loading dialog on
 * failure.
 */
package net.tordavan.app.fsl.base;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.api.ApiCallback;
import net.tordavan.app.fsl.api.HostReceiveBroadCast;
import net.tordavan.app.fsl.api.command.ResultObj;
import net.tordavan.app.fsl.app.DpAppContext;
import net.tordavan.app.fsl.app.DpAppManager;
import net.tordavan.app.fsl.bean.DpEquipment;
import net.tordavan.app.fsl.bean.DpHardWare;
import net.tordavan.app.fsl.bean.DpHardWareList;
import net.tordavan.app.fsl.bean.DpResult;
import net.tordavan.app.fsl.ui.devices.RecogniazeDealCallback;
import net.tordavan.app.fsl.utils.AnimationHelper;
import net.tordavan.app.fsl.utils.DpUIHelper;
import net.tordavan.app.fsl.widget.DpLoadingDialog;
import net.tordavan.app.fsl.widget.DpSoundRecognizeDialog;
import net.tordavan.app.fsl.widget.SoundRecognizeControlView;
import net.tordavan.app.fsl.widget.SoundRecognizeView;

/**
 * 所有页面的基类：ac、加载框、控制提示、网关广播、API 回调
 */
public class BaseActivity extends FragmentActivity implements ApiCallback, RecogniazeDealCallback {
    /** How long the control tip waits for the gateway's answer before it shows its message. */
    private static final long CONTROL_TIMEOUT = 10000;

    /**
     * Set in onCreate from getApplication(); null before that.
     */
    protected DpAppContext ac;
    /**
     * Same object as this, so anonymous callbacks can reach the activity.
     */
    protected BaseActivity _activity;
    /**
     * Intent extras; null when the intent carried none.
     */
    protected Bundle mBundle;
    /**
     * Becomes true at the very start of onDestroy and never returns to false.
     */
    protected boolean isDestroy;

    /**
     * Created on its first show and reused after that; stays null until then.
     */
    private DpLoadingDialog loadingDlg;
    private DpLoadingDialog controlTipDlg;
    /**
     * Shown when the control tip times out; each showControlTip call replaces it.
     */
    private String controlTipMsg;
    private HostReceiveBroadCast socketReceiver;
    /**
     * Bound to the looper of the thread that creates the activity, so controlTimeout runs on that
     * same UI thread.
     */
    private final Handler handler = new Handler();
    /**
     * speechRecognizer, soundDialog and soundView are all created together on the first
     * voiceListen, so a non-null soundDialog means the other two exist.
     */
    private SpeechRecognizer speechRecognizer;
    private DpSoundRecognizeDialog soundDialog;
    private SoundRecognizeView soundView;
    /**
     * Used both by the timeout and by onSuccess on an offline reply: it closes the tip and shows
     * controlTipMsg through DpUIHelper.t.
     */
    private final Runnable controlTimeout = new Runnable() {
        @Override
        public void run() {
            hideControlTipDlg();
            DpUIHelper.t(_activity, controlTipMsg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the application class to be DpAppContext; any other class throws
        // ClassCastException here.
        ac = (DpAppContext) getApplication();
        _activity = this;
        mBundle = getIntent().getExtras();
        // Paired with removeActivity in onDestroy.
        DpAppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        isDestroy = true;
        if (soundDialog != null) {
            // Cancels listening and dismisses the dialog before the recognizer is destroyed; the
            // null check on soundDialog also guarantees the recognizer exists.
            voiceClose();
            speechRecognizer.destroy();
        }
        // Dismisses both dialogs so they do not outlive the window; hideControlTipDlg also drops a
        // pending timeout so it cannot fire after destruction.
        hideLoadingDlg();
        hideControlTipDlg();
        // The receiver exists only after registerSocketBroadCast; clearing the field keeps it from
        // being unregistered twice.
        if (socketReceiver != null) {
            unregisterReceiver(socketReceiver);
            socketReceiver = null;
        }
        DpAppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    public void showLoadingDlg() {
        showLoadingDlg2(null, false);
    }

    /**
     * Reuses one dialog. Each call resets the message and cancelability and clears any earlier
     * cancel listener, so a caller that needs a listener must set it through getLoadingDlg after
     * this call.
     */
    public void showLoadingDlg2(String msg, boolean cancelable) {
        if (loadingDlg == null) {
            loadingDlg = new DpLoadingDialog(this);
        }
        loadingDlg.setMessage(msg);
        loadingDlg.setCancelable(cancelable);
        loadingDlg.setOnCancelListener(null);
        // A dialog shown over a finishing activity can fail for lack of a valid window, so the
        // show is skipped then.
        if (!isFinishing()) {
            loadingDlg.show();
        }
    }

    public void hideLoadingDlg() {
        if (loadingDlg != null && loadingDlg.isShowing()) {
            loadingDlg.dismiss();
        }
    }

    protected DpLoadingDialog getLoadingDlg() {
        return loadingDlg;
    }

    /** 设备控制中：onSuccess 收到网关的回复时关闭；超时未回复则关闭并提示 msg */
    public void showControlTip(String msg) {
        controlTipMsg = msg;
        if (controlTipDlg == null) {
            controlTipDlg = new DpLoadingDialog(this);
        }
        // Drops any earlier timeout so repeated calls restart the countdown instead of stacking;
        // calls at 0 s and 4 s give a single timeout at 14 s.
        handler.removeCallbacks(controlTimeout);
        if (!isFinishing()) {
            controlTipDlg.show();
        }
        handler.postDelayed(controlTimeout, CONTROL_TIMEOUT);
    }

    public void hideControlTipDlg() {
        // The callback is removed first, so a reply that arrives just before the timeout keeps the
        // message from appearing later.
        handler.removeCallbacks(controlTimeout);
        if (controlTipDlg != null && controlTipDlg.isShowing()) {
            controlTipDlg.dismiss();
        }
    }

    /** 接收网关回复的广播，交给 onSuccess；onDestroy 时注销 */
    public void registerSocketBroadCast() {
        // The guard makes repeated calls register only one receiver.
        if (socketReceiver != null) {
            return;
        }
        socketReceiver = new HostReceiveBroadCast() {
            @Override
            public void onSuccess(ResultObj obj) {
                // Forwards to this activity's onSuccess, which subclasses override to read the
                // reply.
                BaseActivity.this.onSuccess(obj);
            }
        };
        registerReceiver(socketReceiver, new IntentFilter(HostReceiveBroadCast.HOST_BROADCAST_ACTION));
    }

    /** 网关的回复；网关不在线时控制提示显示其消息 */
    protected void onSuccess(ResultObj obj) {
        // An offline reply while the tip is open ends the wait early with the timeout's message.
        // Any other reply, or an offline reply with no tip showing, just closes the tip and
        // cancels the timeout. Overrides that skip super leave the tip open until it times out.
        if (ac.resultUtil.isOffLine(obj) && controlTipDlg != null && controlTipDlg.isShowing()) {
            controlTimeout.run();
        } else {
            hideControlTipDlg();
        }
    }

    public void setResult(int resultCode, Bundle bundle) {
        // Wraps the bundle in an otherwise empty Intent.
        setResult(resultCode, new Intent().putExtras(bundle));
    }

    /** 语音控制：右下角的话筒按钮打开识别框，识别出的话交给 resutlDeal 执行 */
    public void voiceControlInit() {
        // Must run after setContentView, because the button is added to the content frame and
        // pinned to its bottom-right corner.
        ImageButton voice = new ImageButton(this);
        voice.setId(R.id.voice_control);
        voice.setImageResource(android.R.drawable.ic_btn_speak_now);
        voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voiceListen();
            }
        });
        ((FrameLayout) findViewById(android.R.id.content)).addView(voice, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
    }

    /** 识别框：第 0 页聆听（音量条），第 2 页没听清（再试一次/关闭），第 3 页执行结果 */
    private void voiceListen() {
        // The first call builds the recognizer, the dialog and its pages once; later calls,
        // including "try again", only show page 0 again and restart listening.
        if (soundDialog == null) {
            speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
            speechRecognizer.setRecognitionListener(new RecognitionListener() {
                @Override
                public void onRmsChanged(float rmsdB) {
                    for (int i = 0; i < soundView.getChildCount(); i++) {
                        // Each bar of soundView gets a random factor between 1 and 1 + rmsdB, with
                        // negative levels clamped to 0; an rmsdB of 4 gives factors in [1, 5).
                        AnimationHelper.soundAnimator(soundView.getChildAt(i), 100, 1, (float) (1 + Math.random() * Math.max(0, rmsdB)));
                    }
                }

                @Override
                public void onResults(Bundle results) {
                    List<String> heard = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                    // Only the top-ranked hypothesis is used; a missing or empty result list
                    // passes an empty string.
                    String done = resutlDeal(heard == null || heard.isEmpty() ? "" : heard.get(0));
                    // An empty answer from resutlDeal means nothing was done, so page 2 shows;
                    // otherwise the answer is written into sound_result and page 3 shows it.
                    if (TextUtils.isEmpty(done)) {
                        soundDialog.show(2);
                    } else {
                        ((TextView) soundDialog.findViewById(R.id.sound_result)).setText(done);
                        soundDialog.show(3);
                    }
                }

                /** 没听到或识别出错：同没听清 */
                @Override
                public void onError(int error) {
                    soundDialog.show(2);
                }

                @Override
                public void onReadyForSpeech(Bundle params) {
                }

                @Override
                public void onBeginningOfSpeech() {
                }

                @Override
                public void onBufferReceived(byte[] buffer) {
                }

                @Override
                public void onEndOfSpeech() {
                }

                @Override
                public void onPartialResults(Bundle partialResults) {
                }

                @Override
                public void onEvent(int eventType, Bundle params) {
                }
            });
            soundDialog = new DpSoundRecognizeDialog(this, new DpSoundRecognizeDialog.callback() {
                @Override
                public void close() {
                    // Closing the dialog also cancels the recognizer.
                    voiceClose();
                }
            });
            soundDialog.setColor();
            soundView = new SoundRecognizeView(this);
            ((ViewGroup) soundDialog.findViewById(R.id.sound_listen)).addView(soundView);
            ((ViewGroup) soundDialog.findViewById(R.id.sound_fail)).addView(new SoundRecognizeControlView(this,
                    new SoundRecognizeControlView.CallBack() {
                        @Override
                        public void tryAgain() {
                            // Reuses the existing recognizer and dialog, because soundDialog is
                            // already set.
                            voiceListen();
                        }

                        @Override
                        public void close() {
                            voiceClose();
                        }
                    }));
        }
        // Page 0 is shown before listening starts, so the volume bars are visible as soon as sound
        // arrives.
        soundDialog.show(0);
        speechRecognizer.startListening(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM));
    }

    /**
     * Valid only after voiceListen has created both objects; this is why onDestroy checks
     * soundDialog before calling it.
     */
    private void voiceClose() {
        speechRecognizer.cancel();
        soundDialog.dismiss();
    }

    @Override
    public String resutlDeal(String resultString) {
        return resultString;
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
        // Failures and parse errors close the loading dialog so a failed request does not leave it
        // open; success leaves closing it to subclasses.
        hideLoadingDlg();
    }

    @Override
    public void onParseError(String tag) {
        hideLoadingDlg();
    }

    /**
     * 收集猫眼设备的ID作为推送标签
     */
    public void setJpushDeviceID() {
        // Does nothing unless ac.isAccess() is true.
        if (ac.isAccess()) {
            // The request is asynchronous, and its callback below runs when the reply arrives.
            ac.api.getMyEquipmentlist(new ApiCallback() {
                @Override
                public void onApiStart(String tag) {

                }

                @Override
                public void onApiLoading(long total, long current, String tag) {

                }

                @Override
                public void onApiSuccess(DpResult res, String tag) {
                    Log.i("xxx", "DpMain接收onApiSuccess,tag==" + tag);
                    // Only replies tagged getMyEquipmentlist are handled; tag must be non-null.
                    if (tag.equals("getMyEquipmentlist")) {

                        if (res.isOK()) {
                            System.err.println("res.isOK()");
                            // An OK reply to this request is a DpHardWareList, and the cast relies
                            // on that.
                            DpHardWareList hardList = (DpHardWareList) res;

                            // Tags are collected only for equipment of type "juku_maoyan".
                            Set<String> tags = new LinkedHashSet<String>();
                            for (DpHardWare hardware : hardList.getContent()) {
                                // Walks every equipment of every hardware; getType() and
                                // getRemote() must be non-null for each one.
                                List<DpEquipment> eqpentList = hardware.getEquipments();

                                for (DpEquipment equipment : eqpentList) {
                                    if (equipment.getType().equals("juku_maoyan")) {
                                        System.err.println("remote===>" + equipment.getRemote());
                                        int index = equipment.getRemote().lastIndexOf(",");
                                        if (index != -1) {
                                            String id = equipment.getRemote().substring(index + 1);
                                            System.err.println("id===>" + id);
                                            // Turns the part after the last comma of the remote
                                            // into a push tag, with every "-" replaced by "_2d";
                                            // for example a remote of "x,ab-12" gives the tag
                                            // "ab_2d12". A remote with no comma adds no tag, and
                                            // the set drops duplicate ids while keeping their
                                            // order.
                                            tags.add(id.replace("-", "_2d"));
                                        }
                                    }
                                }
                            }

                            // Called even when no equipment matched and the set is empty.
                            setTags(tags);
                        } else {
                            // Non-OK replies go to the app's error-code handler, with this
                            // activity as the context.
                            ac.handleErrorCode(_activity, res.error_code);
                        }
                    }
                }

                @Override
                public void onApiFailure(Throwable error, int statusCode, String msg, String tag) {

                }

                @Override
                public void onParseError(String error) {

                }
            });
        }
    }

    /**
     * Resumes push if it has been stopped; any exception from the push SDK is printed and
     * swallowed.
     */
    private void setTags(Set<String> tags) {
        try {
            if (JPushInterface.isPushStopped(_activity)) {
                JPushInterface.resumePush(_activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
