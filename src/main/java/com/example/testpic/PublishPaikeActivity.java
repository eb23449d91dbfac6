/*
 * Adapts the shared publish screen to paike posts: its own layout, the paiker upload categories,
 * and posting through SendApi.paikeData.
 */
package com.example.testpic;

import android.os.Bundle;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.api.SendApi;

/**
 * 拍客发布（发帖类型 3）：拍客不分类别，发到拍客栏目。
 */
public class PublishPaikeActivity extends PublishedActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 类别对话框需要一个列表，拍客没有类别
		if (getIntent().getStringArrayExtra("INTENT_KEY_PARAM") == null) {
			// Done before super.onCreate so the parent already sees an empty list; a list passed
			// by the caller is kept.
			getIntent().putExtra("INTENT_KEY_PARAM", new String[0]);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void toSetContentView() {
		setContentView(R.layout.activity_publish_paike);
	}

	@Override
	public String getUploadImageCategory() {
		return "paiker";
	}

	@Override
	public String getUploadVideoCategory() {
		return "paikervideo";
	}

	@Override
	public void doPost(String cateId, String memberId, String content, String[] images, String videoUrl, String type) {
		// cateId is not passed on, because paike posts have no category.
		SendApi.paikeData(mQueue, getPostListener(), memberId, content, images, videoUrl, type);
	}
}
