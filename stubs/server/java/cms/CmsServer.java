/*
 * Stand-in for the news CMS server that the app is a client of (hosts api.newsapp.example,
 * api.newsportal.example, api.news.example, live.media.example, changyan.sohu.com for the Cyan comments, and
 * maps.google.cn for the reverse geocoding), which can't be had here. A small HTTP server on 127.0.0.1 (address:
 * "cms.addr"; port: "cms.port", default 80); the JVM points those host names here with
 * -Djdk.net.hosts.file=stubs/hosts. It serves:
 *   /mobile/index.php?app=..&controller=..&action=..  the CMS calls (table in Cms), JSON {"state":..,"data":..}
 *   /api/2/...                                         the Cyan comment server (Cyan)
 *   /api/service/media/vms_videos/upload               the video upload of the reader reports (Cms)
 *   /maps/api/geocode/json?latlng=LAT,LON              reverse geocoding: the nearest kept place within 3 km (geocode)
 *   /media/<name>                                      uploaded files, else placeholders made here: a PNG of one
 *                                                      solid colour, a silent WAV, bytes typed video/mp4, an HLS list
 *   /page/<name>.html, /share/<contentid>.html         plain HTML pages (agreement, links, share pages), and the
 *                                                      articles' text-size script /page/fontsize.js
 *   /kept/<kind>                                       the kept writes of one kind that no read of the app shows
 *                                                      (reports, uploads, feedback..), for tests in other class loaders
 * Content is seeded from stubs/cms-data.json (or the file named by system property "cms.data"); every write is
 * kept in memory for the life of the JVM and shown by later reads.
 */
