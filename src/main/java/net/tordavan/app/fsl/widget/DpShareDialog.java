/*
 * Bottom sheet that sends a title, summary, link and launcher bitmap through UMengShareUtil to the
 * chosen SHARE_MEDIA target, or shows that link as a QR code. The text fields are static, so they
 * are shared by every instance; init, the show and set methods copy them into mImageContent, which
 * is what every share button sends. For a hardware code, call setHw_code before
 * showForHareWareCode: scanCQ builds the link from an expiry one year ahead plus hw_code, and the
 * date picker it creates lets the user change that expiry by tapping the title.
 */
package net.tordavan.app.fsl.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.midian.UMengUtils.ShareContent;
import com.midian.UMengUtils.UMengShareUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.bean.DpUrls;
import net.tordavan.app.fsl.utils.LogUtils;
import net.tordavan.app.fsl.utils.QRCodeUtils;

public class DpShareDialog extends Dialog implements View.OnClickListener {
    private Context context;
    /**
     * Static: a value set through one dialog is seen by every other instance and by later ones.
     */
    public static String defaultText = "";
    public static String defaultTitle = "";
    public static String defaultTitleUrl = DpUrls.HELPURL;
    private UMengShareUtil mShareUtil;
    private ShareContent mImageContent = new ShareContent();
    private String fileToPath;
    private DpLoadingDialog dlg;
    /**
     * Appended to the generated share link; an empty value yields a link ending in "&hwCode=".
     */
    private String hw_code = "";

