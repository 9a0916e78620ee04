/*
 * Part of the CMS stand-in (see CmsServer): the calls to /mobile/index.php, keyed "controller/action", with the
 * JSON shapes that com.drabetro.api.Api / ApiTool and the model classes read. Lists answer
 * {"state":true,"time":"<seconds>","more":bool,"data":[..]} ten to a page; details {"state":true,"data":{..}};
 * a refused write {"state":false,"message":"<why>"}.
 */
package cms;

import static cms.CmsServer.SELF;
import static cms.CmsServer.arr;
import static cms.CmsServer.codes;
import static cms.CmsServer.db;
import static cms.CmsServer.fail;
import static cms.CmsServer.keep;
import static cms.CmsServer.md5;
import static cms.CmsServer.now;
import static cms.CmsServer.num;
import static cms.CmsServer.obj;
import static cms.CmsServer.ok;
import static cms.CmsServer.str;

import cms.CmsServer.Handler;
import cms.CmsServer.Part;
import cms.CmsServer.Req;
import cms.CmsServer.Resp;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Each handler is reached through API by its "controller/action" key. Handlers read and change the
 * shared db tree in place, so votes, counts, users and comments last as long as the process does.
 */
final class Cms {
	/**
	 * Empty until init() fills it, so init must run before any request is looked up.
	 */
	static final Map<String, Handler> API = new HashMap<>();
	/**
	 * Page size for content lists and for weibo pages; comment pages use 20 instead (see
	 * comments).
	 */
	private static final int PAGE = 10;
	/**
	 * Points at the same JsonObjects that sit in db's "contents", so counters written through it
	 * (votes, total, signed) are also seen in db.
	 */
	private static final Map<Integer, JsonObject> byId = new HashMap<>();
	/** Who already voted, answered, signed up, supported or reported: "vote:7001" -> userauths. */
	private static final Map<String, Set<String>> done = new HashMap<>();
	/**
	 * Shared by the SMS code and the vote picture code.
	 */
	private static final Random random = new Random();
	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus 1, since Calendar counts Sunday as 1.
	 */
	private static final String[] WEEK = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	/**
	 * The item index and the user auths are built before the handlers are registered, because the
	 * handlers read both.
	 */
	static void init() {
		for (JsonElement e : arr(db, "contents"))
			byId.put((int) num(e.getAsJsonObject(), "contentid"), e.getAsJsonObject());
		// Users stored without a userauth get one here, made from an md5 of their id and a random
		// UUID. Such a user can only be found by user() after a new login answer has handed out
		// this value.
		for (JsonElement e : arr(db, "users"))
			if (str(e.getAsJsonObject(), "userauth").isEmpty())
				e.getAsJsonObject().addProperty("userauth", md5("auth:" + num(e.getAsJsonObject(), "userid") + UUID.randomUUID()));

		// These actions hand back their db section unchanged inside the data() wrapper.
		API.put("index/splash", q -> data(db.get("splash")));
		API.put("index/app", q -> data(db.get("apps")));
		API.put("content/category", q -> data(db.get("categories")));
		API.put("baoliao/field", q -> data(db.get("brokefields")));
		API.put("weather/index", q -> data(db.get("cities")));
		API.put("weather/weather", Cms::weather);

		API.put("content/index", q -> list(q, news(q)));
		API.put("content/slide", q -> slides(news(q)));
		API.put("content/offline", Cms::offline);
		API.put("special/slide", q -> slides(kind(q, 10)));
		// Each pair is an action name and a modelid. The lambda keeps its own pair and parses it
		// on each call, so "video/index" lists only modelid 4 items, filtered further by
		// classifyid.
		String[][] lists = { { "picture", "2" }, { "video", "4" }, { "audio", "12" }, { "special", "10" }, { "vote", "8" },
				{ "survey", "9" }, { "activity", "7" }, { "live", "6" } };
		for (String[] l : lists)
			API.put(l[0] + "/index", q -> list(q, kind(q, Integer.parseInt(l[1]))));
		// A null kind list means any modelid, so article/content opens any item by contentid. Link
		// and event-live pages accept modelid 3 or 11.
		Object[][] details = { { "article/content", null }, { "link/content", new int[] { 3, 11 } },
				{ "eventlive/content", new int[] { 3, 11 } }, { "picture/content", new int[] { 2 } },
				{ "video/content", new int[] { 4 } }, { "audio/content", new int[] { 12 } }, { "live/content", new int[] { 6 } },
				{ "special/content", new int[] { 10 } }, { "vote/content", new int[] { 8 } },
				{ "survey/content", new int[] { 9 } }, { "activity/content", new int[] { 7 } } };
		for (Object[] d : details)
			API.put((String) d[0], q -> {
				// When d[1] is null, the cast passes a null varargs array to item(), which is the
				// any-kind case there.
				JsonObject o = item(q, (int[]) d[1]);
				return o == null ? fail("内容不存在或已删除") : data(view(o));
			});
		// The requested track comes first, then the other audio items of its classifyid, newest
		// first.
		API.put("audio/audio_list", q -> {
			JsonObject o = item(q, 12);
			if (o == null)
				return fail("内容不存在或已删除");
			JsonArray a = new JsonArray();
			a.add(view(o));
			// x != o compares identity. This works because select() returns the very objects held
			// in byId.
			select(x -> num(x, "modelid") == 12 && num(x, "classifyid") == num(o, "classifyid") && x != o)
					.forEach(x -> a.add(view(x)));
			return data(a);
		});
		API.put("activity/signup", q -> {
			JsonObject o = item(q, 7);
			return o == null ? fail("活动不存在") : data(obj("contentid", num(o, "contentid"), "modelid", 7, "title",
					str(o, "title"), "fields", arr(o, "fields")));
		});
		API.put("activity/add", Cms::signUp);
		API.put("survey/answer", Cms::answer);
		API.put("vote/vote_seccode", Cms::voteCode);
		API.put("vote/vote", Cms::vote);

		API.put("comment/index", Cms::comments);
		API.put("comment/comment", Cms::comment);
		API.put("comment/support", q -> mark(q, "supports", "support", "您已经顶过这条评论了", "顶成功"));
		API.put("comment/report", q -> mark(q, "reports", "report", "您已经举报过这条评论了", "举报成功，我们会尽快处理"));

		API.put("member/register", Cms::register);
		API.put("member/thirdparty", Cms::thirdParty);
		// The first user whose username, email or phone equals the given name decides the answer.
		// An empty name never matches. The stored password is compared ignoring case.
		API.put("member/login", q -> {
			String name = q.s("username");
			for (JsonElement e : arr(db, "users")) {
				JsonObject u = e.getAsJsonObject();
				if ((name.equals(str(u, "username")) || name.equals(str(u, "email")) || name.equals(str(u, "userphone")))
						&& !name.isEmpty())
					return str(u, "password").equalsIgnoreCase(q.s("password")) ? withUser("登录成功", u)
							: fail("用户名或密码错误");
			}
			return fail("用户名或密码错误");
		});
		// The mobile number must be 1 followed by ten digits. The code is zero-padded to six
		// digits (42 becomes "000042") and replaces any earlier code for that number. It is
		// printed to the console, not sent.
		API.put("member/sendmessage", q -> {
			String mobile = q.s("mobilenumber");
			if (!mobile.matches("1\\d{10}"))
				return fail("手机号码格式不正确");
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(mobile, code);
			System.out.println("CMS stand-in SMS to " + mobile + ": " + code);
			return ok("验证码已发送，请注意查收短信");
		});
		// The login check comes first. checkCode then removes the code only when it matches, so a
		// wrong guess leaves it usable.
		API.put("member/bindmobile", q -> {
			JsonObject u = user(q);
			String mobile = q.s("mobilenumber");
			if (u == null)
				return fail("请先登录");
			if (!checkCode(mobile, q.s("reg_mobile_code")))
				return fail("验证码错误");
			u.addProperty("userphone", mobile);
			u.addProperty("mobileauth", "1");
			JsonObject r = withUser("手机号绑定成功", u);
			r.addProperty("mobile", mobile);
			return r;
		});
		// Both username and email are matched ignoring case. The request is only recorded through
		// keep; nothing here changes the password.
		API.put("member/getpassword", q -> {
			JsonObject u = byName(q.s("username"));
			if (u == null || q.s("email").isEmpty() || !q.s("email").equalsIgnoreCase(str(u, "email")))
				return fail("用户名与邮箱不匹配");
			keep("password", obj("username", str(u, "username"), "email", str(u, "email")));
			return ok("重置密码的邮件已发送到您的邮箱");
		});
		// Only fields present in the request change. A field sent empty is set to empty, not left
		// alone.
		API.put("member/update", q -> {
			JsonObject u = user(q);
			if (u == null)
				return fail("请先登录");
			for (String k : new String[] { "usertruename", "usersex", "userbirthday", "userphone", "userqq", "useraddress" })
				if (q.p.containsKey(k))
					u.addProperty(k, q.s(k));
			return withUser("资料修改成功", u);
		});
		// file() falls back to any uploaded part, so a picture sent under another field name is
		// still taken.
		API.put("member/avatar", q -> {
			JsonObject u = user(q);
			Part f = file(q, "avatar");
			if (u == null)
				return fail("请先登录");
			if (f == null)
				return fail("请选择头像图片");
			u.addProperty("avatar", CmsServer.store("avatar", f));
			return withUser("头像上传成功", u);
		});
		API.put("upload/upload", q -> {
			Part f = file(q, "file1");
			if (f == null)
				return fail("没有收到上传的文件");
			String url = CmsServer.store("image", f);
			// The aid is the count of uploads recorded so far plus one, giving 1, 2, 3… in arrival
			// order.
			int aid = CmsServer.kept("upload").size() + 1;
			keep("upload", obj("aid", aid, "filename", f.filename, "url", url));
			return obj("state", true, "message", "上传成功", "data", obj("aid", aid, "filename", f.filename, "thumb", url, "url", url));
		});
		API.put("index/feedback", q -> {
			if (q.s("content").isEmpty())
				return fail("反馈内容不能为空");
			keep("feedback", obj("userauth", q.s("userauth"), "content", q.s("content"), "email", q.s("email"), "pic",
					q.s("pic"), "app_version", q.s("app_version"), "system_version", q.s("system_version")));
			return ok("感谢您的反馈，我们会认真处理");
		});
		// Either a title or a content is enough. Each field marked ismust 1 must then be filled
		// under the parameter named by its alias. All request parameters are stored as sent.
		API.put("baoliao/baoliao", q -> {
			if (q.s("content").isEmpty() && q.s("title").isEmpty())
				return fail("爆料内容不能为空");
			for (JsonElement e : arr(db, "brokefields")) {
				JsonObject f = e.getAsJsonObject();
				if (num(f, "ismust") == 1 && q.s(str(f, "alias")).isEmpty())
					return fail("请填写" + str(f, "name"));
			}
			keep("baoliao", CmsServer.GSON.toJsonTree(q.p).getAsJsonObject());
			return ok("爆料成功，感谢您的参与");
		});

		// The weibo account's user block is added beside the page, for the list header.
		API.put("weibo/index", q -> {
			List<JsonObject> all = weiboList(arr(db.getAsJsonObject("weibo"), "posts"), q.s("lastid"));
			JsonObject r = weiboPage(all);
			r.add("user", db.getAsJsonObject("weibo").get("user"));
			return r;
		});
		// Post ids are compared as strings here, while weiboList compares them as numbers.
		API.put("weibo/content", q -> {
			for (JsonElement e : arr(db.getAsJsonObject("weibo"), "posts"))
				if (str(e.getAsJsonObject(), "id").equals(q.s("id")))
					return data(weibo(e.getAsJsonObject()));
			return fail("微博不存在或已删除");
		});
		API.put("weibo/comments", q -> weiboPage(weiboList(weiboComments(q.s("id")), q.s("lastid"))));
	}

