/*
 * Calls the data-layer singletons directly with the configured request queue that OnServer
 * prepares, collecting each callback in an Answer and waiting on it. It checks that the main menu
 * leads to a category's tabs, and that content comes in pages of 15 whose first page is cached
 * until a forced refresh. It also checks that a summary fetched for a row's target is cached the
 * same way.
 */
package com.welravio.app.digitalcity.model;

import static org.junit.Assert.*;

import com.welravio.app.digitalcity.bean.category.*;
import com.welravio.app.digitalcity.bean.content.*;
import com.welravio.app.digitalcity.bean.menu.Menu;
import com.welravio.app.digitalcity.bean.menu.MenuItem;
import com.welravio.app.digitalcity.bean.summary.Summary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The data providers the screens use, against the feed server stand-in's seed data. */
@RunWith(RobolectricTestRunner.class)
public class DataProviderTest extends OnServer {

	/**
	 * Only the menu id and the category id are set, which is all these content requests use.
	 */
	public static CategoryTargetView list(String menuId, String categoryId) {
		CategoryTargetView tv = new CategoryTargetView();
		tv.setMenuId(menuId);
		tv.setId(categoryId);
		return tv;
	}

	@Test
	public void theMainMenuLeadsToItsCategories() {
		Answer<Menu> menu = new Answer<Menu>();
		DataProviderMenu.getInstance().getMenu(queue, menu);
		// Takes the first left-hand item of the main menu.
		MenuItem news = menu.await().getContent().getLeftItems()[0];
		assertEquals("新闻", news.getTitle());

		// a category menu's tabs, asked by the menu's params id as SubMainActivity does
		Answer<Category> tabs = new Answer<Category>();
		// The menu item's own target view is passed on unchanged.
		DataProviderCategory.getInstance().getCategory(queue, tabs, news.getTargetView());
		CategoryItem[] items = tabs.await().getContent().getItems();
		assertEquals(3, items.length);
		assertEquals("要闻", items[0].getTitle());
		// The first tab's params id is the category id that the content requests below use.
		assertEquals("1", items[0].getParams().getId());
	}

	@Test
	public void aListComesInPagesAndItsFirstPageIsKeptUntilRefreshed() {
		// 18 news in 要闻: a refresh gives the first 15, the next page the other 3
		Answer<Content> first = new Answer<Content>();
		// The trailing true forces a refresh, so the first page is fetched rather than taken from
		// the cache.
		DataProviderContent.getInstance().getContent(queue, first, list("news", "1"), 0, true);
		Content page0 = first.await();
		assertEquals(15, page0.getContent().getItems().length);
		// Eighteen items in pages of 15 give two pages: 15 and then 3.
		assertEquals(2, page0.getTotalPage());

		Answer<Content> more = new Answer<Content>();
		// Page indexes start at 0, so 1 is the second page.
		DataProviderContent.getInstance().getContent(queue, more, list("news", "1"), 1);
		ContentItem[] rest = more.await().getContent().getItems();
		assertEquals(3, rest.length);
		assertEquals(1, more.data.getCurrentPage());
		// The first item of page 1 differs from the last item of page 0, so the pages do not
		// overlap where they meet.
		assertNotEquals(page0.getContent().getItems()[14].getId(), rest[0].getId());

		// coming back to the list shows the kept first page without asking the server
		Answer<Content> back = new Answer<Content>();
		DataProviderContent.getInstance().getContent(queue, back, list("news", "1"), 0);
		// Without the refresh flag, page 0 comes back as the very same object.
		assertSame(page0, back.await());
		// started stays 0 because onGetStarted was never called, so no request was sent.
		assertEquals(0, back.started);
	}

	@Test
	public void aSummaryIsTheRowsDetailAndIsKeptUntilRefreshed() {
		Answer<Content> rows = new Answer<Content>();
		DataProviderContent.getInstance().getContent(queue, rows, list("news", "1"), 0, true);
		ContentItem row = rows.await().getContent().getItems()[0];
		ContentTargetView tv = row.getTargetView();

		Answer<Summary> detail = new Answer<Summary>();
		// The true flag forces a fetch, so the summary is not taken from an earlier test's cache.
		DataProviderSummary.getInstance().getSummary(queue, detail, tv, true);
		Summary summary = detail.await();
		assertEquals(row.getTitle(), summary.getContent().getTitle());
		assertTrue(summary.getContent().getSummary().length() > 0);

		Answer<Summary> kept = new Answer<Summary>();
		DataProviderSummary.getInstance().getSummary(queue, kept, tv);
		assertSame(summary, kept.await());
		// The second call, without the flag, answers from the cache, so onGetStarted never runs.
		assertEquals(0, kept.started);
	}
}
