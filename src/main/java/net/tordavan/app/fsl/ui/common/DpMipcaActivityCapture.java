/*
 * QR code scanning screen built on a zxing-based CameraManager and CaptureActivityHandler. The
 * camera opens once the preview surface exists; decoding runs through the handler and delivers the
 * text to handleDecode. The "type" extra decides what happens next. The text may be returned to
 * the caller, passed to the player scan-result screen, or checked with the server through
 * getHardwarebyxid. After that check, the binding status and the shape of the code choose between
 * the add-host screen, the add-hardware Wi-Fi screen, and a warning dialog. The camera is closed
 * in onPause and reopened by init in onResume, and reStart does the same to rescan after a
 * rejected code.
 */
package net.tordavan.app.fsl.ui.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.mining.app.zxing.camera.CameraManager;
import com.mining.app.zxing.decoding.CaptureActivityHandler;
import com.mining.app.zxing.decoding.InactivityTimer;
import com.mining.app.zxing.view.ViewfinderView;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.base.BaseActivity;
import net.tordavan.app.fsl.bean.DpHardWareBindInfo;
import net.tordavan.app.fsl.bean.DpResult;
import net.tordavan.app.fsl.ui.addmedia.DpAddHardWareConnectWifiActivity;
import net.tordavan.app.fsl.ui.addmedia.DpAddHostStepTwoActivity;
import net.tordavan.app.fsl.ui.devices.player.DpPlayerScanResutlActvity;
import net.tordavan.app.fsl.utils.DpUIHelper;
import net.tordavan.app.fsl.utils.LogUtils;
import net.tordavan.app.fsl.widget.DpConfirmDialog;
import net.tordavan.app.fsl.widget.DpConfirmOneBtnDialog;
import net.tordavan.app.fsl.widget.DpTopbarView;

/**
 * Initial the camera
 */
