/*
 * A full-width input dialog anchored to the bottom of the screen. The constructor sets up the
 * window and wires the send button to onClick, which passes the trimmed text to the listener,
 * clears the field and dismisses the dialog. The listener and the hint can be set at any time
 * before sending.
 */
package com.welravio.app.digitalcity.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.welravio.app.digitalcity.R;

/**
 * 写评论的对话框：贴在屏幕底部，一个输入框和一个发送按钮，点发送把输入的内容交给监听器。
 */
public class CommentDialog extends Dialog implements View.OnClickListener {

	public interface OnSendClickListener {
		public void onSendClick(String string);
	}

	private EditText mEditText;
	private OnSendClickListener mListener;

	public CommentDialog(Context context) {
		super(context);
		// Must run before setContentView, because requesting a window feature after content is set
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_comment);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Opens the keyboard together with the dialog and resizes the window so the input row
		// stays above the keyboard.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mEditText = (EditText) findViewById(R.id.dialog_comment_edit);
		Button send = (Button) findViewById(R.id.dialog_comment_send);
		send.setOnClickListener(this);
	}

	public void setOnSendClickListener(OnSendClickListener listener) {
		mListener = listener;
	}

	/**
	 * 输入框的提示文字（如“回复 某人:”）
	 */
	public void setEditHint(String hint) {
		mEditText.setHint(hint);
	}

	@Override
	public void onClick(View v) {
		// The trimmed text is passed on even when it is empty, so the listener receives "" for a
		// blank send. Without a listener the text is discarded, and in both cases the field is
		// cleared and the dialog closes.
		String content = mEditText.getText().toString().trim();
		if (mListener != null) {
			mListener.onSendClick(content);
		}
		mEditText.setText("");
		dismiss();
	}
}
