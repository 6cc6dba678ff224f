/*
 * Lists the stored push messages from MessageTool in the order getMessages returns them. Each one
 * is marked as read and the list is saved back before the rows are shown. Each row has the message
 * title and a second line with its content and time.
 */
package net.tordavan.app.fsl.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.base.BaseActivity;
import net.tordavan.app.fsl.dp.DpMessage;
import net.tordavan.app.fsl.push.MessageTool;
import net.tordavan.app.fsl.utils.DpUIHelper;
import net.tordavan.app.fsl.widget.DpTopbarView;

/**
 * 消息通知：收到的推送消息，最新的在前；打开即全部标为已读
 */
public class DpNoticeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dp_activity_list);
        ((DpTopbarView) findViewById(R.id.topbar)).setTitle(getString(R.string.notice))
                .setLeftImageButton(R.drawable.dp_ic_back_green, DpUIHelper.finish(this));
        MessageTool tool = MessageTool.getMessageTool(this);
        ArrayList<DpMessage> messages = tool.getMessages();
        // The stored time is passed to Date as milliseconds since the epoch and shown as
        // year-month-day hour:minute.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        ArrayList<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (DpMessage message : messages) {
            Map<String, String> row = new HashMap<String, String>();
            row.put("title", message.getTitle());
            // Content and time are joined with two spaces into one string for the second line.
            row.put("content", message.getContent() + "  " + format.format(new Date(message.getTime())));
            rows.add(row);
            message.setRead(true);
        }
        // Saving the same list after the loop keeps the read flags set above.
        tool.saveMessages(messages);
        // The empty view shows only when no message is stored.
        findViewById(R.id.empty).setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
        ((ListView) findViewById(R.id.list)).setAdapter(new SimpleAdapter(this, rows, R.layout.dp_item_two_lines,
                new String[]{"title", "content"}, new int[]{R.id.title, R.id.content}));
    }
}
