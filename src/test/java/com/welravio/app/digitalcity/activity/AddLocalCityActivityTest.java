package com.welravio.app.digitalcity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;

import com.example.testpic.Bimp;
import com.example.testpic.ImageBucketActivity;
import com.google.gson.Gson;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.TestSupport;
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.bean.menu.MenuTargetView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AddLocalCityActivityTest extends Topic {

	/** The device's picture library: the pictures written by picture(). */
	public static class Pictures extends ContentProvider {
		static final MatrixCursor ROWS = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });

		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return ROWS; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** A photo taken on the device: a picture file in its library. */
	public static void picture(String name) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(new int[] { Color.RED, Color.BLUE, Color.GREEN, Color.RED }, 2, 2, Bitmap.Config.ARGB_8888)
					.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Pictures.ROWS.addRow(new Object[] { f.getPath() });
		Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
	}

	/** Picks the first picture of the library through the picker the screen opens. */
	public static void pickPicture(Activity screen) {
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		ImageBucketActivity b = Robolectric.buildActivity(ImageBucketActivity.class, pick.intent).setup().get();
		shadowOf((GridView) b.findViewById(R.id.image_bucket_grid)).performItemClick(0);
		b.findViewById(R.id.image_bucket_done).performClick();
		shadowOf(screen).receiveResult(pick.intent, shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
		TestSupport.waitFor(() -> Bimp.max == Bimp.drr.size());
	}

	@Test
	public void aLocalPostWithAPictureIsSentThenListedAmongMyPostsAndDeleted() throws Exception {
		logIn("1003");
		picture("room.png");
		ActivityController<AddLocalCityActivity> c = Robolectric.buildActivity(AddLocalCityActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AddLocalCityActivity.class).putExtra("INTENT_KEY_PARAM_2", "house")).setup();
		AddLocalCityActivity a = c.get();
		// the page's "add picture" and "send" buttons
		a.getPic(9);
		TestSupport.idle(100);
		pickPicture(a);
		String title = "城北一室一厅出租" + System.nanoTime();
		a.publish("\"title\":\"" + title + "\",\"content\":\"月租800元\",\"tel\":\"13900000000\"");
		TestSupport.waitFor(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		c.pause().stop().destroy();

		MenuTargetView mine = new Gson().fromJson("{\"type\":\"native\",\"flavor\":\"category\",\"title\":\"我的本地生活\",\"params\":{\"id\":\"mylocalcity\"}}", MenuTargetView.class);
		SlideContentActivity s = Robolectric.buildActivity(SlideContentActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				SlideContentActivity.class).putExtra("INTENT_KEY_MENU_TARGETVIEW", mine).putExtra("INTENT_KEY_MENU_ID", "mylocalcity")).setup().get();
		TestSupport.waitFor(() -> row(s.getWindow().getDecorView(), title) != null);
		ListView list = (ListView) row(s.getWindow().getDecorView(), title).getParent();
		int pos = list.getPositionForView(row(s.getWindow().getDecorView(), title));
		// its picture reached the server
		ContentItem item = (ContentItem) list.getItemAtPosition(pos);
		HttpURLConnection pic = (HttpURLConnection) new URL(serverUrl("/files/images/" + item.getThumbUrls()[0])).openConnection();
		assertEquals(200, pic.getResponseCode());
		assertTrue(pic.getContentLength() > 0);

		list.getOnItemLongClickListener().onItemLongClick(list, null, pos, 0);
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(choice).clickOnItem(1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> row(s.getWindow().getDecorView(), title) == null);
	}
}