	// ---- content

	private static JsonObject data(JsonElement e) {
		// Every success answer carries "time" as a string of the current seconds.
		return obj("state", true, "time", String.valueOf(now()), "data", e);
	}

	/** The content items that pass, newest first. */
	private static List<JsonObject> select(Predicate<JsonObject> f) {
		// Sorted by sorttime descending. Ties put the higher contentid first: with equal sorttime,
		// item 9 comes before item 5.
		return byId.values().stream().filter(f).sorted(Comparator.comparingLong((JsonObject o) -> num(o, "sorttime"))
				.reversed().thenComparing(o -> -num(o, "contentid"))).collect(Collectors.toList());
	}

	/** News lists: by column (catid 0 or none: the headline column, all news), or by keyword (search). */
	private static Predicate<JsonObject> news(Req q) {
		// A non-empty keyword wins over catid and is matched as a plain substring of title plus
		// description. Items without a catid, which are not news, are never included.
		String key = q.s("keyword");
		int catid = q.i("catid", 0);
		return o -> o.has("catid") && (!key.isEmpty() ? (str(o, "title") + str(o, "description")).contains(key)
				: catid <= 0 || num(o, "catid") == catid);
	}

	/**
	 * A classifyid of 0 or below means every class of that modelid.
	 */
	private static Predicate<JsonObject> kind(Req q, int modelid) {
		int classifyid = q.i("classifyid", 0);
		return o -> num(o, "modelid") == modelid && (classifyid <= 0 || num(o, "classifyid") == classifyid);
	}

