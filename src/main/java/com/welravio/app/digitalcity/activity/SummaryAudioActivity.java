/*
 * Shows one summary entry as an audio screen, with a background image, an introduction text and a
 * play button that drives the shared AudioService player. The summary and menu ids come from the
 * intent and are kept in preferences, so a later launch without either extra reopens the last
 * entry. getSummary fetches the entry through a Provider on the Volley queue, and dealSummary
 * fills the views and may start playback at once. The id of the playing item is stored under
 * "preference_key_audio_play_id", so the screen can tell whether the global player is already
 * playing this entry. Unless Constants.APP_TYPE is 4, playback also updates a notification, and
 * this activity swaps the application's broadcast receiver for its own while it lives.
 */
package com.welravio.app.digitalcity.activity;

import android.app.ActionBar;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.neulion.media.control.AudioService;
import com.neulion.media.control.MediaRequest;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.MyApplication;
import com.welravio.app.digitalcity.MyBroadcastReceiver;
import com.welravio.app.digitalcity.NotificationInstance;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.api.Provider;
import com.welravio.app.digitalcity.base.BaseConfigActivity;
import com.welravio.app.digitalcity.base.ProviderListener;
import com.welravio.app.digitalcity.bean.ProviderResult;
import com.welravio.app.digitalcity.bean.summary.Summary;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.widget.LoadingView;

public class SummaryAudioActivity extends BaseConfigActivity {

	private String summaryId="";
	
	private RequestQueue mQueue;
	private  Summary summary;
	
	private LoadingView mLoadingView;
	private TextView mIntroductionTv;
	
	public ImageView mPlayButton;
	
	public MyApplication context;
	private String mMenuId;
	private MyBroadcastReceiver mReceiver;
	
