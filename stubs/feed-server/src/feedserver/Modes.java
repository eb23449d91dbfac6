package feedserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import static feedserver.Store.array;
import static feedserver.Store.num;
import static feedserver.Store.str;

/**
 * Answers the feed server stand-in's JSON requests by their {@code mode}, from the stored data
 * (Store) and the request. Every answer has the shape of the app's bean for it:
 * {@code {"status","message","content":{...}}}, lists with {@code currentPage} and {@code totalPage}.
 * <p>
 * Data lists (data/*.json): {@code items} (content items: news, pictures, video, audio, shops,
 * posts, polls, departments, questions...; each with its {@code menuId}, {@code categoryId} and the
 * detail fields of its summary), {@code comments} (comments on an item, answers to a question),
 * {@code users}, {@code favorites}, {@code userfollows}; objects: {@code menus}, {@code categories},
 * {@code weather}, {@code epg}, {@code followlinks}; {@code launcher} and {@code credit} lists.
 */
final class Modes {

	private final Store store;
	private final String base;
	/** Verification codes sent by phone number (kept while the server runs). */
	private final Map<String, String> smsCodes = new HashMap<String, String>();

	Modes(Store store, String base) {
		this.store = store;
		this.base = base;
	}

	String answer(String json) {
		JsonObject q = parse(json);
		String mode = str(q, "mode");
		synchronized (store) {
			JsonObject a = dispatch(mode == null ? "" : mode, q);
			return a.toString();
		}
	}

	private JsonObject dispatch(String mode, JsonObject q) {
		switch (mode) {
		// ---- start, menus, lists
		case "config":
			return "credit".equals(str(q, "config_name")) ? ok(items(store.list("credit"))) : fail("unknown config");
		case "launcher":
			return ok(links(items(store.list("launcher"))));
		case "mainmenu":
			return menu(q);
		case "category":
			return category(str(q, "id"));
		case "content":
		case "pollingactivity":
			return content(q);
		case "search":
			return search(q);
		case "filtercontent":
			return filterContent(q);
		case "summary":
			return q.has("candidateId") ? candidateSummary(q) : summary(str(q, "id"), str(q, "menuId"), !"1".equals(str(q, "handleFlag")));
		case "followlink":
			return ok(links(items(array(store.object("followlinks"), String.valueOf(str(q, "branchId"))))));
		case "channelline":
			return "epg".equals(str(q, "menuId")) ? epgObject(str(q, "channelId"), str(q, "day")) : lines(q);
		case "weather":
			return weather();
		// ---- comments (follows)
		case "follow":
			return page(views(comments(str(q, "id"))), q);
		case "myfollows":
			return page(views(filter(store.list("comments"), c -> eq(c, "uid", str(q, "memberId"))
					&& (!hasText(q, "menuId") || eq(c, "menuId", str(q, "menuId"))))), q);
		case "sendfollow":
			return sendFollow(q);
		case "deletefollow":
			return deleteFollow(q);
		// ---- favourites, likes
		case "myfavorites":
			return page(views(favorites(str(q, "memberId"), str(q, "menuId"))), q);
		case "sendfavorites":
		case "deletefavorites":
			return favorite(q, mode.equals("sendfavorites"));
		case "sendlike":
		case "sendpaikerlike":
			return like(str(q, "id"), str(q, "memberId"));
		// ---- posts of the users
		case "mymoments":
		case "mypaiker":
			return page(views(filter(store.list("items"), i -> eq(i, "uid", str(q, "memberId"))
					&& eq(i, "menuId", mode.substring(2)))), q);
		case "mylocalcity":
			// local life and the job / second-hand boards: the posts opened as localView
			return page(views(filter(store.list("items"), i -> eq(i, "uid", str(q, "memberId"))
					&& i.has("targetView") && eq(i.getAsJsonObject("targetView"), "type", "localView"))), q);
		case "addmoments":
			return addPost(q, "moments", str(q, "categoryId"));
		case "addpaiker":
			return addPost(q, "paiker", "paiker");
		case "addlocalcity":
			return addPost(q, menuOfCategory(str(q, "categoryId"), "localcity"), str(q, "categoryId"));
		case "updatelocalcity":
			return updateLocal(q);
		case "deletemoments":
		case "deletepaiker":
		case "deletelocalcity":
			return deletePost(str(q, "id"), mode.substring(6));
		// ---- users
		case "login":
			return login(q);
		case "register":
			return register(q);
		case "fetchsmscode":
			return fetchCode(str(q, "phone"));
		case "checksmscode":
			return str(q, "code") != null && str(q, "code").equals(smsCodes.get(str(q, "phone"))) ? ok(null)
					: fail("验证码不正确");
		case "findpwd":
			return findPassword(q);
		case "personalcenter":
			return personalCenter(q);
		case "followandunfollow":
			return followUser(str(q, "followMemberId"), str(q, "followedMemberId"));
		case "updatesignature":
			return updateUser(str(q, "memberId"), "signature", str(q, "signature"));
		case "credit":
			return credit(q);
		case "feedback":
			return record("feedback", q, "content") ? ok(null) : fail("反馈内容为空");
		case "activitysignup":
			return signup(q);
		// ---- votes and polls
		case "sendvote":
			return sendVote(q);
		case "pollingrank":
			return pollSummary(str(q, "id"), null, true);
		case "searchcandidate":
			return pollSummary(str(q, "id"), str(q, "keyword"), false);
		case "sendpolling":
			return sendPolling(q);
		// ---- question desk
		case "homequestionlist":
		case "latestquestionlist":
		case "departmentdetail":
			return questions(mode, q);
		case "questiondetail":
			return questionDetail(str(q, "questionId"));
		case "allresponselist":
			return page(views(comments(str(q, "questionId"))), q);
		case "sendquestionlike":
			return like(str(q, "questionId"), str(q, "memberId"));
		case "publishquestion":
			return publishQuestion(q);
		case "publishresponse":
			return publishResponse(q);
		default:
			return fail("unknown mode " + mode);
		}
	}

	// ================================================================ menus and lists

	private JsonObject menu(JsonObject q) {
		JsonObject menus = store.object("menus");
		String name = str(q, "fileName");
		JsonElement m = menus.get(name != null && menus.has(name) ? name : "mainmenu");
		return m == null ? fail("no menu") : ok(links(m.deepCopy()));
	}

	private JsonObject category(String menuId) {
		JsonElement c = menuId == null ? null : store.object("categories").get(menuId);
		if (c == null)
			return fail("没有分类");
		JsonObject out = c.getAsJsonObject().deepCopy();
		out.addProperty("menuId", menuId);
		return ok(out);
	}