	/**
	 * Pages start at 1, and anything lower counts as 1. With 23 matches, page 3 takes indices 20
	 * to 22, and more is false because 30 is not below 23.
	 */
	private static JsonObject list(Req q, Predicate<JsonObject> f) {
		List<JsonObject> all = select(f);
		int page = Math.max(1, q.i("page", 1));
		JsonArray a = new JsonArray();
		for (int i = (page - 1) * PAGE; i < Math.min(all.size(), page * PAGE); i++)
			a.add(view(all.get(i)));
		return obj("state", true, "time", String.valueOf(now()), "more", page * PAGE < all.size(), "data", a);
	}

	/**
	 * Slides are not paged: every matching item flagged slide true is returned.
	 */
	private static JsonObject slides(Predicate<JsonObject> f) {
		JsonArray a = new JsonArray();
		select(f.and(o -> o.has("slide") && o.get("slide").getAsBoolean())).forEach(o -> a.add(view(o)));
		return data(a);
	}

	/** The item named by contentid, if it is of one of the kinds (null: any). */
	private static JsonObject item(Req q, int... modelids) {
		// A missing contentid reads as -1, which finds no item.
		JsonObject o = byId.get(q.i("contentid", -1));
		return o == null || modelids != null && Arrays.stream(modelids).noneMatch(m -> m == num(o, "modelid")) ? null : o;
	}

	/** The comment topic of an item: its own "topicid", else its contentid. */
	private static long topic(JsonObject o) {
		return o.has("topicid") ? num(o, "topicid") : num(o, "contentid");
	}

	/** An item as the app reads it: defaults, topic, share address, live counts and results. */
	private static JsonObject view(JsonObject o) {
		// The copy keeps the stored item free of the defaults and derived fields added below.
		// Defaults only fill keys the item lacks.
		JsonObject v = o.deepCopy();
		db.getAsJsonObject("itemDefaults").entrySet().forEach(e -> {
			if (!v.has(e.getKey()))
				v.add(e.getKey(), e.getValue());
		});
		long id = num(o, "contentid"), now = now();
		v.addProperty("topicid", topic(o));
		if (!v.has("shareurl"))
			v.addProperty("shareurl", SELF + "/share/" + id + ".html");
		v.addProperty("comments", arr(db, "comments").asList().stream()
				.filter(c -> num(c.getAsJsonObject(), "topicid") == topic(o)).count());
		// isend is present only on items that have an endtime, and is true once that time has
		// passed.
		if (o.has("endtime"))
			v.addProperty("isend", num(o, "endtime") < now);
		switch ((int) num(o, "modelid")) {
		case 1:
			// The page loads with ads.mobile.script as its base; the text loads that script (the text-size calls).
			v.add("ads", obj("mobile", obj("script", SELF + "/page/fontsize.js")));
			v.addProperty("content", "<script src=\"fontsize.js\"></script>" + str(o, "content"));
			break;
		case 7:
			v.addProperty("signed", num(o, "signed"));
			break;
		case 8:
			// Each option's percent has one decimal, from its share of all votes. With votes 1 and
			// 2 the total is 3, giving "33.3" and "66.7". A total of 0 gives "0" for every option.
			long total = 0;
			for (JsonElement e : arr(v, "option"))
				total += num(e.getAsJsonObject(), "votes");
			for (JsonElement e : arr(v, "option"))
				e.getAsJsonObject().addProperty("percent",
						total == 0 ? "0" : String.format("%.1f", num(e.getAsJsonObject(), "votes") * 100.0 / total));
			v.addProperty("total", total);
			break;
		case 9:
			v.addProperty("total", num(o, "total"));
			break;
		case 10:
			// Each section's contentids become full item views, in listed order, skipping ids not
			// in byId. The raw "sections" are then replaced by "data".
			JsonArray sections = new JsonArray();
			for (JsonElement e : arr(v, "sections")) {
				JsonArray items = new JsonArray();
				for (JsonElement c : arr(e.getAsJsonObject(), "contentids"))
					if (byId.containsKey(c.getAsInt()))
						items.add(view(byId.get(c.getAsInt())));
				sections.add(obj("catname", str(e.getAsJsonObject(), "catname"), "data", items));
			}
			v.remove("sections");
			v.add("data", sections);
			break;
		}
		return v;
	}

