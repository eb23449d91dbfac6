/*
 * A titled list dialog with one cancel-style button, assembled by Builder.create from settings
 * collected through chained setters. create inflates the layout, binds the title, adapter and item
 * listener, and routes the button to the stored negative listener with BUTTON_NEGATIVE.
 */
package com.welravio.app.digitalcity.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welravio.app.digitalcity.R;

/**
 * 带标题的选择列表对话框，底部一个取消按钮。由 Builder 创建。
 */
public class CustomCommonDialog extends Dialog {

	public CustomCommonDialog(Context context) {
		super(context);
		// Runs in the constructor, before create calls setContentView, because window features
		// must be requested before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public static class Builder {
		private Context mContext;
		private int mTitleId;
		private ListAdapter mAdapter;
		private AdapterView.OnItemClickListener mItemClickListener;
		/**
		 * Resource ids default to 0, so setTitle and setNegativeButton are expected to be called
		 * before create; setText resolves the id as a string resource.
		 */
		private int mNegativeTextId;
		private DialogInterface.OnClickListener mNegativeListener;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setTitle(int titleId) {
			mTitleId = titleId;
			return this;
		}

		public Builder setAdapter(ListAdapter adapter) {
			mAdapter = adapter;
			return this;
		}

		/**
		 * 列表项的点击
		 */
		public Builder setOnClickListener(AdapterView.OnItemClickListener listener) {
			mItemClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
			mNegativeTextId = textId;
			mNegativeListener = listener;
			return this;
		}

		public CustomCommonDialog create() {
			// Each call builds a new dialog. The button does not dismiss it, so the negative
			// listener, which must be set, decides whether it closes.
			final CustomCommonDialog dialog = new CustomCommonDialog(mContext);
			dialog.setContentView(R.layout.dialog_custom_common);

			TextView title = (TextView) dialog.findViewById(R.id.dialog_custom_common_title);
			title.setText(mTitleId);

			ListView list = (ListView) dialog.findViewById(R.id.dialog_custom_common_list);
			list.setAdapter(mAdapter);
			// Item clicks go straight to the caller's listener and do not dismiss the dialog.
			list.setOnItemClickListener(mItemClickListener);

			Button negative = (Button) dialog.findViewById(R.id.dialog_custom_common_negative);
			negative.setText(mNegativeTextId);
			negative.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mNegativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
				}
			});
			return dialog;
		}
	}
}