	/** mode content (a menu, or a category of it) and pollingactivity: one page, headers on page 0. */
	private JsonObject content(JsonObject q) {
		String menuId = str(q, "menuId");
		String cat = str(q, "categoryId");
		List<JsonObject> all = filter(store.list("items"), i -> eq(i, "menuId", menuId) && inCategory(i, cat));
		return listAnswer(all, q);
	}

	/** Items go to items, galleryItems, adItems or questionItems by their "slot". */
	private JsonObject listAnswer(List<JsonObject> all, JsonObject q) {
		List<JsonObject> main = filter(all, i -> slot(i).equals("items"));
		JsonObject a = page(views(main), q);
		if (page(q) == 0) {
			JsonObject c = a.getAsJsonObject("content");
			for (String s : new String[] { "gallery", "ad", "question" }) {
				List<JsonObject> l = filter(all, i -> slot(i).equals(s));
				if (!l.isEmpty())
					c.add(s + "Items", views(l));
			}
		}
		return a;
	}

	/** mode search: the items of a menu (any menu when none) whose title or text holds the word. */
	private JsonObject search(JsonObject q) {
		String word = str(q, "title") == null ? str(q, "keyword") : str(q, "title");
		if (word == null || word.trim().isEmpty())
			return fail("请输入关键字");
		String w = word.trim().toLowerCase();
		String menuId = str(q, "menuId");
		String cat = str(q, "categoryId");
		List<JsonObject> found = filter(store.list("items"), i -> (menuId == null || menuId.isEmpty()
				|| eq(i, "menuId", menuId)) && inCategory(i, cat) && !slot(i).equals("gallery") && !slot(i).equals("ad")
				&& (has(i, "title", w) || has(i, "description", w) || has(i, "content", w) || has(i, "name", w)));
		JsonObject a = page(views(found), q);
		// the question desk reads its matches as questionItems
		a.getAsJsonObject("content").add("questionItems", a.getAsJsonObject("content").get("items").deepCopy());
		return a;
	}

	/**
	 * mode filtercontent: the items of a menu; every other field of the request that names a filter
	 * of the menu's category (FilterItem id) keeps the items whose field of that name holds the
	 * chosen value id (an empty value or "0" means all); nearest first when lat/lon are given.
	 */
	private JsonObject filterContent(JsonObject q) {
		String menuId = str(q, "menuId");
		Set<String> filterIds = filterIds(menuId);
		List<JsonObject> l = filter(store.list("items"), i -> {
			if (!eq(i, "menuId", menuId) || !slot(i).equals("items"))
				return false;
			for (String f : filterIds) {
				String v = str(q, f);
				if (v != null && !v.isEmpty() && !v.equals("0") && !inField(i, f, v))
					return false;
			}
			return true;
		});
		double lat = parseDouble(str(q, "lat")), lon = parseDouble(str(q, "lon"));
		if (lat != 0 || lon != 0)
			l.sort(Comparator.comparingDouble(i -> distance(i, lat, lon)));
		return page(views(l), q);
	}

	/** The menu whose categories hold this category id (localcity: house, job; recruit: recruit, secondhand). */
	private String menuOfCategory(String categoryId, String otherwise) {
		for (Map.Entry<String, JsonElement> m : store.object("categories").entrySet()) {
			for (JsonElement ci : array(m.getValue().getAsJsonObject(), "items")) {
				JsonObject p = ci.getAsJsonObject().getAsJsonObject("params");
				if (p != null && categoryId != null && categoryId.equals(str(p, "id")) && !m.getKey().startsWith("my"))
					return m.getKey();
			}
		}
		return otherwise;
	}

	private Set<String> filterIds(String menuId) {
		Set<String> ids = new java.util.HashSet<String>();
		JsonElement c = menuId == null ? null : store.object("categories").get(menuId);
		if (c != null) {
			for (JsonElement ci : array(c.getAsJsonObject(), "items")) {
				JsonObject p = ci.getAsJsonObject().getAsJsonObject("params");
				if (p != null && p.has("filters")) {
					for (JsonElement f : p.getAsJsonArray("filters"))
						ids.add(str(f.getAsJsonObject(), "id"));
				}
			}
		}
		return ids;
	}

	// ================================================================ summaries

	/** One item with its details, comments, likes and counts; a view counts unless handleFlag is 1. */
	private JsonObject summary(String id, String menuId, boolean countView) {
		JsonObject item = item(id, menuId);
		if (item == null)
			return fail("没有这条内容");
		if (countView)
			item.addProperty("clickCount", num(item, "clickCount") + 1);
		return ok(summaryOf(item));
	}

	private JsonObject summaryOf(JsonObject item) {
		JsonObject s = view(item);
		// a list row's type is its view; the summary's type is the kind of content (summaryType)
		if (item.has("summaryType"))
			s.add("type", item.get("summaryType").deepCopy());
		List<JsonObject> cs = comments(str(item, "id"));
		JsonArray all = views(cs);
		s.addProperty("followCount", cs.size());
		s.add("items", all);
		s.add("hotFollows", views(cs.subList(0, Math.min(5, cs.size()))));
		s.add("responseItems", views(cs.subList(0, Math.min(3, cs.size()))));
		if (!s.has("imageUrls") && s.has("thumbUrls"))
			s.add("imageUrls", s.get("thumbUrls").deepCopy());
		if (!s.has("summary") && s.has("content"))
			s.add("summary", s.get("content").deepCopy());
		if (item.has("vote"))
			s.add("vote", voteView(item.getAsJsonObject("vote")));
		if (s.has("question"))
			questionView(item, s);
		if (s.has("adSpaceId")) {
			JsonObject ad = store.find("items", str(s, "adSpaceId"));
			if (ad != null)
				s.add("adSpace", view(ad));
		}
		if (item.has("candidates"))
			s.add("candidateItems", candidates(item, null, false));
		if (item.has("summary"))
			encodeSummary(s, str(item, "menuId"));
		return s;
	}

	/** Menus whose summary goes out as plain text: audio, video, shops, local-life pages and events. */
	private static final Set<String> PLAIN_SUMMARY_MENUS = new HashSet<String>(
			Arrays.asList("station", "video", "live", "vod", "food", "localcity", "recruit", "secondhand"));

	/** An article's HTML travels Base64-encoded (UTF-8); the app's article screens decode it. */
	private static void encodeSummary(JsonObject s, String menuId) {
		if (s.has("summary") && !PLAIN_SUMMARY_MENUS.contains(menuId) && !menuId.endsWith("activity"))
			s.addProperty("summary", Base64.getEncoder()
					.encodeToString(str(s, "summary").getBytes(StandardCharsets.UTF_8)));
	}