	/**
	 * A news column for offline reading, as a zip named in Content-Disposition: list.json (the column's list
	 * answer), slide.json (its slides), content/<contentid>.json (each item's detail answer), the pictures and
	 * media the answers link to at <host>/<path> (http://api.newsapp.example/media/a.png is
	 * api.newsapp.example/media/a.png), and the pictures inside article text at image/<name>, the text then
	 * naming them src="image/<name>".
	 */
	private static Resp offline(Req q) throws IOException {
		int catid = q.i("catid", 0);
		// This is the news predicate without a keyword: catid 0 or below packs every news item.
		Predicate<JsonObject> f = o -> o.has("catid") && (catid <= 0 || num(o, "catid") == catid);
		// A TreeMap gives the zip sorted entry names. A media path found twice is stored once, the
		// later write winning.
		Map<String, byte[]> entries = new TreeMap<>();
		JsonArray list = new JsonArray();
		for (JsonObject o : select(f)) {
			JsonObject v = view(o);
			list.add(v);
			JsonObject detail = v.deepCopy();
			if (detail.has("content")) {
				// Article text is rewritten only in the per-item detail copy. The list entry keeps
				// the original addresses, which the list scan below then also stores under host
				// plus path.
				Matcher m = Pattern.compile("src=\"http://[^/\"]+/media/([^\"]+)\"").matcher(str(detail, "content"));
				StringBuffer b = new StringBuffer();
				while (m.find()) {
					entries.put("image/" + m.group(1), CmsServer.media("/media/" + m.group(1)).body);
					// Each match is replaced in the text and its bytes are stored, so the detail
					// file and the zip agree on image/<path>.
					m.appendReplacement(b, "src=\"image/" + m.group(1) + "\"");
				}
				m.appendTail(b);
				detail.addProperty("content", b.toString());
			}
			entries.put("content/" + num(o, "contentid") + ".json", json(data(detail)));
		}
		entries.put("list.json", json(obj("state", true, "time", String.valueOf(now()), "more", false, "data", list)));
		entries.put("slide.json", json(slides(f)));
		// This scans the whole list answer, including item content, for media addresses. The path
		// stops at a quote, backslash, whitespace, angle bracket or apostrophe, so it ends where
		// the JSON string does.
		Matcher m = Pattern.compile("http://([A-Za-z0-9.-]+)(/media/[^\"\\\\\\s<>']+)")
				.matcher(new String(entries.get("list.json"), StandardCharsets.UTF_8));
		while (m.find())
			entries.put(m.group(1) + m.group(2), CmsServer.media(m.group(2)).body);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The stream must close before toByteArray, since closing writes the zip's closing
		// directory.
		try (ZipOutputStream z = new ZipOutputStream(out)) {
			for (Map.Entry<String, byte[]> e : entries.entrySet()) {
				z.putNextEntry(new ZipEntry(e.getKey()));
				z.write(e.getValue());
				z.closeEntry();
			}
		}
		Resp r = new Resp(200, "application/zip", out.toByteArray());
		r.headers.put("Content-Disposition", "attachment; filename=\"offline_" + catid + ".zip\"");
		return r;
	}

	private static byte[] json(JsonElement e) {
		return CmsServer.GSON.toJson(e).getBytes(StandardCharsets.UTF_8);
	}

	/** An HTML page: /page/<name>.html from the data file's pages (a script: /page/<name>.js), /share/<contentid>.html for an item. */
	static Resp page(String path) {
		// The name is the last path segment without .html or .htm: "/share/12.html" gives "12",
		// "/page/about.html" gives "about". "/page/fontsize.js" keeps "fontsize.js", so scripts
		// are keyed with their ".js" in pages.
		String name = path.replaceAll(".*/([^/]+?)(\\.html?)?$", "$1"), body = null;
		if (path.startsWith("/share/")) {
			// A share name that is not all digits, or an unknown id, falls through to the 404.
			JsonObject o = name.matches("\\d+") ? byId.get(Integer.parseInt(name)) : null;
			if (o != null)
				body = "<h3>" + str(o, "title") + "</h3><p>" + str(o, "description") + "</p>" + str(o, "content");
		} else if (db.getAsJsonObject("pages").has(name))
			body = str(db.getAsJsonObject("pages"), name);
		if (body == null)
			return new Resp(404, "text/html; charset=utf-8", "<h3>页面不存在</h3>".getBytes(StandardCharsets.UTF_8));
		if (name.endsWith(".js"))
			return new Resp(200, "application/javascript; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
		return new Resp(200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width\"></head><body>" + body + "</body></html>")
				.getBytes(StandardCharsets.UTF_8));
	}

	// ---- weather