	private NetworkImageView mAudioBg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.summary_audio_activity);
		
		mAudioBg=(NetworkImageView)findViewById(R.id.d_video_view);
		
		summaryId=getIntent().getStringExtra("INTENT_KEY_PARAM");
		mMenuId=getIntent().getStringExtra("INTENT_KEY_MENU_ID");
		// Preferences are used only when both extras are missing. If either extra is present, both
		// values are stored as given, even a null one.
		if (summaryId == null&&mMenuId==null) {
			summaryId = PreferenceUtil.getInstance(this).getString("summaryId");
			mMenuId=PreferenceUtil.getInstance(this).getString("mMenuId");;
		} else {
			PreferenceUtil.getInstance(SummaryAudioActivity.this).setString("summaryId", summaryId);
			PreferenceUtil.getInstance(SummaryAudioActivity.this).setString("mMenuId", mMenuId);
			}
		mQueue = Volley.newRequestQueue(this);
		mLoadingView=(LoadingView)findViewById(R.id.id_content_loading_view);
		mIntroductionTv=(TextView)findViewById(R.id.id_content_introduction_tv);
		mPlayButton=(ImageView)findViewById(R.id.content_imageandtext_12_play);
		context=MyApplication.getInstance();
		
		// While this screen is alive the application-level receiver is unregistered and this
		// activity's own receiver handles the play and delete actions; onDestroy reverses this.
		if (Constants.APP_TYPE != 4) {
			MyApplication.getInstance().myUnRegisterBroadReceiver();
			
			mReceiver = new MyBroadcastReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.welravio.app.digitalcity.MyBroadcastReceiver.play");
			intentFilter.addAction("com.welravio.app.digitalcity.MyBroadcastReceiver.delete");
			 
			registerReceiver(mReceiver,intentFilter);
		}
		// onCreate already runs on the UI thread, so the Runnable runs immediately rather than
		// being posted for later.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				getSummary();
			}
		});
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Mirrors onCreate: the receiver exists only when APP_TYPE is not 4, so it is unregistered
		// only under the same check.
		if (Constants.APP_TYPE != 4) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
			MyApplication.getInstance().myRegisterBroadcastReceiver();
		}
		mQueue.cancelAll();
		mQueue.stop();
		mQueue = null;
		
		mLoadingView=null;
		mIntroductionTv=null;
		summary=null;
		mPlayButton=null;
		mAudioBg=null;
		context=null;
	}
	
	/**
	 * setDisplayOptions(0) clears every flag, and the second call changes only the bits in its
	 * mask. Custom view, title and home-as-up are therefore switched on, while show-home, which is
	 * outside the mask, stays off.
	 */
	protected void initActionBar(){
   		ActionBar bar = getActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setTitle(R.string.back);
		bar.setDisplayOptions(0);
		bar.setDisplayOptions(  
				ActionBar.DISPLAY_SHOW_CUSTOM
				| ActionBar.DISPLAY_SHOW_TITLE
				| ActionBar.DISPLAY_HOME_AS_UP
				| ActionBar.DISPLAY_SHOW_HOME,  
				ActionBar.DISPLAY_SHOW_CUSTOM
				| ActionBar.DISPLAY_SHOW_TITLE
				| ActionBar.DISPLAY_HOME_AS_UP);  
   	}
	
	private void getSummary() {
		Provider<Summary> provider = new Provider<Summary>();
		provider.setOnProvderListener(new ProviderListener<Summary>() {

			@Override
			public void onGetStarted() {
				mLoadingView.setStatus(1);
			}

			@Override
			public void onGetCompleted(ProviderResult result) {
				// The result message picks the loading status: "no_data" gives 2, "net_error"
				// gives 3, and anything else clears it to 0.
				if (result.getMessage().equals("no_data")) {
					mLoadingView.setStatus(2);
				} else if(result.getMessage().equals("net_error")){
					mLoadingView.setStatus(3);
				}else {
					mLoadingView.setStatus(0);
				}
			}

			@Override
			public void onDataChanged(Summary data) {
				 // Only a summary whose status is "success" is shown; any other status leaves the
				 // views unchanged.
				 if (data.getStatus().equals("success")) {
					dealSummary(data);
				} 
			}
		});
		String baseUrl = ConfigManager.instance().getUrlById("th.jx.feed.summary");
		// The request URL combines the configured summary base with the summary id, and the menu
		// id goes into the JSON body.
		provider.get(mQueue, FeedApi.getSummaryUrl(baseUrl, summaryId),
				FeedApi.getSummaryJsonValue(mMenuId,summaryId, null), Summary.class);
	}

	private void dealSummary(Summary data) {
		ImageLoader imageLoader = ((MyApplication) getApplicationContext()).getImageLoader();
		// Without content, nothing is shown or played and summary stays as it was.
		if (data.getContent() != null) {
			summary = data;
			if (!TextUtils.isEmpty(data.getContent().getTitle())) {
			}
			// A null or empty link shows the bundled audio icon; otherwise the link is appended to
			// the configured image base URL.
			if (summary.getContent().getLinkUrl() == null || 0 >= summary.getContent().getLinkUrl().length() ) {
				mAudioBg.setImageResource(R.drawable.icon_audio);
			} else {
				
				String baseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content.images");
				String url=baseUrl + summary.getContent().getLinkUrl();
				mAudioBg.setImageUrl(url, imageLoader);
			}
			mIntroductionTv.setText(data.getContent().getSummary());
			
			mPlayButton.setVisibility(View.VISIBLE);
			// If the global player is playing this same entry, the button is only marked as
			// selected and nothing is reopened.
			if (AudioService.getGlobalPlayer().isPlaying()) {
				String id = PreferenceUtil.getInstance(SummaryAudioActivity.this).getString("preference_key_audio_play_id");
				if (id.equalsIgnoreCase(data.getContent().getId())) {
					mPlayButton.setSelected(true);
			    } else {
			    	// A different entry is playing, so the button is toggled from its current
			    	// state. Selecting it opens this entry's media URL, records its id and
			    	// relabels the existing notification, while deselecting it releases the
			    	// player.
			    	mPlayButton.setSelected(!mPlayButton.isSelected());
			    	if (mPlayButton.isSelected()) {
			    		MediaRequest request = new MediaRequest(summary.getContent().getVideoUrl());
			    		AudioService.getGlobalPlayer().openMedia(request);
			    		PreferenceUtil.getInstance(SummaryAudioActivity.this).setString("preference_key_audio_play_id",summary.getContent().getId());
			    		 if(Constants.APP_TYPE!=4){
			    			 NotificationInstance.getInstance(SummaryAudioActivity.this).translateChannel(summary.getContent().getTitle());
			 		     }
			    	} else {
			    		AudioService.getGlobalPlayer().releaseMedia();
					}
				}

			} else {
				// Nothing is playing, so the toggle starts playback with a new notification, or
				// releases the player if the button ends up unselected.
				mPlayButton.setSelected(mPlayButton.isSelected() == true ? false : true);
				 if (mPlayButton.isSelected()) {
						MyLog.d("url:"+summary.getContent().getVideoUrl());
						MediaRequest request = new MediaRequest(summary.getContent().getVideoUrl());
						AudioService.getGlobalPlayer().openMedia(request);
						PreferenceUtil.getInstance(SummaryAudioActivity.this).setString("preference_key_audio_play_id",
								summary.getContent().getId());
						if(Constants.APP_TYPE!=4){
							NotificationInstance.getInstance(SummaryAudioActivity.this).showCustomView(summary.getContent().getTitle());
						}

					} else {
						AudioService.getGlobalPlayer().releaseMedia();
					}
			}
		}
	
	}
	
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handleMode = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			break;
		default:
			handleMode = super.onOptionsItemSelected(item);
			break;
		}
		return handleMode;
	}
	/**
	 * 
	 * 播放事件响应操作
	 * 
	 */
	public void onPlayBtClicked(View v) {
		// Does nothing until a summary has been loaded.
		if (summary == null)
			return;
		v.setSelected(!v.isSelected());
		if (!v.isSelected()) {
			// Deselecting pauses and removes the notification before releasing the player;
			// selecting opens the media, records the id and shows the notification.
			if(Constants.APP_TYPE!=4){
				NotificationInstance.getInstance(getApplicationContext()).setToPause();
				NotificationInstance.getInstance(SummaryAudioActivity.this).cancelNotification();
			}
			AudioService.getGlobalPlayer().releaseMedia();
		} else {
			MediaRequest request = new MediaRequest(summary.getContent().getVideoUrl());
			AudioService.getGlobalPlayer().openMedia(request);
			PreferenceUtil.getInstance(SummaryAudioActivity.this).setString("preference_key_audio_play_id", summary.getContent()
					.getId());
			if(Constants.APP_TYPE!=4){
				NotificationInstance.getInstance(SummaryAudioActivity.this).showCustomView(summary.getContent().getTitle());
			}
		}
		
	}
	
}