	/** channelline of a route menu: its bus lines (id = category), each with its stops and times. */
	private JsonObject lines(JsonObject q) {
		JsonArray items = new JsonArray();
		for (JsonObject i : filter(store.list("items"), i -> eq(i, "menuId", str(q, "menuId")) && inCategory(i, str(q, "id")))) {
			JsonObject line = new JsonObject();
			line.addProperty("id", str(i, "id"));
			line.addProperty("title", str(i, "title"));
			line.addProperty("note", str(i, "content"));
			JsonArray stations = new JsonArray();
			for (String stop : str(i, "description").split("、"))
				stations.add(stop);
			line.add("stations", stations);
			items.add(line);
		}
		JsonObject content = new JsonObject();
		content.add("items", items);
		return ok(content);
	}

	// ================================================================ comments

	private List<JsonObject> comments(String contentId) {
		return filter(store.list("comments"), c -> eq(c, "contentId", contentId));
	}

	/** sendfollow: a comment on an item (or a reply to a post's comment), then the item's summary. */
	private JsonObject sendFollow(JsonObject q) {
		JsonObject item = item(str(q, "id"), null);
		String text = str(q, "content");
		if (item == null)
			return fail("没有这条内容");
		if (text == null || text.trim().isEmpty())
			return fail("评论内容为空");
		if (user(str(q, "memberId")) == null)
			return fail("请先登录");
		JsonObject c = new JsonObject();
		c.addProperty("id", store.newId());
		c.addProperty("contentId", str(item, "id"));
		c.addProperty("menuId", str(item, "menuId"));
		c.addProperty("type", "text");
		c.addProperty("uid", str(q, "memberId"));
		if (str(q, "memberParentId") != null)
			c.addProperty("toUid", str(q, "memberParentId"));
		c.addProperty("content", text);
		if (str(q, "star") != null)
			c.addProperty("star", parseDouble(str(q, "star")));
		c.addProperty("date", now());
		store.list("comments").add(c);
		moveFirst(store.list("comments"), c);
		return ok(summaryOf(item));
	}

	private JsonObject deleteFollow(JsonObject q) {
		JsonObject c = store.find("comments", str(q, "id"));
		if (c == null)
			return fail("没有这条评论");
		remove(store.list("comments"), str(q, "id"));
		JsonObject item = item(str(c, "contentId"), null);
		return ok(item == null ? null : summaryOf(item));
	}

	// ================================================================ favourites and likes