package cms;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class CmsServer {
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final String SELF = "http://api.newsapp.example";
	/** The data file's content; writes change it in place. */
	static JsonObject db;
	/** Writes that no read of the app shows again (feedback, reports, uploads, sign-ups, answers, votes). */
	private static final Map<String, List<JsonObject>> kept = new HashMap<>();
	/** Codes the server made: SMS codes by mobile number, vote picture codes by session id. */
	static final Map<String, String> codes = new HashMap<>();
	/** Uploaded files by path (/media/upload/..). */
	static final Map<String, byte[]> uploads = new HashMap<>();
	private static final Map<String, byte[]> made = new HashMap<>();
	private static boolean started;

	/** One request: its query and form fields together in p, uploaded files in files. */
	static final class Req {
		final String method, path, ip;
		final Map<String, String> p = new LinkedHashMap<>();
		final Map<String, Part> files = new LinkedHashMap<>();

		Req(String method, String path, String ip) {
			this.method = method;
			this.path = path;
			this.ip = ip;
		}

		String s(String k) {
			String v = p.get(k);
			return v == null ? "" : v.trim();
		}

		int i(String k, int def) {
			try {
				return Integer.parseInt(s(k));
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}

	static final class Part {
		final String filename, type;
		final byte[] bytes;

		Part(String filename, String type, byte[] bytes) {
			this.filename = filename;
			this.type = type;
			this.bytes = bytes;
		}
	}

	/** A raw answer (files, pages); handlers return a JsonElement for a JSON answer. */
	static final class Resp {
		final int status;
		final String type;
		final byte[] body;
		final Map<String, String> headers = new HashMap<>();

		Resp(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	interface Handler {
		Object handle(Req q) throws Exception;
	}

	/**
	 * Starts the server once per JVM (daemon threads). A later call, also one from another class loader of the
	 * same JVM (Robolectric's), finds the port taken by the earlier start and returns.
	 */
	public static synchronized void start() {
		int port = Integer.getInteger("cms.port", 80);
		String addr = System.getProperty("cms.addr", "127.0.0.1");
		String mark = "cms.server." + port;
		if (started || System.getProperty(mark) != null)
			return;
		try {
			load();
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(addr), port), 50);
			server.createContext("/", CmsServer::serve);
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "cms-server");
				t.setDaemon(true);
				return t;
			}));
			// The dispatcher thread takes its daemon flag from the thread that starts it.
			Thread starter = new Thread(server::start);
			starter.setDaemon(true);
			starter.start();
			starter.join();
			System.out.println("CMS stand-in on " + addr + ":" + port);
		} catch (BindException e) {
			System.out.println("CMS stand-in: port " + port + " already served");
		} catch (Exception e) {
			throw new IllegalStateException("CMS stand-in could not start: " + e, e);
		}
		started = true;
		System.setProperty(mark, "started");
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		new CountDownLatch(1).await();
	}

	/** The code the server made for a mobile number (SMS) or a vote session: what the user reads off. */
	public static synchronized String code(String key) {
		return codes.get(key);
	}

	/** The kept writes of one kind: feedback, baoliao, upload, video, signup, answer, vote. */
	public static synchronized List<JsonObject> kept(String kind) {
		return new ArrayList<>(kept.getOrDefault(kind, Collections.emptyList()));
	}

	static void keep(String kind, JsonObject o) {
		o.addProperty("created", now());
		kept.computeIfAbsent(kind, k -> new ArrayList<>()).add(o);
	}

	private static void load() throws IOException {
		String name = System.getProperty("cms.data");
		File f = name != null ? new File(name) : null;
		for (File d = new File(System.getProperty("user.dir")).getAbsoluteFile(); f == null && d != null; d = d.getParentFile())
			if (new File(d, "stubs/cms-data.json").isFile())
				f = new File(d, "stubs/cms-data.json");
		if (f == null)
			throw new IOException("stubs/cms-data.json not found from " + System.getProperty("user.dir"));
		db = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
		Cms.init();
		Cyan.init();
	}

	private static void serve(HttpExchange ex) throws IOException {
		Resp r;
		try {
			Req q = request(ex);
			Object out;
			synchronized (CmsServer.class) {
				out = route(q);
			}
			r = out instanceof Resp ? (Resp) out : json(200, (JsonElement) out);
		} catch (Exception e) {
			e.printStackTrace();
			r = json(500, obj("state", false, "message", "服务器错误：" + e));
		}
		ex.getResponseHeaders().set("Content-Type", r.type);
		r.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
		boolean head = "HEAD".equals(ex.getRequestMethod());
		ex.sendResponseHeaders(r.status, head ? -1 : r.body.length == 0 ? -1 : r.body.length);
		if (!head && r.body.length > 0)
			try (OutputStream o = ex.getResponseBody()) {
				o.write(r.body);
			}
		ex.close();
	}

	private static Object route(Req q) throws Exception {
		String path = q.path;
		if (path.endsWith("/index.php")) {
			String key = q.s("controller") + "/" + q.s("action");
			Handler h = Cms.API.get(key);
			return h == null ? json(404, fail("接口不存在：" + key)) : h.handle(q);
		}
		if (path.startsWith("/api/2/"))
			return Cyan.handle(q);
		if (path.equals("/api/service/media/vms_videos/upload"))
			return Cms.videoUpload(q);
		if (path.equals("/maps/api/geocode/json"))
			return geocode(q.s("latlng"));
		if (path.startsWith("/media/"))
			return media(path);
		if (path.startsWith("/page/") || path.startsWith("/share/"))
			return Cms.page(path);
		if (path.startsWith("/kept/"))
			return json(200, GSON.toJsonTree(kept(path.substring(6))));
		return json(404, fail("没有这个地址：" + path));
	}

	private static Req request(HttpExchange ex) throws IOException {
		Req q = new Req(ex.getRequestMethod(), ex.getRequestURI().getPath(),
				ex.getRemoteAddress().getAddress().getHostAddress());
		form(ex.getRequestURI().getRawQuery(), q.p);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (type.startsWith("multipart/form-data"))
			multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim(), q);
		else if (body.length > 0)
			form(new String(body, StandardCharsets.UTF_8), q.p);
		return q;
	}

	private static void form(String s, Map<String, String> into) {
		if (s == null || s.isEmpty())
			return;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			if (!k.isEmpty())
				into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	/** Splits a multipart/form-data body: fields go into p, files (parts with a filename) into files. */
	private static void multipart(byte[] b, String boundary, Req q) {
		byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(b, sep, 0);
		while (at >= 0) {
			int start = at + sep.length;
			if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-')
				break;
			int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(b, sep, start);
			if (headEnd < 0 || next < 0)
				break;
			String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] data = java.util.Arrays.copyOfRange(b, headEnd + 4, Math.max(headEnd + 4, next - 2));
			String name = attr(head, "name"), filename = attr(head, "filename");
			if (name != null) {
				if (filename != null) {
					String t = head.replaceAll("(?is).*content-type:\\s*([^\\r\\n]+).*", "$1");
					q.files.put(name, new Part(filename, t.equals(head) ? "application/octet-stream" : t.trim(), data));
				} else
					q.p.put(name, new String(data, StandardCharsets.UTF_8));
			}
			at = next;
		}
	}

	private static String attr(String head, String key) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] b, byte[] what, int from) {
		outer: for (int i = from; i <= b.length - what.length; i++) {
			for (int j = 0; j < what.length; j++)
				if (b[i + j] != what[j])
					continue outer;
			return i;
		}
		return -1;
	}

	// ---- JSON helpers

	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2)
			o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
		return o;
	}

	static JsonObject ok(String message) {
		return obj("state", true, "message", message);
	}

	static JsonObject fail(String message) {
		return obj("state", false, "message", message);
	}

	static Resp json(int status, JsonElement e) {
		return new Resp(status, "application/json; charset=utf-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
	}

	/** Seconds of the real clock (Instant, which Robolectric's System.currentTimeMillis stand-in does not touch). */
	static long now() {
		return java.time.Instant.now().getEpochSecond();
	}

	static String str(JsonObject o, String k) {
		return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
	}

	static long num(JsonObject o, String k) {
		try {
			return o.has(k) ? o.get(k).getAsLong() : 0;
		} catch (NumberFormatException | UnsupportedOperationException e) {
			return 0;
		}
	}

	static JsonArray arr(JsonObject o, String k) {
		if (!o.has(k) || !o.get(k).isJsonArray())
			o.add(k, new JsonArray());
		return o.getAsJsonArray(k);
	}

	static String md5(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
				b.append(String.format("%02x", x));
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Reverse geocoding as the maps server answers it: the nearest of the data file's "places" within 3 km as one
	 * "street_address" result with its address components (status OK), else status ZERO_RESULTS.
	 */
	static JsonObject geocode(String latlng) {
		String[] ll = latlng.split(",");
		double lat = Double.parseDouble(ll[0].trim()), lon = Double.parseDouble(ll[1].trim());
		JsonObject nearest = null;
		double best = 3000;
		for (JsonElement e : arr(db, "places")) {
			JsonObject place = e.getAsJsonObject();
			double d = metres(lat, lon, place.get("lat").getAsDouble(), place.get("lon").getAsDouble());
			if (d <= best) {
				best = d;
				nearest = place;
			}
		}
		JsonArray results = new JsonArray();
		if (nearest != null) {
			JsonArray types = new JsonArray();
			types.add("street_address");
			results.add(obj("types", types, "address_components", nearest.get("address_components")));
		}
		return obj("results", results, "status", nearest != null ? "OK" : "ZERO_RESULTS");
	}

	/** The great-circle distance in metres between two points. */
	private static double metres(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	// ---- files and placeholders

	/** Keeps an uploaded file and returns its address. */
	static String store(String dir, Part part) {
		String name = part.filename.replaceAll("[^A-Za-z0-9._-]", "_");
		String path = "/media/upload/" + dir + "/" + (uploads.size() + 1) + "-" + (name.isEmpty() ? "file" : name);
		uploads.put(path, part.bytes);
		return SELF + path;
	}

	static Resp media(String path) {
		String ext = path.contains(".") ? path.substring(path.lastIndexOf('.') + 1).toLowerCase() : "";
		byte[] up = uploads.get(path);
		if (up != null)
			return new Resp(200, up.length > 3 && up[1] == 'P' && up[2] == 'N' && up[3] == 'G' ? "image/png"
					: up.length > 1 && (up[0] & 0xff) == 0xff && (up[1] & 0xff) == 0xd8 ? "image/jpeg"
					: ext.equals("mp4") ? "video/mp4" : "application/octet-stream", up);
		switch (ext) {
		case "wav":
		case "mp3":
			return new Resp(200, "audio/wav", made.computeIfAbsent(path, k -> wav()));
		case "mp4":
			// No video can be made here without fetching one: the bytes only start an MP4 (its "ftyp" box).
			return new Resp(200, "video/mp4", new byte[] { 0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
					'i', 's', 'o', 'm' });
		case "m3u8":
			return new Resp(200, "application/vnd.apple.mpegurl",
					"#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-ENDLIST\n".getBytes(StandardCharsets.UTF_8));
		case "apk":
			return new Resp(200, "application/vnd.android.package-archive", new byte[] { 'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0,
					0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 });
		default:
			return new Resp(200, "image/png", made.computeIfAbsent(path, CmsServer::placeholder));
		}
	}

	/** A PNG of one solid colour, picked from the name so that different pictures tell apart. */
	private static byte[] placeholder(String path) {
		int[] colours = { 0x366c8e, 0x5b8c3a, 0xc0763a, 0x8e3a5b, 0x3a8e86, 0x6a5acd, 0xb08d2f, 0x7a7a7a };
		int c = colours[Math.floorMod(path.hashCode(), colours.length)];
		boolean icon = path.matches(".*/(icon|app|avatar|weibo)_[^/]*");
		boolean tall = path.contains("splash");
		return png(icon ? 96 : tall ? 480 : 320, icon ? 96 : tall ? 800 : 200, (x, y) -> c);
	}

	interface Pixel {
		int rgb(int x, int y);
	}

	/** Encodes an RGB picture as PNG (no AWT needed). */
	static byte[] png(int w, int h, Pixel px) {
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
				byte[] row = new byte[1 + w * 3];
				for (int y = 0; y < h; y++) {
					for (int x = 0; x < w; x++) {
						int c = px.rgb(x, y);
						row[1 + x * 3] = (byte) (c >> 16);
						row[2 + x * 3] = (byte) (c >> 8);
						row[3 + x * 3] = (byte) c;
					}
					z.write(row);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream o = new DataOutputStream(out);
			o.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
			DataOutputStream hd = new DataOutputStream(ihdr);
			hd.writeInt(w);
			hd.writeInt(h);
			hd.write(new byte[] { 8, 2, 0, 0, 0 });
			chunk(o, "IHDR", ihdr.toByteArray());
			chunk(o, "IDAT", raw.toByteArray());
			chunk(o, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(DataOutputStream o, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		o.writeInt(data.length);
		o.write(t);
		o.write(data);
		o.writeInt((int) crc.getValue());
	}

	/** One second of silence: 8 kHz, 8-bit mono WAV. */
	private static byte[] wav() {
		int n = 8000;
		java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + n).order(java.nio.ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
				.putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
				.put("data".getBytes()).putInt(n);
		for (int i = 0; i < n; i++)
			b.put((byte) 0x80);
		return b.array();
	}
}
