/*
 * Guides the user through pairing a new device. After an installation dialog, it animates three
 * expanding rings and logs in to the device socket. After a delay, it sends a pairing or test
 * command chosen by the device type. Replies reach onSuccess, which on success forwards type,
 * otherType, equipment_no and bind to DpSearchEquipmentResultActivity and finishes. Failures and
 * timeouts call stopWave, which turns the cancel button into a retry button; a retry asks the
 * server for a device id, and onApiSuccess then restarts the search through startWave. All delayed
 * steps run on mhandler and share isStop, flag and recLen.
 */
package net.tordavan.app.fsl.ui.addmedia;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.api.command.ResultObj;
import net.tordavan.app.fsl.base.BaseActivity;
import net.tordavan.app.fsl.bean.DpHelpUrl;
import net.tordavan.app.fsl.bean.DpQuipmentid;
import net.tordavan.app.fsl.bean.DpResult;
import net.tordavan.app.fsl.ui.common.DpWebViewActivity;
import net.tordavan.app.fsl.utils.DpUIHelper;
import net.tordavan.app.fsl.widget.DpCircleImageView;
import net.tordavan.app.fsl.widget.DpConfirmDialog;
import net.tordavan.app.fsl.widget.DpConfirmOneBtnDialog;

/**
 * 扫描设备界面
 * 
 */
public class DpSearchEquipmentActivity extends BaseActivity{

	/**
	 * Length of one ring cycle in milliseconds. The second and third rings start a third and two
	 * thirds of a cycle later: 833 ms and 1666 ms, because 2500/3 is truncated by integer division
	 * before the multiply.
	 */
	public static final int WAVE_DURATION = 2500;

	private ImageView wave1;
	private ImageView wave2;
	private ImageView wave3;
	private ImageView btn;
	private DpCircleImageView btn1;
	Button cancel;
	private ImageView fail;
	private TextView title;
	private TextView tip;
	private TextView time;
	
	/**
	 * Device type from the intent. It selects the course, icon, tip and test tables in
	 * deviceControl and the command branch in sendCmdRun, onSuccess and mOnClickListener.
	 */
	private String type;
	private String otherType;//绑定设备的类型,主要用于猫眼的配对

	/**
	 * Set by stopWave and onDestroy and cleared by startWave. Every ring animator checks it on
	 * each frame and cancels itself once it is true.
	 */
	boolean isStop;
	/**猫眼是否绑定*/
	private boolean bind;
	
