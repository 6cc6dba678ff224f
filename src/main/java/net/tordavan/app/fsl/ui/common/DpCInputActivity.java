/*
 * Lets the user edit one text value. The title and current content come in the start bundle, and
 * the title labels both the top bar and the input hint. The OK button returns the trimmed text
 * under "content" with RESULT_OK and closes the screen.
 */
package net.tordavan.app.fsl.ui.common;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import net.tordavan.app.fsl.R;
import net.tordavan.app.fsl.base.BaseActivity;
import net.tordavan.app.fsl.utils.DpUIHelper;
import net.tordavan.app.fsl.widget.DpTopbarView;

public class DpCInputActivity extends BaseActivity {

	private DpTopbarView topbar;

	private String title;
	private String content;

	private EditText content_et;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dp_activity_user_profile_edit);
		title = mBundle.getString("title");
		content = mBundle.getString("content");
		initView();

	}

	private void initView() {
		topbar = (DpTopbarView) findViewById(R.id.topbar);
		topbar.setTitle(title).setLeftImageButton(R.drawable.dp_ic_back_green, DpUIHelper.finish(this))
				.setRightText(getString(R.string.ok), rightClickListener);
		content_et = (EditText) findViewById(R.id.content);
		content_et.setHint(getString(R.string.please_input) + title);
		content_et.setText(content);
		// Puts the cursor after the existing text; the bundle must carry "content", since its
		// length is read here.
		content_et.setSelection(content.length());
	}

	private View.OnClickListener rightClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Surrounding spaces are dropped, so a field holding only spaces returns an empty
			// string.
			String content = content_et.getText().toString().trim();
			Bundle data = new Bundle();
			data.putString("content", content);
			setResult(RESULT_OK, data);
			finish();
		}
	};

}
