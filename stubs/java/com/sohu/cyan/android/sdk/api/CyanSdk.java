/*
 * Stand-in for the Cyan (Changyan) comment SDK: a small client that makes the real HTTP calls to the
 * comment server at http://changyan.sohu.com (the CMS stand-in serves it on this machine) and answers the
 * listener on the main thread. Requests and answers (JSON, UTF-8):
 *
 * GET  /api/2/topic/load?client_id&topic_source_id&topic_url&topic_title&topic_category_id&page_size&page_no
 *      &order_by&sub_size&hot_size
 *      Finds the topic by (client_id, topic_source_id), creating it (with topic_title) when new.
 *      -> {"topic_id": 123, "cmt_sum": 2, "comments": [comment...]}   (first page, as below)
 * GET  /api/2/topic/comments?client_id&topic_id&page_size&page_no      (page_no from 1; called by Api)
 *      -> {"topic_id": 123, "cmt_sum": 2, "comments": [comment...]}
 *      comment = {"comment_id": 9, "content": "..", "create_time": 1700000000000 (ms), "support_count": 0,
 *                 "oppose_count": 0, "reply_count": 0, "top": false, "ip": "", "ip_location": "", "from": "",
 *                 "score": 0, "metadata": "", "passport": {"user_id": 0, "nickname": "..", "img_url": ""},
 *                 "comments": [replies, same shape], "attachments": []}   (passport: the poster)
 * POST /api/2/comment/submit   form fields: client_id, topic_id, content, reply_id (0 = a new comment, else
 *      the comment answered: the reply goes into that comment's "comments" and reply_count), attach_url, from,
 *      score, metadata, and either anonymous=1 and nickname (may be empty), or anonymous=0, isv_refer_id and
 *      nickname of the signed-in user (setAccountInfo).
 *      -> {"id": 10}
 * POST /api/2/comment/action   form fields: client_id, topic_id, comment_id, action_type ("ding": one more
 *      support_count) -> {"count": 1}   (the comment's new support_count)
 *
 * An error is any answer with HTTP status >= 400 or a non-zero "error_code"; "error_msg" then says why:
 *      {"error_code": 10, "error_msg": "..."}
 * setAccountInfo makes no call: it keeps the user, whose id and nickname go with submitComment.
 */