	private List<JsonObject> favorites(String memberId, String menuId) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject f : filter(store.list("favorites"), f -> eq(f, "memberId", memberId)
				&& (menuId == null || menuId.isEmpty() || eq(f, "menuId", menuId)))) {
			JsonObject item = item(str(f, "id"), str(f, "menuId"));
			if (item != null)
				out.add(item);
		}
		return out;
	}

	/** sendfavorites adds the member's favourite; deletefavorites (sent without a member) drops the item's. */
	private JsonObject favorite(JsonObject q, boolean add) {
		String id = str(q, "id"), menuId = str(q, "menuId"), member = str(q, "memberId");
		JsonObject item = item(id, menuId);
		if (item == null)
			return fail("没有这条内容");
		JsonArray favs = store.list("favorites");
		Predicate<JsonObject> same = f -> eq(f, "id", id) && (member == null || eq(f, "memberId", member));
		if (add) {
			if (user(member) == null)
				return fail("请先登录");
			if (filter(favs, same).isEmpty()) {
				JsonObject f = new JsonObject();
				f.addProperty("memberId", member);
				f.addProperty("id", id);
				f.addProperty("menuId", str(item, "menuId"));
				favs.add(f);
				moveFirst(favs, f);
			}
		} else {
			for (JsonObject f : filter(favs, same))
				favs.remove(f);
		}
		return ok(summaryOf(item));
	}

	/** sendlike, sendpaikerlike, sendquestionlike: one like per member. */
	private JsonObject like(String id, String member) {
		JsonObject item = store.find("items", id);
		if (item == null)
			return fail("没有这条内容");
		if (user(member) == null)
			return fail("请先登录");
		JsonArray likes = array(item, "likeUids");
		if (likes.contains(new JsonPrimitive(member)))
			return fail("您已经赞过了");
		likes.add(member);
		return ok(summaryOf(item));
	}

	// ================================================================ posts of the users

	/** addmoments, addpaiker, addlocalcity: a new post; the answer's message is its id (uploads attach to it). */
	private JsonObject addPost(JsonObject q, String menuId, String categoryId) {
		JsonObject u = user(str(q, "memberId"));
		if (u == null)
			return fail("请先登录");
		String id = store.newId();
		JsonObject p = new JsonObject();
		p.addProperty("id", id);
		p.addProperty("menuId", menuId);
		p.addProperty("categoryId", categoryId == null ? "" : categoryId);
		p.addProperty("uid", str(u, "id"));
		p.addProperty("date", now());
		String kind = str(q, "type");
		JsonElement images = q.get("images");
		boolean pictures = images != null && images.isJsonArray() && images.getAsJsonArray().size() > 0;
		p.addProperty("contentType", kind != null ? kind : pictures ? "image" : "text");
		JsonObject tv = new JsonObject();
		if (!menuId.equals("moments") && !menuId.equals("paiker")) {
			p.addProperty("type", "imageAndtext");
			tv.addProperty("type", "localView");
			localFields(p, q);
		} else {
			p.addProperty("type", menuId.equals("paiker") ? "paiker" : "post");
			tv.addProperty("type", "post");
			p.addProperty("content", str(q, "content") == null ? "" : str(q, "content"));
			p.addProperty("title", str(q, "content") == null ? "" : str(q, "content"));
			p.addProperty("description", str(q, "content") == null ? "" : str(q, "content"));
		}
		p.add("targetView", tv);
		p.add("thumbUrls", uploadNames(id, q.get("images")));
		if (str(q, "videoUrl") != null && !str(q, "videoUrl").isEmpty())
			p.addProperty("videoUrl", id + "_" + str(q, "videoUrl"));
		if (!hasText(p, "content") && !hasText(p, "title") && p.getAsJsonArray("thumbUrls").size() == 0
				&& !p.has("videoUrl"))
			return fail("发表内容为空");
		store.list("items").add(p);
		moveFirst(store.list("items"), p);
		JsonObject a = ok(summaryOf(p));
		a.addProperty("message", id);
		return a;
	}

	/** deletemoments, deletepaiker, deletelocalcity: a post of that board (local city: a localView post). */
	private JsonObject deletePost(String id, String board) {
		JsonObject p = store.find("items", id);
		boolean local = p != null && p.has("targetView") && eq(p.getAsJsonObject("targetView"), "type", "localView");
		if (p == null || !(board.equals("localcity") ? local : eq(p, "menuId", board)))
			return fail("没有这条内容");
		store.list("items").remove(p);
		return ok(null);
	}

	/** The local city post's own fields, which the app splices in beside the known ones. */
	private static void localFields(JsonObject p, JsonObject q) {
		Set<String> known = Set.of("terminal", "mode", "id", "categoryId", "memberId", "images", "menuId");
		for (Map.Entry<String, JsonElement> e : q.entrySet()) {
			if (!known.contains(e.getKey()))
				p.add(e.getKey(), e.getValue().deepCopy());
		}
		if (!p.has("title") && p.has("content"))
			p.add("title", p.get("content").deepCopy());
	}

	private JsonObject updateLocal(JsonObject q) {
		JsonObject p = store.find("items", str(q, "id"));
		if (p == null)
			return fail("没有这条内容");
		if (!eq(p, "uid", str(q, "memberId")))
			return fail("只能修改自己的内容");
		localFields(p, q);
		if (str(q, "categoryId") != null)
			p.addProperty("categoryId", str(q, "categoryId"));
		JsonArray imgs = uploadNames(str(p, "id"), q.get("images"));
		if (imgs.size() > 0)
			p.add("thumbUrls", imgs);
		JsonObject a = ok(summaryOf(p));
		a.addProperty("message", str(p, "id"));
		return a;
	}

	/** The names a post's pictures get once uploaded (UploadImage sends them as ID_NAME). */
	private static JsonArray uploadNames(String id, JsonElement images) {
		JsonArray out = new JsonArray();
		if (images != null && images.isJsonArray()) {
			for (JsonElement e : images.getAsJsonArray())
				out.add(id + "_" + e.getAsString());
		}
		return out;
	}

	/** A file sent to /upload: kept as ID_NAME; an avatar becomes the member's head picture. */
	void uploaded(String id, String name, String category, byte[] file) {
		synchronized (store) {
			store.putFile(id + "_" + name, file);
			if ("avatar".equals(category)) {
				JsonObject u = store.find("users", id);
				if (u != null)
					u.addProperty("avatarImg", id + "_" + name);
			}
		}
	}

	// ================================================================ users

	private JsonObject login(JsonObject q) {
		JsonObject u = Store.find(store.list("users"), "name", str(q, "name"));
		if (u == null)
			u = Store.find(store.list("users"), "phone", str(q, "name"));
		if (u == null || !passwordMatches(u, str(q, "password")))
			return fail("用户名或密码错误");
		return account(u);
	}

	private JsonObject register(JsonObject q) {
		String name = str(q, "name"), pwd = str(q, "password");
		if (name == null || name.trim().isEmpty() || pwd == null || pwd.isEmpty())
			return fail("用户名和密码不能为空");
		if (Store.find(store.list("users"), "name", name) != null)
			return fail("用户名已被注册");
		String phone = str(q, "phone");
		if (phone != null && !phone.isEmpty() && Store.find(store.list("users"), "phone", phone) != null)
			return fail("手机号已被注册");
		JsonObject u = new JsonObject();
		u.addProperty("id", store.newId());
		u.addProperty("name", name);
		u.addProperty("password", pwd);
		u.addProperty("phone", phone == null ? "" : phone);
		u.addProperty("email", str(q, "email") == null ? "" : str(q, "email"));
		u.addProperty("signature", "");
		u.addProperty("credit", 0);
		u.addProperty("avatarImg", "");
		store.list("users").add(u);
		return account(u);
	}

	private JsonObject account(JsonObject u) {
		JsonObject a = new JsonObject();
		a.addProperty("status", "success");
		a.addProperty("message", "");
		for (String k : new String[] { "id", "name", "email", "phone", "signature", "avatarImg" })
			a.addProperty(k, str(u, k) == null ? "" : str(u, k));
		a.addProperty("credit", num(u, "credit"));
		return a;
	}

	/** The stored password may be written plain (data files) or as the MD5 the app sends. */
	private static boolean passwordMatches(JsonObject u, String sent) {
		String p = str(u, "password");
		return p != null && sent != null && (p.equals(sent) || md5(p).equalsIgnoreCase(sent));
	}

	/** fetchsmscode: a code for a registered phone, kept here and shown in the message (no SMS). */
	private JsonObject fetchCode(String phone) {
		if (phone == null || Store.find(store.list("users"), "phone", phone) == null)
			return fail("该手机号未注册");
		String code = String.format("%06d", Math.abs((phone + System.nanoTime()).hashCode()) % 1000000);
		smsCodes.put(phone, code);
		return ok(null, "验证码 " + code);
	}

	private JsonObject findPassword(JsonObject q) {
		JsonObject u = Store.find(store.list("users"), "phone", str(q, "phone"));
		if (u == null)
			return fail("该手机号未注册");
		if (str(q, "password") == null || str(q, "password").isEmpty())
			return fail("密码不能为空");
		u.addProperty("password", str(q, "password"));
		smsCodes.remove(str(q, "phone"));
		return ok(null, "密码已修改");
	}

	private JsonObject updateUser(String id, String key, String value) {
		JsonObject u = user(id);
		if (u == null)
			return fail("请先登录");
		u.addProperty(key, value == null ? "" : value);
		return ok(null);
	}

	/**
	 * personalcenter: the page of a person's centre. menuId "follows": whom they follow; "fans": who
	 * follows them (Follow items with the user); "moments": their posts; any other (the centre's
	 * "contentlist"): the person themself, with the asking member as toUser when they follow them.
	 */
	private JsonObject personalCenter(JsonObject q) {
		String person = hasText(q, "personalCenterMemberId") ? str(q, "personalCenterMemberId") : str(q, "memberId");
		String part = str(q, "menuId");
		if (user(person) == null)
			return fail("没有这个用户");
		List<JsonObject> l = new ArrayList<JsonObject>();
		if ("moments".equals(part)) {
			return page(views(filter(store.list("items"), i -> eq(i, "uid", person) && eq(i, "menuId", "moments"))), q);
		}
		if (!"fans".equals(part) && !"follows".equals(part)) {
			JsonObject r = new JsonObject();
			r.addProperty("id", person);
			r.addProperty("type", "user");
			r.addProperty("uid", person);
			r.addProperty("content", str(user(person), "signature"));
			String me = str(q, "memberId");
			if (!filter(store.list("userfollows"), f -> eq(f, "uid", me) && eq(f, "followUid", person)).isEmpty())
				r.addProperty("toUid", me);
			l.add(r);
			return page(views(l), q);
		}
		boolean fans = "fans".equals(part);
		for (JsonObject f : filter(store.list("userfollows"), f -> eq(f, fans ? "followUid" : "uid", person))) {
			JsonObject r = new JsonObject();
			String other = str(f, fans ? "uid" : "followUid");
			r.addProperty("id", other);
			r.addProperty("type", "user");
			r.addProperty("uid", other);
			JsonObject o = user(other);
			r.addProperty("content", o == null ? "" : str(o, "signature"));
			l.add(r);
		}
		return page(views(l), q);
	}

	/** followandunfollow: follows the member, or stops following when already following. */
	private JsonObject followUser(String uid, String other) {
		if (user(uid) == null)
			return fail("请先登录");
		if (user(other) == null || uid.equals(other))
			return fail("不能关注这个用户");
		JsonArray fs = store.list("userfollows");
		List<JsonObject> old = filter(fs, f -> eq(f, "uid", uid) && eq(f, "followUid", other));
		if (old.isEmpty()) {
			JsonObject f = new JsonObject();
			f.addProperty("uid", uid);
			f.addProperty("followUid", other);
			fs.add(f);
			return ok(null, "关注成功");
		}
		fs.remove(old.get(0));
		return ok(null, "已取消关注");
	}

	/** credit: adds the rule's credit to the member's. */
	private JsonObject credit(JsonObject q) {
		JsonObject u = user(str(q, "memberId"));
		JsonObject rule = Store.find(store.list("credit"), "actionType", str(q, "action"));
		if (u == null || rule == null)
			return fail("没有积分");
		u.addProperty("credit", num(u, "credit") + num(rule, "credit"));
		return ok(null, String.valueOf(num(u, "credit")));
	}

	/** Keeps a sent form (feedback...) in the list NAME; false when its required field is empty. */
	private boolean record(String name, JsonObject q, String required) {
		if (!hasText(q, required))
			return false;
		JsonObject r = q.deepCopy();
		r.addProperty("date", now());
		store.list(name).add(r);
		return true;
	}

	/** activitysignup: name and a phone of 11 digits, once per phone and activity. */
	private JsonObject signup(JsonObject q) {
		JsonObject item = store.find("items", str(q, "activityId"));
		String phone = str(q, "signupCellphone");
		if (item == null)
			return fail("没有这个活动");
		if (!hasText(q, "signupName"))
			return fail("请填写姓名");
		if (phone == null || !phone.matches("1\\d{10}"))
			return fail("手机号码不正确");
		if (str(q, "signupNumber") == null || !str(q, "signupNumber").matches("[1-9]\\d{0,2}"))
			return fail("人数不正确");
		JsonArray s = array(item, "signups");
		for (JsonElement e : s) {
			if (phone.equals(str(e.getAsJsonObject(), "signupCellphone")))
				return fail("该手机号已报名");
		}
		JsonObject r = q.deepCopy();
		r.remove("terminal");
		r.remove("mode");
		s.add(r);
		return ok(null, "报名成功");
	}

	// ================================================================ votes (in articles) and polls

	/** sendvote: the chosen option ids ("a|b"), once per member; answers the summary with the counts. */
	private JsonObject sendVote(JsonObject q) {
		JsonObject item = store.find("items", str(q, "id"));
		if (item == null || !item.has("vote"))
			return fail("没有这个投票");
		String member = str(q, "memberId");
		if (user(member) == null)
			return fail("请先登录");
		JsonObject vote = item.getAsJsonObject("vote");
		JsonArray voters = array(vote, "voters");
		if (voters.contains(new JsonPrimitive(member)))
			return fail("您已经投过票了");
		String chosen = str(q, "content");
		if (chosen == null || chosen.isEmpty())
			return fail("请选择投票");
		for (String id : chosen.split("\\|")) {
			JsonObject opt = Store.find(array(vote, "items"), "id", id);
			if (opt == null)
				return fail("没有这个选项");
			opt.addProperty("count", num(opt, "count") + 1);
		}
		voters.add(member);
		vote.addProperty("totalVote", num(vote, "totalVote") + 1);
		return ok(summaryOf(item));
	}

	private JsonObject voteView(JsonObject vote) {
		JsonObject v = vote.deepCopy();
		int total = 0;
		for (JsonElement e : array(v, "items"))
			total += num(e.getAsJsonObject(), "count");
		for (JsonElement e : array(v, "items")) {
			JsonObject o = e.getAsJsonObject();
			o.addProperty("percent", total == 0 ? 0 : Math.round(100f * num(o, "count") / total));
		}
		if (!v.has("flag"))
			v.addProperty("flag", true);
		v.remove("voters");
		return v;
	}

	/** A poll's candidates as list items, with their votes and rank; by rank, or matching a word. */
	private JsonArray candidates(JsonObject poll, String word, boolean byRank) {
		List<JsonObject> cs = new ArrayList<JsonObject>();
		for (JsonElement e : array(poll, "candidates"))
			cs.add(e.getAsJsonObject());
		List<JsonObject> ranked = new ArrayList<JsonObject>(cs);
		ranked.sort((a, b) -> num(b, "votes") - num(a, "votes"));
		JsonArray out = new JsonArray();
		for (JsonObject c : byRank ? ranked : cs) {
			String w = word == null ? "" : word.trim().toLowerCase();
			if (!w.isEmpty() && !has(c, "name", w) && !eq(c, "candidateId", word.trim()) && !has(c, "number", w))
				continue;
			out.add(candidateView(poll, c, ranked));
		}
		return out;
	}

	private JsonObject candidateView(JsonObject poll, JsonObject c, List<JsonObject> ranked) {
		JsonObject o = c.deepCopy();
		String cid = str(c, "candidateId");
		int rank = ranked.indexOf(c) + 1;
		o.addProperty("id", cid);
		o.addProperty("type", "candidate");
		o.addProperty("curVoteNumber", String.valueOf(num(c, "votes")));
		o.addProperty("rank", String.valueOf(rank));
		o.addProperty("dropNumber", rank == 1 ? "0" : String.valueOf(num(ranked.get(rank - 2), "votes") - num(c, "votes")));
		if (!o.has("thumbUrl") && o.has("thumbUrls") && o.getAsJsonArray("thumbUrls").size() > 0)
			o.add("thumbUrl", o.getAsJsonArray("thumbUrls").get(0));
		JsonObject tv = new JsonObject();
		tv.addProperty("id", str(poll, "id"));
		tv.addProperty("type", "candidate");
		tv.addProperty("menuId", "polling");
		tv.addProperty("pollingId", str(poll, "id"));
		tv.addProperty("candidateId", cid);
		o.add("targetView", tv);
		o.remove("voters");
		o.remove("votes");
		return o;
	}

	/** pollingrank and searchcandidate: the poll with its candidates (by rank, or matching the keyword). */
	private JsonObject pollSummary(String id, String word, boolean byRank) {
		JsonObject poll = store.find("items", id);
		if (poll == null || !poll.has("candidates"))
			return fail("没有这个投票活动");
		JsonObject s = summaryOf(poll);
		s.add("candidateItems", candidates(poll, word, byRank));
		return ok(s);
	}

	/** summary of one candidate of a poll (id is the poll, candidateId the candidate). */
	private JsonObject candidateSummary(JsonObject q) {
		JsonObject poll = store.find("items", str(q, "id"));
		JsonObject c = poll == null ? null : Store.find(array(poll, "candidates"), "candidateId", str(q, "candidateId"));
		if (c == null)
			return fail("没有这个候选人");
		List<JsonObject> ranked = new ArrayList<JsonObject>();
		for (JsonElement e : array(poll, "candidates"))
			ranked.add(e.getAsJsonObject());
		ranked.sort((a, b) -> num(b, "votes") - num(a, "votes"));
		JsonObject s = candidateView(poll, c, ranked);
		s.addProperty("id", str(poll, "id"));
		s.addProperty("candidateId", str(c, "candidateId"));
		encodeSummary(s, str(poll, "menuId"));
		for (String k : new String[] { "voteType", "voteStatus", "voteBeginTime", "voteEndTime" }) {
			if (poll.has(k) && !s.has(k))
				s.add(k, poll.get(k).deepCopy());
		}
		if (!s.has("imageUrls") && s.has("thumbUrl")) {
			JsonArray a = new JsonArray();
			a.add(s.get("thumbUrl").deepCopy());
			s.add("imageUrls", a);
		}
		return ok(s);
	}

	/** sendpolling: one vote per member (or device) and candidate a day; answers the new count and rank. */
	private JsonObject sendPolling(JsonObject q) {
		JsonObject poll = store.find("items", str(q, "id"));
		JsonObject c = poll == null ? null : Store.find(array(poll, "candidates"), "candidateId", str(q, "candidateId"));
		if (c == null)
			return fail("没有这个候选人");
		if ("2".equals(str(poll, "voteStatus")))
			return fail("投票已结束");
		String who = hasText(q, "memberId") ? str(q, "memberId") : str(q, "deviceId");
		if (who == null)
			return fail("请先登录");
		String key = who + "@" + new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		JsonArray voters = array(c, "voters");
		if (voters.contains(new JsonPrimitive(key)))
			return fail("今天已经为TA投过票了");
		voters.add(key);
		c.addProperty("votes", num(c, "votes") + 1);
		List<JsonObject> ranked = new ArrayList<JsonObject>();
		for (JsonElement e : array(poll, "candidates"))
			ranked.add(e.getAsJsonObject());
		ranked.sort((a, b) -> num(b, "votes") - num(a, "votes"));
		JsonObject v = candidateView(poll, c, ranked);
		JsonObject content = new JsonObject();
		for (String k : new String[] { "curVoteNumber", "rank", "dropNumber" })
			content.add(k, v.get(k));
		return ok(content, "投票成功");
	}

	// ================================================================ question desk

	/**
	 * homequestionlist (all questions, with the desk's video as gallery), latestquestionlist (the
	 * questions answered last), departmentdetail (a department as gallery, and its questions).
	 */
	private JsonObject questions(String mode, JsonObject q) {
		String dept = str(q, "departmentId");
		List<JsonObject> qs = filter(store.list("items"), i -> i.has("question")
				&& (!mode.equals("departmentdetail") || eq(i, "departmentId", dept)));
		if (mode.equals("latestquestionlist")) {
			// the questions answered, latest answer first
			qs = filter(qs, i -> !comments(str(i, "id")).isEmpty());
			qs.sort(Comparator.comparing((JsonObject i) -> str(comments(str(i, "id")).get(0), "date")).reversed());
		}
		JsonObject a = page(views(qs), q);
		JsonArray gallery = new JsonArray();
		if (mode.equals("departmentdetail")) {
			JsonObject d = store.find("items", dept);
			if (d != null)
				gallery.add(view(d));
		} else {
			for (JsonObject g : filter(store.list("items"), i -> eq(i, "menuId", "hangfeng") && slot(i).equals("gallery")))
				gallery.add(view(g));
		}
		a.getAsJsonObject("content").add("galleryItems", gallery);
		return a;
	}

	private JsonObject questionDetail(String id) {
		JsonObject item = store.find("items", id);
		if (item == null || !item.has("question"))
			return fail("没有这个问题");
		item.addProperty("clickCount", num(item, "clickCount") + 1);
		return ok(summaryOf(item));
	}

	private void questionView(JsonObject item, JsonObject s) {
		JsonObject qv = s.getAsJsonObject("question");
		qv.addProperty("responseCount", String.valueOf(comments(str(item, "id")).size()));
		qv.addProperty("likeCount", String.valueOf(array(item, "likeUids").size()));
		if (!qv.has("date"))
			qv.add("date", s.get("date"));
		JsonObject d = store.find("items", str(item, "departmentId"));
		if (d != null)
			s.addProperty("deptName", str(d, "title"));
	}

	/** publishquestion: a question to a department (from the desk form or the post screen). */
	private JsonObject publishQuestion(JsonObject q) {
		String text = str(q, "content");
		if (text == null || text.trim().isEmpty())
			return fail("请填写问题内容");
		JsonObject u = user(str(q, "memberId"));
		if (u == null)
			return fail("请先登录");
		String dept = hasText(q, "departmentId") ? str(q, "departmentId") : str(q, "dept_code");
		JsonObject d = store.find("items", dept);
		if (d == null)
			d = Store.find(store.list("items"), "code", dept);
		if (d == null || !eq(d, "type", "deptItem"))
			return fail("请选择部门");
		String id = store.newId();
		JsonObject it = new JsonObject();
		it.addProperty("id", id);
		JsonArray imgs = uploadNames(id, q.get("images"));
		String kind = str(q, "type") == null ? (imgs.size() > 0 ? "image" : "text") : str(q, "type");
		it.addProperty("menuId", "hangfeng");
		it.addProperty("categoryId", "question");
		it.addProperty("type", kind);
		it.addProperty("departmentId", str(d, "id"));
		it.addProperty("dept_code", str(d, "code"));
		it.addProperty("title", hasText(q, "title") ? str(q, "title") : text);
		it.addProperty("description", text);
		it.addProperty("content", text);
		it.addProperty("uid", str(u, "id"));
		it.addProperty("date", now());
		it.addProperty("response_status", "0");
		JsonObject tv = new JsonObject();
		tv.addProperty("type", "question");
		it.add("targetView", tv);
		JsonObject qv = new JsonObject();
		qv.addProperty("type", kind);
		qv.add("imageUrls", imgs);
		qv.addProperty("content", text);
		qv.addProperty("date", now());
		if (hasText(q, "videoUrl"))
			qv.addProperty("videoUrl", id + "_" + str(q, "videoUrl"));
		it.add("question", qv);
		it.add("thumbUrls", imgs.deepCopy());
		store.list("items").add(it);
		moveFirst(store.list("items"), it);
		JsonObject a = ok(summaryOf(it));
		a.addProperty("message", id);
		return a;
	}

	/** publishresponse: an answer to a question; the question counts as answered. */
	private JsonObject publishResponse(JsonObject q) {
		JsonObject item = store.find("items", str(q, "questionId"));
		if (item == null || !item.has("question"))
			return fail("没有这个问题");
		JsonObject copy = q.deepCopy();
		copy.addProperty("id", str(q, "questionId"));
		JsonObject a = sendFollow(copy);
		if ("success".equals(str(a, "status")))
			item.addProperty("response_status", "1");
		return a;
	}

	/** mode weather: the forecast of the app's own city (weather.json "city"), dated from today. */
	private JsonObject weather() {
		JsonObject w = store.object("weather");
		JsonElement d = w.getAsJsonObject("districts").get(str(w, "city"));
		if (d == null)
			return fail("没有天气");
		JsonObject c = new JsonObject();
		c.add("items", Outside.dated(d.getAsJsonObject().getAsJsonArray("items")));
		return ok(c);
	}

	/** The page a shared link opens (/share/MENU.html?id=ID or ?vod=ID): the item's title and text. */
	String sharePage(String id) {
		synchronized (store) {
			JsonObject item = item(id, null);
			if (item == null)
				return null;
			String text = hasText(item, "summary") ? str(item, "summary") : str(item, "description");
			return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(str(item, "title"))
					+ "</title></head><body><h1>" + esc(str(item, "title")) + "</h1><p>"
					+ esc(str(item, "date")) + "</p><div>" + (text == null ? "" : text) + "</div></body></html>";
		}
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	// ================================================================ programme guide

	/** GET /epg?channelId=C&day=D (and mode channelline): the programmes of a channel on a day. */
	String epg(String channel, String day) {
		synchronized (store) {
			return epgObject(channel, day).toString();
		}
	}

	/**
	 * A channel's daily schedule (epg.json: start "HH:mm", name) on today + day: each programme's
	 * start as "yyyy-MM-dd HH:mm", whether it has been on already (play: it can be replayed), and
	 * its replay part of the live address (ppt, until the next programme).
	 */
	private JsonObject epgObject(String channel, String day) {
		JsonElement ch = channel == null ? null : store.object("epg").get(channel);
		if (ch == null)
			return fail("没有这个频道");
		LocalDate date = LocalDate.now().plusDays(num(dayOf(day), "day"));
		JsonArray schedule = ch.getAsJsonArray();
		JsonArray programs = new JsonArray();
		for (int i = 0; i < schedule.size(); i++) {
			JsonObject s = schedule.get(i).getAsJsonObject();
			LocalDateTime start = date.atTime(LocalTime.parse(str(s, "start")));
			LocalDateTime end = i + 1 < schedule.size()
					? date.atTime(LocalTime.parse(str(schedule.get(i + 1).getAsJsonObject(), "start")))
					: date.plusDays(1).atStartOfDay();
			JsonObject p = s.deepCopy();
			p.addProperty("start", start.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
			p.addProperty("play", start.isBefore(LocalDateTime.now()));
			DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
			p.addProperty("ppt", ".m3u8?playseek=" + start.format(f) + "-" + end.format(f));
			programs.add(links(p));
		}
		JsonObject e = ok(null);
		e.add("programs", programs);
		return e;
	}

	private static JsonObject dayOf(String day) {
		JsonObject o = new JsonObject();
		o.addProperty("day", day == null ? "0" : day);
		return o;
	}

	// ================================================================ views of stored records

	private JsonObject user(String id) {
		return id == null ? null : store.find("users", id);
	}

	/** A user as the app's User bean. */
	private JsonObject userView(String id) {
		JsonObject u = user(id);
		if (u == null)
			return null;
		JsonObject v = new JsonObject();
		v.addProperty("uid", str(u, "id"));
		v.addProperty("uName", str(u, "name"));
		v.addProperty("uHead", str(u, "avatarImg"));
		return v;
	}

	/**
	 * A stored item or comment as the app reads it: its user (from uid), the user it answers (toUid),
	 * its likes and comment count, and its targetView (what a tap opens) with id and menuId filled in.
	 */
	private JsonObject view(JsonObject rec) {
		JsonObject v = rec.deepCopy();
		if (rec.has("uid"))
			add(v, "user", userView(str(rec, "uid")));
		if (rec.has("toUid"))
			add(v, "toUser", userView(str(rec, "toUid")));
		if (rec.has("likeUids") || (rec.has("menuId") && !rec.has("contentId"))) {
			JsonArray lu = new JsonArray();
			for (JsonElement e : array(rec.deepCopy(), "likeUids")) {
				JsonObject u = userView(e.getAsString());
				if (u != null)
					lu.add(u);
			}
			v.add("likeUser", lu);
			v.addProperty("likeCount", lu.size());
		}
		if (rec.has("menuId") && !rec.has("contentId")) {
			int n = comments(str(rec, "id")).size();
			v.addProperty("followCount", n);
			v.addProperty("responseCount", String.valueOf(n));
			JsonObject tv = rec.has("targetView") ? v.getAsJsonObject("targetView") : new JsonObject();
			if (!tv.has("id"))
				tv.addProperty("id", str(rec, "id"));
			if (!tv.has("menuId"))
				tv.addProperty("menuId", str(rec, "menuId"));
			v.add("targetView", tv);
		}
		if (rec.has("contentId") && !rec.has("targetView")) {
			JsonObject tv = new JsonObject();
			tv.addProperty("id", str(rec, "contentId"));
			tv.addProperty("menuId", str(rec, "menuId"));
			// the commented item's type, by which the app opens its detail screen
			JsonObject it = item(str(rec, "contentId"), str(rec, "menuId"));
			if (it != null && it.has("targetView") && it.getAsJsonObject("targetView").has("type"))
				tv.add("type", it.getAsJsonObject("targetView").get("type").deepCopy());
			v.add("targetView", tv);
		}
		if (rec.has("videoUrl") && !rec.has("fileSize")) {
			// a video post's size, by which the app tells a finished download
			byte[] video = store.file("media/" + str(rec, "videoUrl"));
			if (video != null)
				v.addProperty("fileSize", video.length);
		}
		if (!v.has("thumbUrl") && v.has("thumbUrls") && v.getAsJsonArray("thumbUrls").size() > 0)
			v.add("thumbUrl", v.getAsJsonArray("thumbUrls").get(0).deepCopy());
		if (rec.has("menuId") && !rec.has("contentId") && !rec.has("hotFollows")) {
			List<JsonObject> cs = comments(str(rec, "id"));
			v.add("hotFollows", views(cs.subList(0, Math.min(3, cs.size()))));
		}
		if (rec.has("signups"))
			v.addProperty("signupCount", rec.getAsJsonArray("signups").size());
		// what the server keeps for itself: who signed up, liked, voted
		v.remove("signups");
		v.remove("likeUids");
		v.remove("candidates");
		v.remove("vote");
		return links(v);
	}

	/** Addresses in the data written as paths on this server ("/files/...") get its address. */
	private <T extends JsonElement> T links(T e) {
		if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
				JsonElement v = en.getValue();
				if (v.isJsonPrimitive() && v.getAsString().startsWith("/files/"))
					en.setValue(new JsonPrimitive(base + v.getAsString()));
				else
					links(v);
			}
		} else if (e.isJsonArray()) {
			for (JsonElement x : e.getAsJsonArray())
				links(x);
		}
		return e;
	}

	private JsonArray views(List<JsonObject> l) {
		JsonArray a = new JsonArray();
		for (JsonObject o : l)
			a.add(view(o));
		return a;
	}

	/** An item by id, of this menu if one is given and it has one there. */
	private JsonObject item(String id, String menuId) {
		JsonArray items = store.list("items");
		for (JsonElement e : items) {
			JsonObject o = e.getAsJsonObject();
			if (eq(o, "id", id) && eq(o, "menuId", menuId))
				return o;
		}
		return Store.find(items, "id", id);
	}

	// ================================================================ answers and helpers

	private static JsonObject ok(JsonElement content) {
		return ok(content, "");
	}

	private static JsonObject ok(JsonElement content, String message) {
		JsonObject a = new JsonObject();
		a.addProperty("status", "success");
		a.addProperty("message", message);
		if (content != null)
			a.add("content", content);
		return a;
	}

	private static JsonObject fail(String message) {
		JsonObject a = new JsonObject();
		a.addProperty("status", "failure");
		a.addProperty("message", message);
		return a;
	}

	/** {"items":[...]} from a list (copied). */
	private static JsonObject items(JsonArray l) {
		JsonObject c = new JsonObject();
		c.add("items", l.deepCopy());
		return c;
	}

	private static int page(JsonObject q) {
		return Math.max(0, num(q, "currentPage"));
	}

	/** One page (currentPage from 0, pageSize, default 15) of a list, with currentPage and totalPage. */
	private static JsonObject page(JsonArray all, JsonObject q) {
		int size = num(q, "pageSize") > 0 ? num(q, "pageSize") : 15;
		int p = page(q);
		JsonArray items = new JsonArray();
		for (int i = p * size; i < Math.min(all.size(), (p + 1) * size); i++)
			items.add(all.get(i));
		JsonObject c = new JsonObject();
		c.add("items", items);
		JsonObject a = ok(c);
		a.addProperty("currentPage", p);
		a.addProperty("totalPage", (all.size() + size - 1) / size);
		return a;
	}

	private static List<JsonObject> filter(JsonArray a, Predicate<JsonObject> p) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : a) {
			if (e.isJsonObject() && p.test(e.getAsJsonObject()))
				out.add(e.getAsJsonObject());
		}
		return out;
	}

	private static List<JsonObject> filter(List<JsonObject> a, Predicate<JsonObject> p) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject o : a) {
			if (p.test(o))
				out.add(o);
		}
		return out;
	}

	private static boolean remove(JsonArray a, String id) {
		JsonObject o = Store.find(a, "id", id);
		return o != null && a.remove(o);
	}

	/** Puts e (already in a) first: newest first. */
	private static void moveFirst(JsonArray a, JsonElement e) {
		a.remove(e);
		JsonArray rest = new JsonArray();
		rest.addAll(a);
		while (a.size() > 0)
			a.remove(0);
		a.add(e);
		a.addAll(rest);
	}

	private static void add(JsonObject o, String key, JsonElement e) {
		if (e != null)
			o.add(key, e);
	}

	private static String slot(JsonObject i) {
		String s = str(i, "slot");
		return s == null ? "items" : s;
	}

	static boolean eq(JsonObject o, String key, String value) {
		return value != null && value.equals(str(o, key));
	}

	/** No category asked, or the item's categoryId (a string or a list) holds it. */
	private static boolean inCategory(JsonObject i, String cat) {
		return cat == null || cat.isEmpty() || inField(i, "categoryId", cat);
	}

	private static boolean inField(JsonObject i, String key, String value) {
		JsonElement e = i.get(key);
		if (e == null)
			return false;
		if (e.isJsonArray())
			return e.getAsJsonArray().contains(new JsonPrimitive(value));
		return value.equals(str(i, key));
	}

	private static boolean has(JsonObject o, String key, String lowerWord) {
		String s = str(o, key);
		return s != null && s.toLowerCase().contains(lowerWord);
	}

	private static boolean hasText(JsonObject o, String key) {
		String s = str(o, key);
		return s != null && !s.trim().isEmpty();
	}

	private static double parseDouble(String s) {
		try {
			return s == null ? 0 : Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Distance (degrees) from a point to a shop's commodity location; far when it has none. */
	private static double distance(JsonObject i, double lat, double lon) {
		JsonObject c = i.getAsJsonObject("commodity");
		if (c == null || str(c, "latitude") == null)
			return Double.MAX_VALUE;
		double dl = parseDouble(str(c, "latitude")) - lat, dn = parseDouble(str(c, "longitude")) - lon;
		return Math.sqrt(dl * dl + dn * dn);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The request JSON (read leniently: the app splices raw fragments into some of them). */
	private static JsonObject parse(String json) {
		try {
			JsonElement e = JsonParser.parseString(json);
			return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
		} catch (RuntimeException e) {
			return new JsonObject();
		}
	}
}