public class DpMipcaActivityCapture extends BaseActivity implements
        SurfaceHolder.Callback {

    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    /**
     * True between surfaceCreated and surfaceDestroyed. It lets init open the camera at once when
     * the surface survived a pause, instead of waiting for the callback.
     */
    private boolean hasSurface;
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    private static final float BEEP_VOLUME = 0.10f;
    private boolean vibrate;
    private DpTopbarView topbar;
    /**
     * Chooses the branch in handleDecode and onApiSuccess. It is null when the extra is missing,
     * and the string comparisons then send it to the final else branch.
     */
    String type = "";
    String equipment_no = "";
    String otherType = "";

    public static final String TYPE = "type";
    public static final String TYPE_DEVICE = "type_device";

    /**
     * juku_scan 扫一扫
     */
    public static final int REQUEST_CODE = 10017;
    /**
     * The last decoded text, reset by init. onApiSuccess reads it again to check the code's length
     * and suffix after the server replies.
     */
    String resultString;

    /**
     * Starts the scan for a result under REQUEST_CODE. The cast means from must be an Activity;
     * any other Context throws ClassCastException.
     */
    public static void gotoActivity(Context from, String type) {
        Intent intent = new Intent(from, DpMipcaActivityCapture.class);
        intent.putExtra(TYPE, type);

        ((Activity) from).startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * @param from
     * @param type
     * @param equipment_no
     * @param otherType
     */
    public static void gotoActivity(Context from, String type, String equipment_no, String otherType) {
        // This variant uses startActivity, so no result comes back. The equipment_no and otherType
        // extras are later forwarded to the player scan-result screen.
        Intent intent = new Intent(from, DpMipcaActivityCapture.class);
        intent.putExtra(TYPE, type);
        intent.putExtra("equipment_no", equipment_no);
        intent.putExtra("otherType", otherType);
        ((Activity) from).startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_capture);
        // CameraManager.init must run before any CameraManager.get() call. The framing values set
        // below are applied before the camera is opened in init.
        CameraManager.init(getApplication());

        CameraManager.get().setTop(100);
        CameraManager.get().setMaxHeight(480);
        CameraManager.get().setMaxWidth(480);
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        type = getIntent().getStringExtra(TYPE);
        equipment_no = getIntent().getStringExtra("equipment_no");
        otherType = getIntent().getStringExtra("otherType");
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);

        topbar = (DpTopbarView) findViewById(R.id.topbar);
        topbar.setMode(2);
        topbar.setTitle(getString(R.string.scan_qr_code)).setLeftText(getString(R.string.back), DpUIHelper.finish(this));
        topbar.setBackgroundColor(Color.parseColor("#000000"));


        // Request code 300 links this request to the @PermissionYes(300) and @PermissionNo(300)
        // methods on this object, which is registered through callback(this).
        AndPermission.with(this)
                .requestCode(300)
                .permission(Permission.CAMERA)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
                        AndPermission.rationaleDialog(_activity, rationale).show();
                    }
                })
                .callback(this)
                .start();
    }

    @PermissionYes(300)
    private void getPermissionYes(List<String> grantPermissions) {
        LogUtils.i("\u7533\u8bf7\u6743\u9650\u6210\u529f" + grantPermissions.toString());
    }

    @PermissionNo(300)
    private void getPermissionNo(List<String> deniedPermissions) {
        // A settings dialog with request code 400 appears only when the permission has been
        // permanently denied. An ordinary denial does nothing more here.
        if (AndPermission.hasAlwaysDeniedPermission(_activity, deniedPermissions)) {
            AndPermission.defaultSettingDialog(_activity, 400)
                    .setTitle(getString(R.string.permission_fail))
                    .setMessage(getString(R.string.permission_tips))
                    .setPositiveButton(getString(R.string.permission_ok))
                    .show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera is closed in onPause, so each resume runs init again to reopen it.
        init();
    }

    /**
     * Stops decoding and releases the camera, then goes through init again. Because handler is now
     * null and the surface normally still exists, initCamera reopens the camera and creates a new
     * handler, so scanning resumes.
     */
    private void reStart() {
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
        init();
    }

    private void init() {
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still
            // exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            surfaceHolder.addCallback(this);
            // Push-buffer surfaces were required for camera preview on early Android versions;
            // later versions ignore this setting.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        // decodeFormats and characterSet are cleared here, before initCamera next builds a
        // handler, so every handler receives nulls.
        decodeFormats = null;
        characterSet = null;

        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // The beep is allowed only in normal ringer mode; silent and vibrate modes turn it off.
        // Vibration is still enabled below.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }

        initBeepSound();
        vibrate = true;
        resultString = "";
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The decode handler is stopped before the camera is closed, so decoding ends before the
        // camera is released. Setting handler to null lets initCamera build a fresh one later.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {

        // The inactivity timer is shut down and the beep player is released before the superclass
        // teardown.
        inactivityTimer.shutdown();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    /**
     * Handler scan result
     *
     * @param result
     * @param barcode
     */
    public void handleDecode(Result result, Bitmap barcode) {
        // Decoded text is routed by type. Empty text shows a toast. "juku_scan" and "hw_code"
        // return it as the "result" extra with RESULT_OK and finish. "host" asks the server.
        // "player" opens the scan-result screen with all extras. Any other type, including null,
        // requires exactly 14 characters.
        inactivityTimer.onActivity();
        playBeepSoundAndVibrate();
        resultString = result.getText();
        if (resultString.equals("")) {
            DpUIHelper.t(_activity, getString(R.string.scan_fail));
        } else if ("juku_scan".equals(type)) {
            System.err.println("type====>" + type);
            Intent resultIntent = new Intent();
            resultIntent.putExtra("result", resultString);
            this.setResult(RESULT_OK, resultIntent);
            this.finish();
        } else if ("hw_code".equals(type)) {
            System.err.println("type====>" + type);
            Intent resultIntent = new Intent();
            resultIntent.putExtra("result", resultString);
            this.setResult(RESULT_OK, resultIntent);
            this.finish();
        } else if ("host".equals(type)) {
            checkXid(resultString);
        } else if ("player".equals(type)) {
            Intent scanResultIntent = new Intent(this, DpPlayerScanResutlActvity.class);
            scanResultIntent.putExtra("result", resultString);
            scanResultIntent.putExtra(TYPE, type);
            scanResultIntent.putExtra("equipment_no", equipment_no);
            scanResultIntent.putExtra("otherType", otherType);

            startActivity(scanResultIntent);
        } else {
            // A 14-character code is sent to the server check. A code of any other length, for
            // example 13 characters, restarts the camera and shows the scan error toast.
            if(resultString.length()==14) {
                System.err.println("\u626b\u63cf\u6210\u529fresultString::::"+resultString);
                checkXid(resultString);
            }else{
                reStart();
                DpUIHelper.t(_activity, getString(R.string.scan_error));
            }
        }

    }

    @Override
    public void onApiSuccess(DpResult result, String api) {
        super.onApiSuccess(result, api);
        // Only successful getHardwarebyxid replies are handled. Is_tied "2" means the device is
        // not yet bound. In host mode the code must be 20 characters, with characters 17 to 19
        // equal to "111" and an uppercase last letter: a code ending "111B" passes, while one
        // ending "1119" or "112B" gets the dialog.
        if (result.isOK() && "getHardwarebyxid".equals(api)) {
            DpHardWareBindInfo mDpHardWareBindInfo = (DpHardWareBindInfo) result;
            System.out.println("mDpHardWareBindInfo.getContent().getIs_tied():::::::" + mDpHardWareBindInfo.getContent().getIs_tied());
            if ("2".equals(mDpHardWareBindInfo.getContent().getIs_tied())) {
                //未被绑定
                if (type != null && type.equals("host")) {
                    if (resultString.length() == 20) {
                        char[] ch = resultString.toCharArray();
                        char lastChar = ch[ch.length - 1];
                        if (resultString.substring(resultString.length() - 4, resultString.length() - 1).equals("111") && (lastChar >= 'A' && lastChar <= 'Z')) {
                            Intent intent = new Intent(this, DpAddHostStepTwoActivity.class);
                            intent.putExtra("xid", resultString);
                            intent.putExtra("type", "add");
                            startActivity(intent);
                        } else {
                            DpConfirmOneBtnDialog.makeText(_activity, getString(R.string.player_tip2), getString(R.string.dialog_i_know), new View.OnClickListener() {
                                // Closing the dialog calls reStart, so the user can scan another
                                // code.
                                @Override
                                public void onClick(View v) {
                                    reStart();
                                }
                            });
                        }
                    } else {
                        DpConfirmOneBtnDialog.makeText(_activity, getString(R.string.player_tip2), getString(R.string.dialog_i_know), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                reStart();
                            }
                        });
                    }
                } else {
                    // For non-host types only a 14-character code continues to the add-hardware
                    // Wi-Fi screen. Any other length does nothing here and does not restart
                    // scanning.
                    if(resultString.length()==14){
                        Bundle bundle = new Bundle();
                        bundle.putString("xid", resultString);
                        bundle.putString("type", "add");
                        DpUIHelper.jumpForResult(this, DpAddHardWareConnectWifiActivity.class,bundle, 1000);
                    }
                }
            } else {
                //已被绑定
                    showTipDialog(mDpHardWareBindInfo.getContent().getUser_id());
            }

        }
    }

    /**
     * A device bound to the current user gets a confirm dialog; both of its buttons close this
     * screen. A device bound to someone else gets a one-button dialog that restarts scanning.
     */
    private void showTipDialog(String user_id) {
        if (ac.user_id.equals(user_id)) {
            final DpConfirmDialog dialog = new DpConfirmDialog(this, R.style.confirm_dialog);
            dialog.config(getString(R.string.warm_prompt), getString(R.string.user_have_binding), getString(R.string.cancel), getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.show();

        } else {
            DpConfirmOneBtnDialog.makeText(_activity, getString(R.string.have_binding), getString(R.string.dialog_i_know), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reStart();
                }
            });
        }
    }

    /**
     * The reply comes back to onApiSuccess with the api name "getHardwarebyxid".
     */
    private void checkXid(String xid) {
        ac.api.getHardwarebyxid(xid, this);
    }

    /**
     * If opening the camera throws an IOException or RuntimeException, the method returns without
     * a handler, so no decoding runs until the next init. A handler is created only when none
     * exists.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats,
                    characterSet);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard keeps a repeated callback from opening the camera twice.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag makes the next init wait for surfaceCreated instead of opening the
        // camera on a dead surface.
        hasSurface = false;

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * Returns null while the camera is closed, that is, after onPause or reStart and before
     * initCamera succeeds.
     */
    public Handler getHandler() {
        return handler;
    }

    /**
     * Asks the viewfinder overlay to redraw itself.
     */
    public void drawViewfinder() {
        viewfinderView.drawViewfinder();

    }

    /**
     * The player is built only when the beep is allowed and none exists yet. If loading the raw
     * beep resource fails, mediaPlayer stays null and playBeepSoundAndVibrate skips the sound.
     */
    private void initBeepSound() {
        if (playBeep && mediaPlayer == null) {
            // Play the beep on the music stream.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    private static final long VIBRATE_DURATION = 200L;

    /**
     * Plays the beep when a player was prepared, then vibrates for VIBRATE_DURATION, 200 ms.
     * vibrate is set true in every init, so the vibration always happens.
     */
    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinds to the start so the next scan can play the same prepared beep again.
            mediaPlayer.seekTo(0);
        }
    };
}