	private static Object weather(Req q) {
		String id = q.s("weatherid"), city = q.s("cityname");
		// No city named yet (a first visit): the first city listed, where the real CMS locates the caller.
		if (id.isEmpty() && city.isEmpty())
			id = str(arr(arr(db, "cities").get(0).getAsJsonObject(), "citys").get(0).getAsJsonObject(), "weatherid");
		// A given weatherid picks the city by id; otherwise the given cityname picks it by name. A
		// match sets both values, and when several match the last one listed wins.
		for (JsonElement p : arr(db, "cities"))
			for (JsonElement c : arr(p.getAsJsonObject(), "citys"))
				if (!id.isEmpty() ? id.equals(str(c.getAsJsonObject(), "weatherid")) : city.equals(str(c.getAsJsonObject(), "name"))) {
					city = str(c.getAsJsonObject(), "name");
					id = str(c.getAsJsonObject(), "weatherid");
				}
		JsonObject all = db.getAsJsonObject("weather");
		// This fails when a name matched no city, or when no forecast is stored under the chosen
		// id.
		if (city.isEmpty() || !all.has(id))
			return fail("没有找到该城市的天气");
		JsonObject w = all.getAsJsonObject(id);
		Calendar cal = Calendar.getInstance();
		JsonObject d = obj("city", city, "weatherid", id, "data_now", new SimpleDateFormat("yyyy年M月d日").format(cal.getTime()), "data_y",
				str(w, "data_y"), "pm25", str(w, "pm25"), "refreshtime", new SimpleDateFormat("HH:mm").format(cal.getTime()));
		// week1 is today's weekday, week2 tomorrow's, and so on. A forecast shorter than i days
		// leaves weatherI, tempI and windI empty.
		for (int i = 1; i <= 6; i++) {
			d.addProperty("week" + i, WEEK[cal.get(Calendar.DAY_OF_WEEK) - 1]);
			cal.add(Calendar.DAY_OF_MONTH, 1);
			for (String k : new String[] { "weather", "temp", "wind" })
				d.addProperty(k + i, arr(w, k).size() >= i ? arr(w, k).get(i - 1).getAsString() : "");
		}
		// Missing picture numbers among the twelve are sent as 0.
		for (int i = 1; i <= 12; i++)
			d.addProperty("images" + i, arr(w, "images").size() >= i ? arr(w, "images").get(i - 1).getAsInt() : 0);
		return data(d);
	}

	// ---- weibo

	private static JsonArray weiboComments(String id) {
		// An unknown post id gets an empty array stored in db, so even a lookup adds an entry.
		JsonObject all = db.getAsJsonObject("weibo").getAsJsonObject("comments");
		if (!all.has(id))
			all.add(id, new JsonArray());
		return all.getAsJsonArray(id);
	}

	/**
	 * Works on a copy, adding the live comment count and, when the post names no user, the
	 * account's user.
	 */
	private static JsonObject weibo(JsonObject p) {
		JsonObject v = p.deepCopy();
		v.addProperty("comments", weiboComments(str(p, "id")).size());
		if (!v.has("user"))
			v.add("user", db.getAsJsonObject("weibo").get("user"));
		return v;
	}

	/** Posts or comments older than lastid (all when none), newest first. */
	private static List<JsonObject> weiboList(JsonArray a, String lastid) {
		// A lastid that is empty or not all digits gives 0, meaning from the newest. Order is by
		// numeric id, highest first.
		long last = lastid.matches("\\d+") ? Long.parseLong(lastid) : 0;
		return a.asList().stream().map(JsonElement::getAsJsonObject).filter(o -> last <= 0 || num(o, "id") < last)
				.sorted(Comparator.comparingLong((JsonObject o) -> num(o, "id")).reversed()).collect(Collectors.toList());
	}

	private static JsonObject weiboPage(List<JsonObject> all) {
		JsonArray a = new JsonArray();
		// Posts, recognised by having both text and from, are expanded through weibo(). Comments
		// are sent as stored.
		all.stream().limit(PAGE).forEach(o -> a.add(o.has("text") && o.has("from") ? weibo(o) : o));
		// lastid and lasttime are those of the last item shown, which the app sends back as lastid
		// for the next page. With 25 items that is the 10th, more is 1 and total is 25.
		JsonObject lastOne = all.isEmpty() ? new JsonObject() : all.get(Math.min(PAGE, all.size()) - 1);
		return obj("state", true, "total", all.size(), "lastid", str(lastOne, "id"), "lasttime", str(lastOne, "created"),
				"more", all.size() > PAGE ? 1 : 0, "data", a);
	}

	// ---- comments

	private static JsonObject commentById(long id) {
		for (JsonElement e : arr(db, "comments"))
			if (num(e.getAsJsonObject(), "commentid") == id)
				return e.getAsJsonObject();
		return null;
	}

	/**
	 * Only the top call passes withFollow true. "follow" is the parent's full view, nested up the
	 * chain. "followdata" lists the ancestors oldest first, each without follow. For 3 replying to
	 * 2 replying to 1, comment 3 gets follow = view of 2 and followdata [1, 2].
	 */
	private static JsonObject commentView(JsonObject c, boolean withFollow) {
		String created = str(c, "created");
		JsonObject v = obj("content", str(c, "content"), "commentid", num(c, "commentid"), "topicid", num(c, "topicid"),
				"followid", num(c, "followid"), "createdby", num(c, "createdby"), "status", 1, "istop", 0, "reports",
				num(c, "reports"), "sensitive", 0, "supports", num(c, "supports"), "ip", str(c, "ip"), "created", created,
				"date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(num(c, "created") * 1000)), "location",
				str(c, "location"), "nickname", str(c, "nickname"), "sorttime", created, "anonymous", num(c, "anonymous"),
				"photo", str(c, "photo"));
		// A writer the CMS could not place (no location kept) gets no location in the answer.
		if (str(c, "location").isEmpty())
			v.remove("location");
		JsonObject parent = withFollow && num(c, "followid") != 0 ? commentById(num(c, "followid")) : null;
		if (parent != null) {
			v.add("follow", commentView(parent, true));
			JsonArray chain = new JsonArray();
			// The walk stops at a comment whose followid is 0 or whose parent no longer exists.
			for (JsonObject p = parent; p != null; p = num(p, "followid") == 0 ? null : commentById(num(p, "followid")))
				chain.add(commentView(p, false));
			JsonArray oldestFirst = new JsonArray();
			for (int i = chain.size() - 1; i >= 0; i--)
				oldestFirst.add(chain.get(i));
			v.add("followdata", oldestFirst);
		}
		return v;
	}

