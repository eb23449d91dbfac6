/*
 * Drives Provider, the data providers and SendApi against the local feed server, using the
 * inherited request queue. ask() is the shared path: it sends a JSON body to the account URL
 * through a Provider whose listener is an Answer, then blocks until the answer comes. The tests
 * cover a vote counted once per user, and a post that appears first among the user's own posts and
 * is gone after deletion. A third test stops the server mid-test: the config, content and login
 * layers each report failure, and the failed content request is not kept.
 */
package com.welravio.app.digitalcity.api;

import static org.junit.Assert.*;

import com.welravio.app.digitalcity.TestSupport;
import com.welravio.app.digitalcity.bean.AccountParamBean;
import com.welravio.app.digitalcity.bean.ResultBean;
import com.welravio.app.digitalcity.bean.category.CategoryTargetView;
import com.welravio.app.digitalcity.bean.content.*;
import com.welravio.app.digitalcity.bean.summary.Summary;
import com.welravio.app.digitalcity.bean.summary.Vote;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.common.Util;
import com.welravio.app.digitalcity.model.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.Socket;

import feedserver.FeedServer;

import static com.welravio.app.digitalcity.model.DataProviderTest.list;

/** Provider and SendApi with FeedApi's and AccountApi's JSON, as the vote, post and log-in screens send it. */
@RunWith(RobolectricTestRunner.class)
public class ProviderTest extends OnServer {

	/**
	 * Every request made through here goes to the account URL, including FeedApi's vote JSON; the
	 * whole Answer is returned so callers can read both the data and the provider result.
	 */
	private <T> Answer<T> ask(String json, Class<T> type) {
		Answer<T> a = new Answer<T>();
		Provider<T> p = new Provider<T>();
		p.setOnProvderListener(a);
		p.get(queue, AccountApi.getAcountUrl(), json, type);
		a.await();
		return a;
	}

	@Test
	public void aVoteIsCountedOncePerUser() {
		// The nanoTime suffix gives each run a new user name, so registration does not collide
		// with accounts left on the server by earlier runs.
		String uid = ask(AccountApi.getRegisterJsonValue("voter" + System.nanoTime(), Util.stringToMD5("secret"), "", ""),
				AccountParamBean.class).data.getId();
		ContentTargetView article = new ContentTargetView();
		article.setId("2007");
		article.setMenuId("news");
		Answer<Summary> before = new Answer<Summary>();
		// Reading the vote first gives a baseline, so the assertions do not depend on how many
		// votes earlier runs left.
		DataProviderSummary.getInstance().getSummary(queue, before, article, true);
		Vote v0 = before.await().getContent().getVote();

		// two of the multiple-choice options, joined as SummaryNewsActivity joins them
		Summary voted = ask(FeedApi.getSendVoteJsonValue("2007", uid, "1|3"), Summary.class).data;
		Vote v1 = voted.getContent().getVote();
		// One ballot raises the total by one even though it picks two options.
		assertEquals(v0.getTotalVote() + 1, v1.getTotalVote());
		// Options in the joined string are numbered from 1: "1|3" raises items[0], while items[1]
		// (option 2) is unchanged.
		assertEquals(v0.getItems()[0].getCount() + 1, v1.getItems()[0].getCount());
		assertEquals(v0.getItems()[1].getCount(), v1.getItems()[1].getCount());

		// The same user voting again, even for a different option, gets a failure status and a
		// message.
		Summary again = ask(FeedApi.getSendVoteJsonValue("2007", uid, "2"), Summary.class).data;
		assertEquals("failure", again.getStatus());
		assertEquals("您已经投过票了", again.getMessage());
	}

	private ContentItem[] myPosts() {
		Answer<Content> mine = new Answer<Content>();
		DataProviderMyContent.getInstance().getContent(queue, mine, list("mymoments", "moments"), 0, true);
		return mine.await().getContent().getItems();
	}

	@Test
	public void aPostSentIsListedFirstAmongMyPostsAndGoneOnceDeleted() {
		// wangwu (1003) logged in, as LoginActivity leaves it
		PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).setString("preference_user_id", "1003");
		// The nanoTime suffix makes the text unique, so a match on the first post proves it is
		// this one.
		String text = "淮河边散步 " + System.nanoTime();
		Answer<Summary> sent = new Answer<Summary>();
		SendApi.postData(queue, sent, "snap", "1003", text, new String[0], null, "text");
		String id = sent.await().getMessage(); // the new post's id, which uploads attach to
		// Each myPosts() call fetches the list again rather than reusing an earlier answer.
		assertEquals(id, myPosts()[0].getId());
		assertEquals(text, myPosts()[0].getContent());

		Answer<ResultBean> deleted = new Answer<ResultBean>();
		SendApi.deletePost(queue, deleted, id);
		assertEquals("success", deleted.await().getStatus());
		// The whole list is scanned, so the deleted post must be absent at every position, not
		// just the first.
		for (ContentItem item : myPosts()) {
			assertNotEquals(id, item.getId());
		}
	}

	private static boolean serverAnswers() {
		// A successful connection means something is still listening on the test port.
		try (Socket s = new Socket("127.0.0.1", TestSupport.PORT)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	@Test
	public void whenTheServerCannotBeReachedEachLayerSaysSoAndNothingIsKept() throws Exception {
		// Saved before the outage, to show that a failed reload leaves the earlier config in use.
		String app = ConfigManager.instance().getUrlById("th.jx.app");
		CategoryTargetView board = list("recruit", "secondhand");
		// Shuts down the server on the test port through the handle that FeedServer.start returns.
		FeedServer.start(TestSupport.PORT).stop();
		try {
			// Shutdown may not be immediate, so the test waits until the port refuses connections
			// before making any request.
			TestSupport.waitFor(() -> !serverAnswers());
			Answer<ConfigManager> config = new Answer<ConfigManager>();
			ConfigManager.instance().loadConfig(RuntimeEnvironment.getApplication(), queue, config);
			config.await();
			assertEquals("net_error", config.result.getMessage());
			// the config of the last load stays in use
			assertEquals(app, ConfigManager.instance().getUrlById("th.jx.app"));

			Answer<Content> list = new Answer<Content>();
			DataProviderContent.getInstance().getContent(queue, list, board, 0, true);
			// The answer carries null data while its provider result reports failure.
			assertNull(list.await());
			assertFalse(list.result.isSuccess());

			Answer<AccountParamBean> login = ask(AccountApi.getLoginJsonValue("zhangsan", Util.stringToMD5("123456")),
					AccountParamBean.class);
			assertEquals("net_error", login.providerResult.getMessage());
			assertNull(login.data);
		} finally {
			// Restarted in finally, so later tests have the server even if an assertion above
			// fails.
			FeedServer.start(TestSupport.PORT);
		}
		// with the server back, the list is asked for again: the failed try was not kept
		Answer<Content> back = new Answer<Content>();
		DataProviderContent.getInstance().getContent(queue, back, board, 0);
		back.await();
		// started equal to 1 shows that the provider made a fresh request rather than serving the
		// failed result from a cache.
		assertEquals(1, back.started);
		assertTrue(back.result.isSuccess());
	}
}
