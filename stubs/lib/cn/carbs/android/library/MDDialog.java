/*
 * Builder gathers the title, rows and listener, and the private constructor builds the layout; a
 * row tap calls the listener, if one is set, and then dismiss(), so the dialog closes even without
 * a listener.
 */
package cn.carbs.android.library;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Stand-in for the MDDialog library: a dialog with a title and a list of rows. Tapping a row
 * reports its index and closes the dialog.
 */
public class MDDialog extends Dialog {

	private MDDialog(Builder builder) {
		super(builder.context);
		LinearLayout layout = new LinearLayout(builder.context);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(builder.context);
		title.setText(builder.title);
		title.setTextSize(18);
		int padding = (int) (16 * builder.context.getResources().getDisplayMetrics().density);
		title.setPadding(padding, padding, padding, padding);
		layout.addView(title);
		ListView list = new ListView(builder.context);
		list.setAdapter(new ArrayAdapter<String>(builder.context,
				android.R.layout.simple_list_item_1, builder.messages));
		final OnItemClickListener listener = builder.listener;
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null) {
					listener.onItemClicked(position);
				}
				dismiss();
			}
		});
		layout.addView(list);
		setContentView(layout);
	}

	public interface OnItemClickListener {
		void onItemClicked(int index);
	}

	public static class Builder {
		private final Context context;
		private String title;
		private String[] messages = new String[0];
		private OnItemClickListener listener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessages(String[] messages) {
			this.messages = messages;
			return this;
		}

		public Builder setOnItemClickListener(OnItemClickListener listener) {
			this.listener = listener;
			return this;
		}

		/** Only false is asked for: the stand-in has no button row. */
		public Builder setShowButtons(boolean showButtons) {
			return this;
		}

		public MDDialog create() {
			return new MDDialog(this);
		}
	}
}