	/**设备id*/
	private String equipment_no;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dp_activity_search_device);
		initView();
		// The search begins only when the user confirms the course dialog; until then no rings run
		// and no command is sent.
		DpConfirmOneBtnDialog.makeText(_activity,ac.deviceControl.getCourseMap(type), getString(R.string.ok), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startWave();
			}
		});
		registerSocketBroadCast();
	}

	@Override
	protected void onSuccess(ResultObj obj) {
		super.onSuccess(obj);
		Log.i("tag","type======"+type);
		// Lock ("yuemas") and security ("anfang") replies are parsed by checkYueMa, and its
		// getFirst value is forwarded as the device id. All other types are checked by checkTest
		// against the equipment_no this screen already holds.
		if("yuemas".equals(type)||"anfang".equals(type)){
			if("yuemas".equals(type)){
				if(ac.resultUtil.checkYueMa(obj, "testid")){
					btn.setEnabled(true);
					btn1.setEnabled(true);
					// A middle value of "ok" forwards the id reported in the reply, not the one
					// from the intent, as equipment_no.
					if("ok".equals(ac.resultUtil.getMiddle())){
						Log.i("TAG","配对成功：："+obj.getPackatStr());
						String first=ac.resultUtil.getFirst();
						Bundle b = new Bundle();
						b.putString("type", type);
						b.putString("otherType", otherType);
						b.putString("equipment_no", first);
						b.putBoolean("bind", bind);
						Log.i("TAG","equipment_no========="+first);
						Log.i("TAG","otherType========="+otherType);
						Log.i("TAG","type========="+type);
						DpUIHelper.jumpForResult(this, DpSearchEquipmentResultActivity.class, b, 1000);
						finish();
					}else if(!"derwen_ok".equals(ac.resultUtil.getMiddle())){
						Log.i("TAG","配对失败：："+obj.getPackatStr());
						stopWave();
					}
					// A "derwen_ok" reply to a lock search reroutes the device as type "derwen".
					// bind is not put in this bundle, so the result screen reads its default of
					// false.
					if("derwen_ok".equals(ac.resultUtil.getMiddle())){
						Log.i("tag","获取设备id======"+ac.resultUtil.getFirst());
						String first=ac.resultUtil.getFirst();
						Bundle b = new Bundle();
						b.putString("type","derwen");
						b.putString("otherType", otherType);
						b.putString("equipment_no", first);
						Log.i("TAG","equipment_no========="+first);
						Log.i("TAG","otherType========="+otherType);
						Log.i("TAG","type========="+type);
						hideLoadingDlg();
						DpUIHelper.jumpForResult(this, DpSearchEquipmentResultActivity.class, b, 1000);
						finish();
					}else if(!"ok".equals(ac.resultUtil.getMiddle())){
						hideLoadingDlg();
						Log.i("tag","获取失败======"+ac.resultUtil.getFirst());
						stopWave();
					}
				}
			}else{
				Log.i("tag","进入安防");
				// Only anfang opens the loading dialog (in startWave), so both outcomes here close
				// it before leaving or stopping.
				if(ac.resultUtil.checkYueMa(obj, "testid")){
					if("ok".equals(ac.resultUtil.getMiddle())){
						Log.i("tag","获取设备id======"+ac.resultUtil.getFirst());
						String first=ac.resultUtil.getFirst();
						Bundle b = new Bundle();
						b.putString("type", type);
						b.putString("otherType", otherType);
						b.putString("equipment_no", first);
						Log.i("TAG","equipment_no========="+first);
						Log.i("TAG","otherType========="+otherType);
						Log.i("TAG","type========="+type);
						hideLoadingDlg();
						DpUIHelper.jumpForResult(this, DpSearchEquipmentResultActivity.class, b, 1000);
						finish();
					}else{
						hideLoadingDlg();
						Log.i("tag","获取失败======"+ac.resultUtil.getFirst());
						stopWave();
					}
				}
			}	
		}else if(ac.resultUtil.checkTest(obj, equipment_no, "testid")){
			btn.setEnabled(true);
			btn1.setEnabled(true);
			if("ok".equals(ac.resultUtil.getMiddle())){
				System.out.println("配对成功：：" + obj.getPackatStr());
				// With bind true, otherType "lock" and equipment_no "A1B2", otherType is sent as
				// "lock_A1B2", the same shape that initView split apart.
				Bundle b = new Bundle();
				b.putString("type", type);
				// 绑定到门锁的猫眼：remote 为门锁前缀_猫眼 bid（其设备号）
				b.putString("otherType", bind ? otherType + "_" + equipment_no : otherType);
				b.putString("equipment_no", equipment_no);
				Log.i("TAG","equipment_no========="+equipment_no);
				DpUIHelper.jumpForResult(this,  DpSearchEquipmentResultActivity.class, b, 1000);
				finish();
			}else if("FFFFFFFF".equals(ac.resultUtil.getFirst())){
				DpUIHelper.t(this, "配对失败");
				stopWave();
			}else{
				Log.i("TAG","配对失败：：" + obj.getPackatStr());
				stopWave();
			}
		}
	}
	
	@Override
	public void onApiSuccess(DpResult result, String METHOD) {
		super.onApiSuccess(result, METHOD);
		if (result.isOK()) {
			// The new id replaces equipment_no, so the retried commands and checkTest use it.
			if ("getQuipmentid".equals(METHOD)) {
				//接口返回设备ID。
				equipment_no=((DpQuipmentid) result).getUid();
				//显示设备使用说明，展示设备安装位置等
				DpConfirmOneBtnDialog.makeText(_activity,ac.deviceControl.getCourseMap(type), getString(R.string.ok), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// recLen goes back to its five-second start so the retried countdown
						// begins in full.
						recLen = 5;
						startWave();
					}
				});
			}else if("getDeviceHelpUrl".equals(METHOD)){
				//使用说明
				DpHelpUrl url=(DpHelpUrl)result;
				DpWebViewActivity.gotoActivity(_activity, getString(R.string.use_couse), url.getUrl());
			}
		}
	}
	
	private void initView() {
		wave1 = (ImageView)findViewById(R.id.wave1);
		wave2 = (ImageView)findViewById(R.id.wave2);
		wave3 = (ImageView)findViewById(R.id.wave3);
		btn = (ImageView)findViewById(R.id.btn);
		btn1 = (DpCircleImageView)findViewById(R.id.btn1);
		cancel=(Button)findViewById(R.id.cancel);
		title=(TextView)findViewById(R.id.title);
		fail=(ImageView)findViewById(R.id.fail);
		tip=(TextView)findViewById(R.id.tip);
		time=(TextView)findViewById(R.id.time);
		type=getIntent().getStringExtra("type");
		otherType=getIntent().getStringExtra("otherType");//没有绑定的设备，不需要此参数
		equipment_no = getIntent().getStringExtra("equipment_no");
		bind=getIntent().getBooleanExtra("bind", false);
		// When bind is true the otherType extra must be present. Only its part before the first
		// underscore is kept, so "lock_A1B2" becomes "lock", and onSuccess appends the new
		// equipment_no again.
		if(bind){
			otherType=otherType.split("_")[0];
		}
		btn.setImageResource(ac.deviceControl.getIconMap(type));
		// Both buttons stay hidden until visibityBtnRun shows them after a test-type command is
		// sent. Only btn gets a click listener here.
		btn.setVisibility(View.GONE);
		btn.setOnClickListener(mOnClickListener);
		btn1.setVisibility(View.GONE);
	}

	/**
	 * Runs at the first start and on every retry: it clears isStop, re-enables the buttons, starts
	 * the rings and picks the command path for the type.
	 */
	private void startWave() {
		isStop = false;
		btn.setEnabled(true);
		btn1.setEnabled(true);
		final ObjectAnimator waveAnimator1 = getWaveAnimator(wave1);
		waveAnimator1.start();

		// Staggering the rings by a third of a cycle keeps them evenly spaced. These posts go to
		// new Handlers, not to mhandler.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				final ObjectAnimator waveAnimator2 = getWaveAnimator(wave2);
				waveAnimator2.start();
			}
		}, WAVE_DURATION/3);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				final ObjectAnimator waveAnimator3 = getWaveAnimator(wave3);
				waveAnimator3.start();
			}
		}, WAVE_DURATION/3 * 2);
		
		fail.setVisibility(View.GONE);
		// Security devices get the add command at once and fail after 5000 ms unless a reply
		// arrives first. Runnables pending from an earlier attempt are removed first, so a retry
		// does not fire them twice.
		if("anfang".equals(type)){
			Log.i("TAG","anfang========");
			cancel.setText(getString(R.string.cancel));
			title.setText(R.string.click_device_control_button);
			tip.setText(getString(R.string.search_device_tip));
			//开始发送延迟配对命令
			mhandler.removeCallbacks(sendCmdRun);
			mhandler.removeCallbacks(visibityBtnRun);
			ac.deviceControl.socketLogin();
			ac.deviceControl.addAnFang("FFFFFFFF",type,
					"add");
			showLoadingDlg2(getString(R.string.anfang_tip),flag);
			mhandler.postDelayed(sendCmdTiemOutRun, 5000);
		}else{
			cancel.setText(getString(R.string.cancel));
			title.setText(R.string.click_device_control_button);
			tip.setText(getString(R.string.search_device_tip));
			//开始发送延迟配对命令
			mhandler.removeCallbacks(sendCmdRun);
			mhandler.removeCallbacks(visibityBtnRun);
			ac.deviceControl.socketLogin();
			Log.i("TAG","步骤2========");
			mhandler.postDelayed(sendCmdRun, 3000);
			mhandler.removeCallbacks(sendCmdTiemOutRun);
		}
	}

	/**
	 * Puts the screen in its failed state. The try_again text set here makes onClickCancel retry
	 * instead of closing the screen.
	 */
	private void stopWave() {
		isStop = true;
		btn.setVisibility(View.GONE);
		btn1.setVisibility(View.GONE);
		fail.setVisibility(View.VISIBLE);
		cancel.setText(getString(R.string.try_again));
		title.setText(getString(R.string.search_fail));
		tip.setText(getString(R.string.search_device_error_tip));
		Log.i("tag","stopWave()====");
	}

	private ObjectAnimator getWaveAnimator(final View view) {
		view.setVisibility(View.VISIBLE);
		final ObjectAnimator animator = ObjectAnimator.ofFloat(view, "wave", 1f, 4f);
		animator.setDuration(WAVE_DURATION);
		animator.setRepeatCount(ObjectAnimator.INFINITE);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Once isStop is set (search failed or screen closed) the animator ends at its next
				// frame, and the views keep their last scale and alpha.
				if (isStop) {
					animation.cancel();
					return;
				}
				final float value = (Float) animation.getAnimatedValue();
				// The animated value runs from 1 to 4 and is mapped to scale and alpha. At 1 the
				// ring is at normal size with alpha 0.75; at 2 it is doubled with alpha 0.5; at 4
				// it is four times larger and fully transparent.
				ViewHelper.setAlpha(view, 1 - value / 4f);
				ViewHelper.setScaleX(view, value);
				ViewHelper.setScaleY(view, value);
			}
		});
		return animator;
	}
	
	/**
	 * The button's text decides its role. After startWave it reads cancel and closes the screen;
	 * after stopWave it reads try_again and requests a device id, and onApiSuccess then restarts
	 * the search.
	 */
	public void onClickCancel(View v) {
		if (getString(R.string.cancel).equals(cancel.getText())){
			finish();
		}
		else  {
			requestDeviceId();
		}
	}
	
	private void requestDeviceId(){
		ac.api.getQuipmentid(this);
	}

	@Override
	protected void onDestroy() {
		// Pending runnables are removed before mhandler is cleared, so none of them run against
		// the destroyed views. isStop ends the wave animators.
		super.onDestroy();
		isStop = true;
		mhandler.removeCallbacks(sendCmdRun);
		mhandler.removeCallbacks(sendCmdTiemOutRun);
		mhandler.removeCallbacks(visibityBtnRun);
		mhandler=null;
	}
	
	/**
	 * Cleared when the countdown runs out. It ends the ThreadShow and countDownRun loops and is
	 * passed to showLoadingDlg2 in startWave.
	 */
	private boolean flag = true;  
	private int recLen=5;//倒计时秒数
	/**
	 * Runs every delayed step of the search on the main thread. onDestroy sets it to null, so
	 * nothing may post to it afterwards.
	 */
	Handler mhandler = new Handler() {  
         @Override  
         public void handleMessage(Message msg) {  
                 switch (msg.what) {
                 case 2:  
                		 // Shows recLen and then decrements it. Starting from 5, six messages show
                		 // 5 down to 0; on the sixth, recLen drops to -1, so the text is cleared
                		 // at once, flag turns false and stopWave runs.
                		 time.setText(getString(R.string.touch_time)+(recLen--));  
                		 if(recLen<0){  
                			 time.setText("");
                			 flag=false;  
                			 stopWave();
                		 }  
                		 break;  
                 }  
         }  
	};  
	
  //倒计时线程  
  Runnable countDownRun = new Runnable() {  
      @Override  
      public void run() {  
          Log.i("tag", "倒计时");  
    	  while(flag){  
    		  mhandler.postDelayed(this, 1000);  
    		  time.setText(getString(R.string.touch_time)+(recLen--));  
    		  if(recLen<0){  
    			  time.setText(getString(R.string.connet_fail));
    			  flag=false;  
    			  stopWave();
    		  }  
    	  }  
      }  
  };  
  
 /**
  * 发送命令
  */
 Runnable sendCmdRun = new Runnable() {
	@Override
	public void run() {
		Log.i("TAG","线程1========");
		// Lock and derwen searches send an add command with the literal id "FFFFFFFF" and wait for
		// onSuccess, timing out 6000 ms later, about 9 s after startWave. The other types send a
		// command to the known equipment_no and show the test buttons 2000 ms later, with no
		// timeout until the user runs the test.
		if("yuemas".equals(type)){
			ac.deviceControl.addLock("FFFFFFFF",type, 
					"add");
			//设置超时时间
			mhandler.postDelayed(sendCmdTiemOutRun, 6000);
		}else if("dide".equals(type)){
			ac.deviceControl.senpidDiDe(equipment_no, 
					type+"-rgb", "");
			//命令发送成功后延迟展示按钮
			mhandler.postDelayed(visibityBtnRun, 2000);
			Log.i("TAG","发送命令========");
		}else if("deti".equals(type)){
			ac.deviceControl.senpidDiDe(equipment_no, 
					"dide-rgb", "");
			//命令发送成功后延迟展示按钮
			mhandler.postDelayed(visibityBtnRun, 2000);
			Log.i("TAG","发送命令========");
		}else if("derwen".equals(type)){
			//获取设备id
			ac.deviceControl.addAnFang("FFFFFFFF",type, 
					"add");
			//设置超时时间
			mhandler.postDelayed(sendCmdTiemOutRun, 6000);
			Log.i("TAG","发送命令========");
		}else{
			ac.deviceControl.senpidDevice(equipment_no, type);
			//命令发送成功后延迟展示按钮
			mhandler.postDelayed(visibityBtnRun, 2000);
		}
	}
 };
 
 /**
  * 超时线程
  */
 Runnable sendCmdTiemOutRun = new Runnable() {
	 @Override
	 public void run() {
		 // removeCallbacks drops any other pending copy of this runnable before it stops the
		 // search. Only anfang opened the loading dialog, so only anfang closes it here.
		 mhandler.removeCallbacks(sendCmdTiemOutRun);
		 Log.i("tag","sendCmdTiemOutRun=====");
		 if("anfang".equals(type)){
			 hideLoadingDlg();
		 }
		 stopWave();
	 }
 };
 
 Runnable visibityBtnRun = new Runnable() {
	 @Override
	 public void run() {
		 // Reveals the device buttons so the user can start the test through mOnClickListener.
		 btn.setVisibility(View.VISIBLE);
		 btn1.setVisibility(View.VISIBLE);
	 }
 };
 
 
  /**
   * Sleeps one second between messages, so each what=2 message moves the countdown in mhandler one
   * step on the main thread. The loop exits once flag turns false.
   */
  class ThreadShow implements Runnable {  
      @Override  
      public void run() {  
              while(flag){  
              try {  
            		  Thread.sleep(1000);  
            		  Message msg = new Message();  
            		  msg.what = 2;  
            		  mhandler.sendMessage(msg);  
            		  System.out.println("send...");  
            	  	}catch (Exception e) {  
            		  e.printStackTrace();  
            		  System.out.println("thread error...");  
            	  	}  
              	}  
      }  
  }

  /**
   * 展示点击按钮：点击展示说明，弹框说明
   */
  private View.OnClickListener mOnClickListener=new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
		// The test command is sent only after the user confirms the effect tip for this type.
		DpConfirmDialog.makeText(_activity, getString(R.string.warm_prompt),
				ac.deviceControl.getEffectTipMap(type),getString(R.string.ok),new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The buttons stay disabled until onSuccess accepts a reply or startWave
						// runs again, so the test cannot be re-sent while a reply is pending.
						btn.setEnabled(false);
						btn1.setEnabled(false);
						//发送测试命令
						if ("yuema".equals(type)) {
							ac.deviceControl.addLock_one_way(
									equipment_no,type, 
									"add");
						} else if("dide".equals(type)){
							ac.deviceControl.addDiDe(equipment_no,type+"-rgb", "255_0_0");
						} else if("deti".equals(type)){
							ac.deviceControl.addDiDe(equipment_no,"dide-rgb", "255_0_0");
						}else{
							ac.deviceControl.testDevice(equipment_no, type, ac.deviceControl.getTestValueMap(type));
						}
						//设置超时时间
						mhandler.removeCallbacks(sendCmdTiemOutRun);
						// Removing before posting leaves a single pending timeout, which fails the
						// search 10000 ms after the test unless onSuccess closes the screen first.
						mhandler.postDelayed(sendCmdTiemOutRun, 10000);
					}
				}
				);
	}
};
  
}