    UMengShareUtil.UMengShareUtilListener mUMengShareUtilListener = new UMengShareUtil.UMengShareUtilListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int i,
                               SocializeEntity socializeEntity) {
        }
    };
    Calendar ca;
    int mYear;
    int mMonth;
    int mDay;
    int mHour;
    int mMinute;
    /**
     * Expiry as "yyyy-MM-dd HH:mm"; shown in the title and passed to the picker as its selected
     * time.
     */
    String expiryTime;
    private TextView title;
    CustomDatePicker customDatePicker;
    Calendar endca;
    SimpleDateFormat format;
    /**
     * Expiry as whole seconds since the epoch, in decimal, which is the form placed in the link.
     */
    String url_time;
    CQDialog dialog;
    boolean showdialog = false;
    /**
     * 二维码宽高
     */
    private int QR_WIDTH = 500, QR_HEIGHT = 500;

    public DpShareDialog(Context context) {
        super(context);
        init(context);
    }

    public DpShareDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        defaultText = context.getResources().getString(R.string.share_content);
        defaultTitle = context.getResources().getString(R.string.share_title);
        // Default path under external storage; config replaces it.
        fileToPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/zhuoju/sharesdk/" + "logo.png";

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        window.setAttributes(lp);
        setCanceledOnTouchOutside(true);

        View view = View.inflate(context, R.layout.dp_dialog_share, null);
        setContentView(view);
        // Dialog.findViewById searches the content installed just above, so these lookups must
        // follow setContentView.
        findViewById(R.id.weixin).setOnClickListener(this);
        findViewById(R.id.weibo).setOnClickListener(this);
        findViewById(R.id.qq).setOnClickListener(this);
        findViewById(R.id.weixin_friend_circle).setOnClickListener(this);
        findViewById(R.id.qqzone).setOnClickListener(this);
        findViewById(R.id.note).setOnClickListener(this);
        findViewById(R.id.qr_share).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        title.setOnClickListener(this);

        // initShareUtil casts the context to Activity; any exception is printed and swallowed, so
        // the dialog is still built.
        try {
            initShareUtil();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the invitation texts with the given link and opens the sheet without building any
     * expiry link.
     */
    public void showForRecommend(String path) {
        defaultTitleUrl = path;
        defaultText = context.getResources().getString(
                R.string.tip_invitation_share_content);
        defaultTitle = context.getResources().getString(
                R.string.tip_invitation_share_tilte);
        mImageContent.setSummary(defaultText);
        mImageContent.setTitle(defaultTitle);
        mImageContent.setUrl(defaultTitleUrl);
        show();
    }

    /**
     * The path given here is replaced at once: scanCQ builds its own link and passes it to
     * setHareWareCode, so the content sent is the generated link.
     */
    public void showForHareWareCode(String path) {
        defaultTitleUrl = path;
        defaultText = context.getResources().getString(
                R.string.tip_hwcode_share_content);
        defaultTitle = context.getResources().getString(
                R.string.tip_hwcode_share_tilte);
        mImageContent.setSummary(defaultText);
        mImageContent.setTitle(defaultTitle);
        mImageContent.setUrl(defaultTitleUrl);
        scanCQ();
        show();
    }

    /**
     * Refreshes mImageContent without showing anything; scanCQ and the picker callback call it
     * each time they rebuild the link.
     */
    public void setHareWareCode(String path) {
        defaultTitleUrl = path;
        defaultText = context.getResources().getString(
                R.string.tip_hwcode_share_content);
        defaultTitle = context.getResources().getString(
                R.string.tip_hwcode_share_tilte);
        mImageContent.setSummary(defaultText);
        mImageContent.setTitle(defaultTitle);
        mImageContent.setUrl(defaultTitleUrl);
    }

    /**
     * Also seeds mImageContent from the static texts current at construction, so a share sent
     * before any show or set method uses the default strings.
     */
    private void initShareUtil() {
        mShareUtil = UMengShareUtil.getInstance((Activity) context);
        mShareUtil.setUMengShareUtilListener(mUMengShareUtilListener);
        mImageContent.setAppName(context.getResources().getString(
                R.string.app_name));
        mImageContent.setImage("");
        mImageContent.setmBitmap(BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_launcher));
        mImageContent.setSummary(defaultText);
        mImageContent.setTitle(defaultTitle);
        mImageContent.setUrl(defaultTitleUrl);
    }

    public void setHw_code(String hw_code) {
        this.hw_code = hw_code;
    }

    public String getHw_code() {
        return hw_code;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.weixin:
                LogUtils.d("System.currentTimeMillis():" + System.currentTimeMillis() + " url:" + mImageContent.getUrl());
                mShareUtil.share(SHARE_MEDIA.WEIXIN, mImageContent);
                dismiss();
                break;
            case R.id.weixin_friend_circle:
                LogUtils.d("System.currentTimeMillis():" + System.currentTimeMillis() + " url:" + mImageContent.getUrl());
                mShareUtil.share(SHARE_MEDIA.WEIXIN_CIRCLE, mImageContent);
                dismiss();
                break;
            case R.id.qq:
                mShareUtil.share(SHARE_MEDIA.QQ, mImageContent);
                dismiss();
                break;
            case R.id.qqzone:
                mShareUtil.share(SHARE_MEDIA.QZONE, mImageContent);
                dismiss();
                break;
            case R.id.note:
                mShareUtil.share(SHARE_MEDIA.SMS, mImageContent);
                dismiss();
                break;
            case R.id.weibo:
                mShareUtil.share(SHARE_MEDIA.SINA, mImageContent);
                dismiss();
                break;
            case R.id.cancel:
                dismiss();
                break;
            // The QR code carries the link being shared.
            case R.id.qr_share:
                // The QR dialog is a separate window, so it stays up after this sheet is dismissed
                // below.
                showDialog();
                dismiss();
                break;
            // customDatePicker exists only after scanCQ() has run; until then the tap does nothing.
            case R.id.title:
                if (customDatePicker != null)
                    customDatePicker.show(expiryTime);
            default:
                break;
        }
    }

    /**
     * Keeps the current static texts and only replaces the file path.
     */
    public Dialog config(String path) {
        return config(path, defaultText, defaultTitle, defaultTitleUrl);
    }

    /**
     * Only updates fields; mImageContent is not touched, so what the share buttons send changes
     * only through the show and set methods.
     */
    public Dialog config(String path, String text, String title, String titleurl) {
        this.fileToPath = path;
        defaultText = text;
        defaultTitle = title;
        defaultTitleUrl = titleurl;
        return this;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (dlg != null)
            dlg.dismiss();
    }

    /**
     * Same steps as showDialog, but for a given url, and it marks showdialog.
     */
    private void scanCQ(String url) {

        Bitmap bitmap = QRCodeUtils.getQRCode(url, QR_WIDTH, QR_HEIGHT);
        dialog = new CQDialog(
                context, R.style.confirm_dialog);
        dialog.show();
        dialog.init2(context);
        dialog.config("请扫描二维码绑定",
                bitmap, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
        showdialog = true;
    }

    /**
     * Builds the default expiry one year from now. If it is 9:05 now, the expiry is 9:05 on the
     * same day next year. Parsing the formatted string drops the seconds, so url_time is a whole
     * minute in epoch seconds: a parsed value of 90,000 ms becomes "90".
     */
    public void scanCQ() {
        ca = Calendar.getInstance();
        mYear = ca.get(Calendar.YEAR);
        mMonth = ca.get(Calendar.MONTH);
        mDay = ca.get(Calendar.DAY_OF_MONTH);
        mHour = ca.get(Calendar.HOUR_OF_DAY);
        mMinute = ca.get(Calendar.MINUTE);
        // format must exist before initDatePicker, which uses it for the picker's end bound and in
        // its callback.
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        initDatePicker();
        // Added only after the date fields and the picker's start time are read, so those hold the
        // current time.
        ca.add(Calendar.YEAR, 1);
        expiryTime = format.format(ca.getTime());
        try {
            url_time = "" + format.parse(expiryTime).getTime() / 1000;
            // On a ParseException, url keeps whatever value it had before.
            url = DpUrls.SHARE_HWCODE + url_time
                    + "&hwCode=" + hw_code;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The title shows the expiry, and tapping it opens the picker at that time.
        title.setText(context.getString(R.string.abort_time)+" "+expiryTime);
        LogUtils.d("System.currentTimeMillis():" + System.currentTimeMillis() + " url_time:" + url_time + " url:" + url);
        setHareWareCode(url);
        showdialog = true;
    }

    /**
     * Last link built by scanCQ or the picker callback.
     */
    String url;

    /**
     * Shows a 500 by 500 QR code of the shared link in a new dialog each time.
     */
    private void showDialog() {
        Bitmap bitmap = QRCodeUtils.getQRCode(mImageContent.getUrl(), QR_WIDTH, QR_HEIGHT);
        dialog = new CQDialog(
                context, R.style.confirm_dialog);
        dialog.show();
        dialog.init2(context);
        dialog.config("请扫描二维码绑定",
                bitmap, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Creates a picker that runs from now to 100 years ahead. Its callback repeats scanCQ's steps
     * for the chosen time: parse, build the link, update the title and the content. The picker's
     * result must be in the "yyyy-MM-dd HH:mm" pattern, or the parse fails and the link stays
     * unchanged.
     */
    private void initDatePicker() {

        // 设置当前时间
        endca = Calendar.getInstance();
        endca.add(Calendar.YEAR, 100);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
                Locale.CHINA);
        String now = sdf.format(new Date());

        customDatePicker = new CustomDatePicker(context,
                new CustomDatePicker.ResultHandler() {
                    @Override
                    public void handle(String time) { // 回调接口，获得选中的时间
                        expiryTime = time;
                        try {
                            url_time = "" + format.parse(expiryTime).getTime() / 1000;
                            url = DpUrls.SHARE_HWCODE + url_time + "&hwCode="
                                    + hw_code;
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        LogUtils.d("System.currentTimeMillis():" + System.currentTimeMillis() + " url_time:" + url_time + " url:" + url);
                        title.setText(context.getString(R.string.abort_time) + " " + expiryTime);
                        setHareWareCode(url);
                    }
                }, now, format.format(endca.getTime()));
        customDatePicker.showSpecificTime(true); // 显示时和分
        customDatePicker.setIsLoop(true);
    }
}