package com.sohu.cyan.android.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.CommentActionResp;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class CyanSdk {
	private static final String SERVER = "http://changyan.sohu.com";
	private static CyanSdk instance;
	private static String clientId = "";
	private final Handler main = new Handler(Looper.getMainLooper());
	private AccountInfo account;

	public enum CommentActionType {
		DING
	}

	private interface Parser<T> {
		T parse(JSONObject j) throws JSONException;
	}

	public static synchronized CyanSdk getInstance(Context context) {
		if (instance == null)
			instance = new CyanSdk();
		return instance;
	}

	/** The app's Changyan id (client_id of every request). */
	public static void register(Context context, String appId, String appKey) {
		clientId = appId == null ? "" : appId;
	}

	public AccountInfo getAccountInfo() {
		return account;
	}

	public void setAccountInfo(AccountInfo info, final CallBack callBack) {
		account = info;
		main.post(callBack::success);
	}

	public void loadTopic(String topicSourceId, String topicUrl, String topicTitle, String topicCategoryId,
			int pageSize, int pageNo, String orderBy, int subSize, int hotSize,
			CyanRequestListener<TopicLoadResp> listener) {
		Map<String, String> p = params();
		p.put("topic_source_id", topicSourceId);
		p.put("topic_url", topicUrl);
		p.put("topic_title", topicTitle);
		p.put("topic_category_id", topicCategoryId);
		p.put("page_size", "" + pageSize);
		p.put("page_no", "" + pageNo);
		p.put("order_by", orderBy);
		p.put("sub_size", "" + subSize);
		p.put("hot_size", "" + hotSize);
		call(false, "/api/2/topic/load", p, j -> {
			TopicLoadResp r = new TopicLoadResp();
			r.topic_id = j.getLong("topic_id");
			return r;
		}, listener);
	}

	public void submitComment(long topicId, String content, long replyId, String attachUrl, int from, int score,
			String metadata, CyanRequestListener<SubmitResp> listener) throws CyanException {
		if (account == null)
			throw new CyanException(-1, "请先登录");
		Map<String, String> p = submitParams(topicId, content, replyId, attachUrl, from, score, metadata);
		p.put("anonymous", "0");
		p.put("isv_refer_id", account.isv_refer_id);
		p.put("nickname", account.nickname);
		submit(p, listener);
	}

	public void anonymousSubmitComment(long topicId, String content, long replyId, String attachUrl, int from,
			int score, String metadata, String nickname, CyanRequestListener<SubmitResp> listener)
			throws CyanException {
		Map<String, String> p = submitParams(topicId, content, replyId, attachUrl, from, score, metadata);
		p.put("anonymous", "1");
		p.put("nickname", nickname);
		submit(p, listener);
	}

	public void commentAction(long topicId, long commentId, CommentActionType type,
			CyanRequestListener<CommentActionResp> listener) {
		Map<String, String> p = params();
		p.put("topic_id", "" + topicId);
		p.put("comment_id", "" + commentId);
		p.put("action_type", type.name().toLowerCase());
		call(true, "/api/2/comment/action", p, j -> {
			CommentActionResp r = new CommentActionResp();
			r.count = j.getInt("count");
			return r;
		}, listener);
	}

	private Map<String, String> submitParams(long topicId, String content, long replyId, String attachUrl, int from,
			int score, String metadata) {
		Map<String, String> p = params();
		p.put("topic_id", "" + topicId);
		p.put("content", content);
		p.put("reply_id", "" + replyId);
		p.put("attach_url", attachUrl);
		p.put("from", "" + from);
		p.put("score", "" + score);
		p.put("metadata", metadata);
		return p;
	}

	private void submit(Map<String, String> p, CyanRequestListener<SubmitResp> listener) {
		call(true, "/api/2/comment/submit", p, j -> {
			SubmitResp r = new SubmitResp();
			r.id = j.getLong("id");
			return r;
		}, listener);
	}

	private static Map<String, String> params() {
		Map<String, String> p = new LinkedHashMap<String, String>();
		p.put("client_id", clientId);
		return p;
	}

	/** Sends the request on its own thread; parses the answer and calls the listener on the main thread. */
	private <T> void call(final boolean post, final String path, final Map<String, String> params,
			final Parser<T> parser, final CyanRequestListener<T> listener) {
		new Thread(() -> {
			try {
				StringBuilder q = new StringBuilder();
				for (Map.Entry<String, String> e : params.entrySet())
					q.append(q.length() == 0 ? "" : "&").append(e.getKey()).append('=')
							.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
				HttpURLConnection c = (HttpURLConnection) new URL(SERVER + path + (post ? "" : "?" + q))
						.openConnection();
				c.setConnectTimeout(15000);
				c.setReadTimeout(15000);
				if (post) {
					c.setRequestMethod("POST");
					c.setDoOutput(true);
					c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = c.getOutputStream();
					out.write(q.toString().getBytes("UTF-8"));
					out.close();
				}
				int code = c.getResponseCode();
				InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
				ByteArrayOutputStream bo = new ByteArrayOutputStream();
				if (in != null) {
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0;)
						bo.write(buf, 0, n);
					in.close();
				}
				c.disconnect();
				String body = bo.toString("UTF-8");
				JSONObject j = body.trim().startsWith("{") ? new JSONObject(body) : new JSONObject();
				if (code >= 400 || j.optInt("error_code", 0) != 0)
					throw new CyanException(j.optInt("error_code", code), j.optString("error_msg", "HTTP " + code));
				final T resp = parser.parse(j);
				main.post(() -> listener.onRequestSucceeded(resp));
			} catch (CyanException e) {
				main.post(() -> listener.onRequestFailed(e));
			} catch (Exception e) {
				main.post(() -> listener.onRequestFailed(new CyanException(-1, e.toString())));
			}
		}).start();
	}
}
