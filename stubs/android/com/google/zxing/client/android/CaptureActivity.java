/*
 * Stand-in for zxing's barcode scan screen (the camera is a device). The scanned text comes from
 * the intent that starts it: the "result" extra is answered at once with RESULT_OK and the same
 * "result" extra, as the app reads it. Started without one, it asks for the text in a box in
 * place of the camera; OK answers it, back cancels.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {
	private static final String RESULT = "result";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String text = getIntent().getStringExtra(RESULT);
		if (text != null) {
			answer(text);
			return;
		}
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText input = new EditText(this);
		input.setHint("扫描内容");
		layout.addView(input);
		Button ok = new Button(this);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				answer(input.getText().toString());
			}
		});
		layout.addView(ok);
		setContentView(layout);
	}

	private void answer(String text) {
		Intent data = new Intent();
		data.putExtra(RESULT, text);
		setResult(RESULT_OK, data);
		finish();
	}
}
