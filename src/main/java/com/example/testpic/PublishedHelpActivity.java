/*
 * Specializes PublishedActivity for help questions by supplying the layout, the image and video
 * upload category names, and the post step. The post goes through SendApi.postHelp with the
 * inherited request queue and post listener, passing every field through unchanged.
 */
package com.example.testpic;

import android.os.Bundle;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.api.SendApi;

public class PublishedHelpActivity extends PublishedActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public String getUploadImageCategory()
	{
		return "question";
	}

	@Override
	public String getUploadVideoCategory()
	{
		return "questionvideo";
	}

	@Override
    protected void toSetContentView()
    {
        setContentView(R.layout.activity_help_publish);
    }

	@Override
	public void doPost(String cate_id, String member_id, String content, String[] pic, String strVideo, String type)
	{
		SendApi.postHelp(mQueue, getPostListener(), member_id, cate_id, content, pic, strVideo, type);//发布
	}
}