	private static Object comments(Req q) {
		// Comments of one topic, highest commentid first, twenty to a page. more works as in
		// list().
		long topicid = q.i("topicid", 0);
		List<JsonObject> all = arr(db, "comments").asList().stream().map(JsonElement::getAsJsonObject)
				.filter(c -> num(c, "topicid") == topicid)
				.sorted(Comparator.comparingLong((JsonObject c) -> num(c, "commentid")).reversed()).collect(Collectors.toList());
		int page = Math.max(1, q.i("page", 1)), size = 20;
		JsonArray a = new JsonArray();
		for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++)
			a.add(commentView(all.get(i), true));
		return obj("state", true, "time", String.valueOf(now()), "more", page * size < all.size(), "data", a);
	}

	private static Object comment(Req q) {
		JsonObject cfg = db.getAsJsonObject("splash").getAsJsonObject("config").getAsJsonObject("comment");
		int topicid = q.i("topicid", 0), followid = q.i("followid", 0);
		boolean anonymous = q.i("anonymous", 0) == 1;
		JsonObject u = user(q), target = null;
		// The target is the item whose comment topic equals topicid; when several share a topic,
		// the last one seen wins.
		for (JsonObject o : byId.values())
			if (topic(o) == topicid)
				target = o;
		// The checks run in this order, so a closed comment section is reported before any problem
		// with the request itself.
		if (num(cfg, "isopen") == 0)
			return fail("评论功能已关闭");
		if (target == null)
			return fail("评论的内容不存在");
		if (target.has("allowcomment") && num(target, "allowcomment") == 0)
			return fail("该内容不允许评论");
		if (q.s("content").isEmpty())
			return fail("评论内容不能为空");
		if (u == null && num(cfg, "islogin") == 1)
			return fail("请先登录后再发表评论");
		if (followid != 0 && commentById(followid) == null)
			return fail("回复的评论不存在");
		// The new id is one above the highest stored: with ids 3 and 7 it is 8. With no comments
		// it is 1.
		long id = arr(db, "comments").asList().stream().mapToLong(c -> num(c.getAsJsonObject(), "commentid")).max().orElse(0) + 1;
		// A guest, or a user asking for anonymity, is stored as "网友" with createdby 0, anonymous 1
		// and no photo.
		boolean named = u != null && !anonymous;
		arr(db, "comments").add(obj("commentid", id, "topicid", topicid, "followid", followid, "content", q.s("content"),
				"nickname", named ? str(u, "username") : "网友", "createdby", named ? num(u, "userid") : 0, "anonymous",
				named ? 0 : 1, "photo", named ? str(u, "avatar") : "", "ip", q.ip, "location", location(q.ip), "created",
				String.valueOf(now())));
		return ok("评论发表成功");
	}

	/** Where the CMS places a writer by address: this machine's own addresses are the data's localPlace; others unknown. */
	static String location(String ip) {
		// Loopback addresses, and the address set in the cms.addr system property, map to
		// localPlace; any other address gives an empty location.
		return ip.matches("127\\..*|0:0:0:0:0:0:0:1|::1") || ip.equals(System.getProperty("cms.addr")) ? str(db, "localPlace") : "";
	}

	/** Support or report of a comment, once per user (or address, for a guest). */
	private static Object mark(Req q, String counter, String kind, String twice, String message) {
		JsonObject c = commentById(q.i("commentid", 0));
		if (c == null)
			return fail("评论不存在或已删除");
		// A guest is identified by address, so guests sharing one address count as one.
		String who = q.s("userauth").isEmpty() ? q.ip : q.s("userauth");
		// Set.add returns false when this user already marked this comment, which refuses the
		// second mark before the counter is touched.
		if (!done.computeIfAbsent(kind + ":" + num(c, "commentid"), k -> new HashSet<>()).add(who))
			return fail(twice);
		c.addProperty(counter, num(c, counter) + 1);
		return obj("state", true, "message", message, "data", obj("topicid", num(c, "topicid"), "commentid",
				num(c, "commentid"), "supports", num(c, "supports"), "report", num(c, "reports")));
	}

	// ---- votes, surveys, sign-ups

	private static Object voteCode(Req q) {
		if (item(q, 8) == null)
			return fail("投票不存在");
		// The session id is a UUID without dashes. It keys the four-digit, zero-padded code in
		// codes until a vote succeeds.
		String session = UUID.randomUUID().toString().replace("-", "");
		String code = String.format("%04d", random.nextInt(10000));
		codes.put(session, code);
		return data(obj("sessionid", session, "image", Base64.getEncoder().encodeToString(digits(code)), "colortxt",
				"请输入图中的四位数字"));
	}

	/** The code drawn in a 3x5 dot font, dark on light. */
	private static byte[] digits(String code) {
		// Each digit is a 3-wide, 5-tall glyph written row by row as 15 characters, where '1' is a
		// dark dot.
		String[] font = { "111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
				"111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111" };
		int s = 6;
		// Cells are 6 pixels square. Each digit takes 4 cells (3 plus a gap), with one cell of
		// margin around, so four digits give 17 by 7 cells, that is 102 by 42 pixels.
		return CmsServer.png((code.length() * 4 + 1) * s, 7 * s, (x, y) -> {
			// Pixel x 30 lies in cell 5, which gives cx 4, digit 1, column 0. The final column
			// cell, cx 16, gives d 4, which fails d < length and stays light.
			int cx = x / s - 1, cy = y / s - 1, d = cx / 4, col = cx % 4;
			boolean on = cx >= 0 && cy >= 0 && cy < 5 && d < code.length() && col < 3
					&& font[code.charAt(d) - '0'].charAt(cy * 3 + col) == '1';
			return on ? 0x203040 : 0xe8eef2;
		});
	}

	private static Object vote(Req q) {
		JsonObject o = item(q, 8);
		if (o == null)
			return fail("投票不存在");
		// Checks run in order: item, start, end, picture code, options, repeat. A wrong code
		// leaves the session's code in place, so the user can try again.
		if (num(o, "starttime") > now())
			return fail("投票尚未开始");
		if (num(o, "endtime") < now())
			return fail("投票已经结束");
		String code = codes.get(q.s("sessionid"));
		if (code == null || !code.equalsIgnoreCase(q.s("seccode")))
			return fail("验证码错误");
		// Accepts a JSON-like list or a plain list: "[\"3\", \"5\"]" and "3,5" both give 3 and 5.
		// Repeats are dropped.
		List<String> chosen = Arrays.stream(q.s("optionid").replaceAll("[\\[\\]\\s\"]", "").split(","))
				.filter(s -> !s.isEmpty()).distinct().collect(Collectors.toList());
		if (chosen.isEmpty())
			return fail("请选择投票选项");
		if (num(o, "maxoptions") > 0 && chosen.size() > num(o, "maxoptions"))
			return fail("最多只能选择" + num(o, "maxoptions") + "项");
		List<JsonObject> options = new ArrayList<>();
		for (String id : chosen) {
			JsonObject found = null;
			for (JsonElement e : arr(o, "option"))
				if (str(e.getAsJsonObject(), "optionid").equals(id))
					found = e.getAsJsonObject();
			if (found == null)
				return fail("投票选项不存在");
			options.add(found);
		}
		// Only a logged-in userauth is checked for a repeat vote, so guests can vote each time.
		if (!q.s("userauth").isEmpty() && done.computeIfAbsent("vote:" + num(o, "contentid"), k -> new HashSet<>())
				.contains(q.s("userauth")))
			return fail("您已经投过票了");
		done.computeIfAbsent("vote:" + num(o, "contentid"), k -> new HashSet<>()).add(q.s("userauth"));
		codes.remove(q.s("sessionid"));
		// Counts are raised on the option objects inside the stored item. The view sent back
		// already shows the new totals and percentages.
		options.forEach(x -> x.addProperty("votes", num(x, "votes") + 1));
		keep("vote", obj("contentid", num(o, "contentid"), "userauth", q.s("userauth"), "optionid", String.join(",", chosen)));
		return obj("state", true, "message", "投票成功", "data", view(o));
	}

	/** Checks form answers against the fields (need, options, limit); null when they pass, else why not. */
	private static String checkFields(Req q, JsonArray fields, JsonObject answers) {
		// Each field reads the parameter named after it. Accepted values, and any typed extras, go
		// into answers.
		for (JsonElement e : fields) {
			JsonObject f = e.getAsJsonObject();
			String name = str(f, "name"), value = q.s(name);
			// A typed answer in an option's own input (e.g. "other") stands for the choice, as the app sends it.
			for (JsonElement x : f.has("options") ? arr(f, "options") : new JsonArray())
				if (value.isEmpty() && x.getAsJsonObject().has("option")
						&& !q.s(str(x.getAsJsonObject().getAsJsonObject("option"), "name")).isEmpty())
					value = str(x.getAsJsonObject(), "value");
			if (value.isEmpty()) {
				if (num(f, "need") == 1)
					return "请填写：" + str(f, "text");
				continue;
			}
			if (f.has("options")) {
				// Every comma-separated value must be one of the options. A non-checkbox field
				// accepts one value, and a positive limit caps the count.
				List<String> values = Arrays.asList(value.split(","));
				for (String v : values)
					if (arr(f, "options").asList().stream().noneMatch(x -> str(x.getAsJsonObject(), "value").equals(v)))
						return str(f, "text") + "：选项不存在";
				if (!"checkbox".equals(str(f, "type")) && values.size() > 1 || num(f, "limit") > 0 && values.size() > num(f, "limit"))
					return str(f, "text") + "：选择的项数过多";
				for (JsonElement x : arr(f, "options"))
					if (x.getAsJsonObject().has("option")) {
						String extra = str(x.getAsJsonObject().getAsJsonObject("option"), "name");
						if (!q.s(extra).isEmpty())
							answers.addProperty(extra, q.s(extra));
					}
			}
			// A field with rule "mobile" must be 1 followed by ten digits.
			if ("mobile".equals(str(f, "rule")) && !value.matches("1\\d{10}"))
				return str(f, "text") + "格式不正确";
			answers.addProperty(name, value);
		}
		return null;
	}

	private static Object answer(Req q) {
		// Fields are checked before the repeat check, so an invalid answer from a repeat visitor
		// is reported as invalid.
		JsonObject o = item(q, 9), answers = new JsonObject();
		if (o == null)
			return fail("调查不存在");
		if (num(o, "starttime") > now())
			return fail("调查尚未开始");
		if (num(o, "endtime") < now())
			return fail("调查已经结束");
		if (num(o, "checklogined") == 1 && user(q) == null)
			return fail("请先登录后再参与调查");
		// The survey is full once total reaches maxanswers; a maxanswers of 0 or below means no
		// cap.
		if (num(o, "maxanswers") > 0 && num(o, "total") >= num(o, "maxanswers"))
			return fail("参与人数已满");
		String why = checkFields(q, arr(o, "questions"), answers);
		if (why != null)
			return fail(why);
		// Adding the userauth here both tests for and records the answer. Guests are not limited.
		if (!q.s("userauth").isEmpty() && !done.computeIfAbsent("survey:" + num(o, "contentid"), k -> new HashSet<>())
				.add(q.s("userauth")))
			return fail("您已经参与过本次调查了");
		o.addProperty("total", num(o, "total") + 1);
		keep("answer", obj("contentid", num(o, "contentid"), "userauth", q.s("userauth"), "answers", answers));
		return ok("提交成功，感谢您的参与");
	}

	private static Object signUp(Req q) {
		JsonObject o = item(q, 7), answers = new JsonObject();
		if (o == null)
			return fail("活动不存在");
		// Follows the same steps as answer(), using the sign-up window and maxpersons.
		if (num(o, "signstart") > now())
			return fail("报名尚未开始");
		if (num(o, "signend") < now())
			return fail("报名已经结束");
		if (num(o, "maxpersons") > 0 && num(o, "signed") >= num(o, "maxpersons"))
			return fail("报名人数已满");
		String why = checkFields(q, arr(o, "fields"), answers);
		if (why != null)
			return fail(why);
		if (!q.s("userauth").isEmpty() && !done.computeIfAbsent("signup:" + num(o, "contentid"), k -> new HashSet<>())
				.add(q.s("userauth")))
			return fail("您已经报过名了");
		o.addProperty("signed", num(o, "signed") + 1);
		keep("signup", obj("contentid", num(o, "contentid"), "userauth", q.s("userauth"), "fields", answers));
		return ok("报名成功");
	}

	// ---- members

	private static JsonObject user(Req q) {
		// An empty userauth never matches, even against a user stored with an empty one.
		String auth = q.s("userauth");
		for (JsonElement e : arr(db, "users"))
			if (!auth.isEmpty() && auth.equals(str(e.getAsJsonObject(), "userauth")))
				return e.getAsJsonObject();
		return null;
	}

	/**
	 * Usernames match ignoring case. An empty name finds no one.
	 */
	private static JsonObject byName(String name) {
		for (JsonElement e : arr(db, "users"))
			if (!name.isEmpty() && name.equalsIgnoreCase(str(e.getAsJsonObject(), "username")))
				return e.getAsJsonObject();
		return null;
	}

	private static JsonObject withUser(String message, JsonObject u) {
		JsonObject v = new JsonObject();
		// Only these fields are sent, never the password. A missing field is "" except mobileauth,
		// which is "0".
		for (String k : new String[] { "userid", "username", "userauth", "avatar", "email", "mobileauth", "userphone",
				"usertruename", "usersex", "userbirthday", "userqq", "useraddress" })
			v.add(k, u.has(k) ? u.get(k) : CmsServer.GSON.toJsonTree(k.equals("mobileauth") ? "0" : ""));
		return obj("state", true, "message", message, "data", v);
	}

	private static JsonObject newUser(String username) {
		// The new userid is one above the highest stored, and each new user gets a fresh userauth.
		long id = arr(db, "users").asList().stream().mapToLong(e -> num(e.getAsJsonObject(), "userid")).max().orElse(0) + 1;
		JsonObject u = obj("userid", id, "username", username, "userauth", md5("auth:" + id + UUID.randomUUID()),
				"mobileauth", "0");
		arr(db, "users").add(u);
		return u;
	}

	private static boolean checkCode(String mobile, String code) {
		// Codes are single-use: a match removes the code, while a miss keeps it.
		boolean right = !code.isEmpty() && code.equals(codes.get(mobile));
		if (right)
			codes.remove(mobile);
		return right;
	}

	private static Object register(Req q) {
		String name = q.s("username"), email = q.s("email"), mobile = q.s("mobile");
		if (name.isEmpty())
			return fail("用户名不能为空");
		// A password equal to the md5 of an empty string counts as empty.
		if (q.s("password").isEmpty() || q.s("password").equals(md5("")))
			return fail("密码不能为空");
		// The email needs one @ and a dot after it, with no spaces.
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
			return fail("邮箱格式不正确");
		if (byName(name) != null)
			return fail("用户名已存在");
		for (JsonElement e : arr(db, "users"))
			if (email.equalsIgnoreCase(str(e.getAsJsonObject(), "email")))
				return fail("该邮箱已被注册");
		// The phone code is checked only when reg_mobile_code is sent. A verified phone is then
		// bound with mobileauth "1".
		if (q.p.containsKey("reg_mobile_code") && !checkCode(mobile, q.s("reg_mobile_code")))
			return fail("验证码错误");
		JsonObject u = newUser(name);
		u.addProperty("password", q.s("password"));
		u.addProperty("email", email);
		if (q.p.containsKey("reg_mobile_code")) {
			u.addProperty("userphone", mobile);
			u.addProperty("mobileauth", "1");
		}
		return withUser("注册成功", u);
	}

	/** Sign-in through a third party (its openid as username): the account is made on the first visit. */
	private static Object thirdParty(Req q) {
		String openid = q.s("username");
		if (openid.isEmpty())
			return fail("第三方帐号信息不完整");
		// A returning openid logs straight in; the account details are not updated.
		for (JsonElement e : arr(db, "users"))
			if (openid.equals(str(e.getAsJsonObject(), "openid")))
				return withUser("登录成功", e.getAsJsonObject());
		String name = q.s("name").isEmpty() ? "用户" + openid : q.s("name");
		// A taken name gets "_" and the user count plus one: with 5 users, "name" becomes
		// "name_6".
		JsonObject u = newUser(byName(name) == null ? name : name + "_" + (arr(db, "users").size() + 1));
		u.addProperty("openid", openid);
		u.addProperty("usertruename", q.s("name"));
		u.addProperty("usersex", q.s("sex"));
		// A "birthday " parameter with a trailing space is read first, if present; otherwise
		// "birthday".
		u.addProperty("userbirthday", q.p.containsKey("birthday ") ? q.s("birthday ") : q.s("birthday"));
		u.addProperty("avatar", q.s("avatar"));
		return withUser("登录成功", u);
	}

	private static Part file(Req q, String name) {
		// Falls back to the first part the files map yields, or null when nothing was uploaded.
		return q.files.containsKey(name) ? q.files.get(name) : q.files.values().stream().findFirst().orElse(null);
	}

	/** The reader-report video upload (live.media.example): answers its id as video_uuid. */
	static Object videoUpload(Req q) {
		Part f = file(q, "Filedata");
		if (f == null)
			return obj("state", false, "message", "没有收到视频文件", "video_uuid", "");
		// The same UUID is answered as video_uuid and as data.id.
		String uuid = UUID.randomUUID().toString(), url = CmsServer.store("video", f);
		keep("video", obj("video_uuid", uuid, "url", url, "name", q.s("name"), "category_id", q.s("category_id")));
		return obj("state", true, "message", "上传成功", "video_uuid", uuid, "url", url, "data", obj("id", uuid));
	}
}
