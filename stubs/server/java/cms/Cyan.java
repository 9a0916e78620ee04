/*
 * Part of the CMS stand-in (see CmsServer): the Cyan (Changyan) comment server at changyan.sohu.com/api/2/..,
 * answering what the Cyan SDK stand-in (stubs/java/com/sohu/cyan/android/sdk/api/CyanSdk) and Api send:
 * topic/load, topic/comments -> {"topic_id","cmt_sum","comments":[..]}; comment/submit -> {"id"};
 * comment/action -> {"count"}; a refusal -> {"error_code":n,"error_msg":".."}.
 */
package cms;

import static cms.CmsServer.arr;
import static cms.CmsServer.db;
import static cms.CmsServer.num;
import static cms.CmsServer.obj;
import static cms.CmsServer.str;

import cms.CmsServer.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

final class Cyan {
	/** topic_id -> {topic_id, topic_source_id, title, comments: [first-level comments, replies inside them]} */
	private static final Map<Long, JsonObject> topics = new LinkedHashMap<>();
	private static final Map<Long, JsonObject> comments = new HashMap<>();
	private static long lastTopic = 100, lastComment = 1000;

	static void init() {
		for (JsonElement e : arr(db, "cyan")) {
			JsonObject seed = e.getAsJsonObject(), t = topic(str(seed, "topic_source_id"), str(seed, "title"));
			for (JsonElement c : arr(seed, "comments"))
				add(t, null, str(c.getAsJsonObject(), "content"), str(c.getAsJsonObject(), "nickname"), "", "");
		}
	}

	static Object handle(Req q) {
		switch (q.path) {
		case "/api/2/topic/load": {
			String source = q.s("topic_source_id");
			if (source.isEmpty())
				return error(10, "缺少话题来源编号");
			JsonObject t = null;
			for (JsonObject x : topics.values())
				if (source.equals(str(x, "topic_source_id")))
					t = x;
			return page(t != null ? t : topic(source, q.s("topic_title")), q);
		}
		case "/api/2/topic/comments": {
			JsonObject t = topics.get(id(q, "topic_id"));
			return t == null ? error(10, "话题不存在") : page(t, q);
		}
		case "/api/2/comment/submit": {
			JsonObject t = topics.get(id(q, "topic_id")), parent = comments.get(id(q, "reply_id"));
			if (t == null)
				return error(10, "话题不存在");
			if (q.s("content").isEmpty())
				return error(11, "评论内容不能为空");
			if (id(q, "reply_id") != 0 && parent == null)
				return error(12, "回复的评论不存在");
			boolean anonymous = "1".equals(q.s("anonymous"));
			String nickname = q.s("nickname").isEmpty() ? "畅言网友" : q.s("nickname");
			JsonObject c = add(t, parent, q.s("content"), nickname, anonymous ? "" : q.s("isv_refer_id"), q.ip);
			c.addProperty("metadata", q.s("metadata"));
			c.addProperty("score", id(q, "score"));
			if (!q.s("attach_url").isEmpty())
				arr(c, "attachments").add(obj("type", 1, "url", q.s("attach_url"), "info", ""));
			return obj("id", num(c, "comment_id"));
		}
		case "/api/2/comment/action": {
			JsonObject c = comments.get(id(q, "comment_id"));
			if (c == null)
				return error(12, "评论不存在");
			c.addProperty("support_count", num(c, "support_count") + 1);
			return obj("count", num(c, "support_count"));
		}
		default:
			return CmsServer.json(404, error(404, "接口不存在"));
		}
	}

	private static long id(Req q, String k) {
		try {
			return Long.parseLong(q.s(k));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static JsonObject error(int code, String message) {
		return obj("error_code", code, "error_msg", message);
	}

	private static JsonObject topic(String source, String title) {
		JsonObject t = obj("topic_id", ++lastTopic, "topic_source_id", source, "title", title, "comments", new JsonArray());
		topics.put(lastTopic, t);
		return t;
	}

	/** A new comment; a reply goes into the answered comment's "comments" and counts in its reply_count. */
	private static JsonObject add(JsonObject t, JsonObject parent, String content, String nickname, String referId, String ip) {
		long userId = referId.matches("\\d+") ? Long.parseLong(referId) : 0;
		JsonObject c = obj("comment_id", ++lastComment, "content", content, "create_time", java.time.Instant.now().toEpochMilli(),
				"support_count", 0, "oppose_count", 0, "reply_count", 0, "top", false, "ip", ip, "ip_location", Cms.location(ip),
				"from", "", "score", 0, "metadata", "", "passport", obj("user_id", userId, "nickname", nickname, "img_url", "",
						"isv_refer_id", referId),
				"comments", new JsonArray(), "attachments", new JsonArray());
		comments.put(lastComment, c);
		if (parent != null) {
			arr(parent, "comments").add(c);
			parent.addProperty("reply_count", num(parent, "reply_count") + 1);
		} else
			arr(t, "comments").add(c);
		t.addProperty("cmt_sum", num(t, "cmt_sum") + 1);
		return c;
	}

	/** One page of a topic's first-level comments, newest first (page_no from 1). */
	private static JsonObject page(JsonObject t, Req q) {
		int size = q.i("page_size", 30) > 0 ? q.i("page_size", 30) : 30, no = Math.max(1, q.i("page_no", 1));
		JsonArray all = arr(t, "comments"), a = new JsonArray();
		for (int i = all.size() - 1 - (no - 1) * size; i >= 0 && i > all.size() - 1 - no * size; i--)
			a.add(all.get(i));
		return obj("topic_id", num(t, "topic_id"), "cmt_sum", num(t, "cmt_sum"), "comments", a);
	}
}
