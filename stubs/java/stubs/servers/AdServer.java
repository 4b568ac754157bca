/*
 * Stand-in for the ad server of the bundled ad SDK (https://api.adserver.example/, AdFetchJob,
 * MediaDownloadJob and ImpressionTrackJob): answers an ad request with the next ad, in turn, of
 * the short list that its data (ads.json beside this class) holds for the request's channel c and
 * dimension d, or {} when it holds none for them; serves the banner images of those ads (the
 * placeholder banner_320x50.png), honouring a Range header or not, and answers their impression
 * URLs with a status that a run can set, keeping the requests and the impressions so that a run
 * can read them.
 */
package stubs.servers;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AdServer implements StandInServers.Server {

	private static final String ORIGIN = "https://api.adserver.example";
	private static final String AD_PATH = "/asw/fns.json";
	private static final String MEDIA_PATH = "/asw/media/";
	private static final String IMPRESSION_PATH = "/asw/imp";
	/** The status that ImpressionTrackJob takes for a counted impression. */
	public static final int IMPRESSION_COUNTED = 494;
	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-");

	/** An image banner: the image file beside this class, its size and where a tap leads. */
	static final class Banner {
		String image;
		int width;
		int height;
		String clickUrl;
	}

	/** An HTML ad: script that the SDK runs inside the page it builds, and its size. */
	static final class Html {
		String script;
		int width;
		int height;
	}

	/** One ad: its creative id and an image banner, HTML, a video (which the SDK does not show) or no content. */
	static final class Ad {
		long creativeId;
		Banner stdBanner;
		Html html;
		Banner video;
	}

	/** The ads of one channel c and dimension d. */
	static final class Slot {
		String c;
		String d;
		List<Ad> ads;
	}

	static final class Data {
		List<Slot> slots;
	}

	/** An impression as it reached the server: the ad's creative id and the request's fields. */
	public static final class Impression {
		public final long creativeId;
		public final Map<String, String> request;

		Impression(long creativeId, Map<String, String> request) {
			this.creativeId = creativeId;
			this.request = request;
		}
	}

	private final Data data = StandInServers.data("ads.json", Data.class);
	/** How many ads each slot has served, by "c/d"; picks the next ad of its list. */
	private final Map<String, Integer> served = new HashMap<>();
	private final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private final List<Impression> impressions = Collections.synchronizedList(new ArrayList<Impression>());
	private volatile int impressionStatus = IMPRESSION_COUNTED;
	private volatile boolean ranges = true;

	public AdServer() {
	}

	@Override
	public StandInServers.Answer answer(String method, String path, String query, Map<String, String> headers,
			byte[] body) throws IOException {
		if (!method.equals("GET"))
			return StandInServers.Answer.json(404, "{}");
		if (path.equals(AD_PATH))
			return ad(StandInServers.form(query));
		if (path.startsWith(MEDIA_PATH))
			return media(path.substring(MEDIA_PATH.length()), headers.get("range"));
		if (path.equals(IMPRESSION_PATH))
			return impression(StandInServers.form(query));
		return StandInServers.Answer.json(404, "{}");
	}

	/** The next ad of the slot named by c and d, or {} when the data holds none for them. */
	private StandInServers.Answer ad(Map<String, String> fields) throws UnsupportedEncodingException {
		requests.add(fields);
		String c = fields.get("c");
		String d = fields.get("d");
		Slot slot = slot(c, d);
		if (slot == null || slot.ads.isEmpty())
			return StandInServers.Answer.json(200, "{}");
		int count;
		synchronized (served) {
			count = served.getOrDefault(c + "/" + d, 0);
			served.put(c + "/" + d, count + 1);
		}
		Ad ad = slot.ads.get(count % slot.ads.size());

		JsonObject answer = new JsonObject();
		answer.addProperty("creativeId", ad.creativeId);
		JsonObject tracking = new JsonObject();
		tracking.addProperty("impressionUrl", ORIGIN + IMPRESSION_PATH + "?cid=" + ad.creativeId + "&c="
				+ URLEncoder.encode(c, "UTF-8") + "&d=" + URLEncoder.encode(d, "UTF-8"));
		answer.add("trackingData", tracking);
		JsonObject persistent = new JsonObject();
		persistent.addProperty("cookie", "zvid=c" + c + "d" + d + "n" + (count + 1));
		answer.add("persistantData", persistent);
		JsonObject content = new JsonObject();
		JsonObject kind = new JsonObject();
		if (ad.stdBanner != null) {
			kind.addProperty("src", ORIGIN + MEDIA_PATH + ad.creativeId + "/" + ad.stdBanner.image);
			kind.addProperty("width", ad.stdBanner.width);
			kind.addProperty("height", ad.stdBanner.height);
			kind.addProperty("clickUrl", ad.stdBanner.clickUrl);
			content.add("stdBanner", kind);
		} else if (ad.html != null) {
			kind.addProperty("html", ad.html.script);
			kind.addProperty("width", ad.html.width);
			kind.addProperty("height", ad.html.height);
			content.add("html", kind);
		} else if (ad.video != null) {
			kind.addProperty("src", ORIGIN + MEDIA_PATH + ad.creativeId + "/" + ad.video.image);
			kind.addProperty("width", ad.video.width);
			kind.addProperty("height", ad.video.height);
			content.add("video", kind);
		}
		if (content.size() > 0)
			answer.add("adContent", content);
		return StandInServers.Answer.json(200, answer.toString());
	}

	/**
	 * The image of a banner ad, at "<creative id>/<image>": whole (200), or from the first byte
	 * that a "Range: bytes=N-" names (206) while ranges are honoured.
	 */
	private StandInServers.Answer media(String name, String range) throws IOException {
		String[] parts = name.split("/");
		Ad ad = parts.length == 2 ? adById(parts[0]) : null;
		if (ad == null || ad.stdBanner == null || !ad.stdBanner.image.equals(parts[1]))
			return StandInServers.Answer.json(404, "{}");
		byte[] image;
		try (InputStream in = AdServer.class.getResourceAsStream(ad.stdBanner.image)) {
			image = StandInServers.readAll(in);
		}
		Matcher from = RANGE.matcher(range == null ? "" : range);
		int start = ranges && from.matches() ? Integer.parseInt(from.group(1)) : 0;
		StandInServers.Answer answer;
		if (start == 0) {
			answer = new StandInServers.Answer(200, "image/png", image);
		} else if (start < image.length) {
			answer = new StandInServers.Answer(206, "image/png", Arrays.copyOfRange(image, start, image.length));
			answer.headers.put("Content-Range", "bytes " + start + "-" + (image.length - 1) + "/" + image.length);
		} else {
			answer = new StandInServers.Answer(416, "text/plain", new byte[0]);
			answer.headers.put("Content-Range", "bytes */" + image.length);
			return answer;
		}
		answer.headers.put("Content-Disposition", "inline; filename=\"" + ad.stdBanner.image + "\"");
		return answer;
	}

	/** Keeps an impression of a known ad and answers it with the impression status. */
	private StandInServers.Answer impression(Map<String, String> fields) {
		Ad ad = adById(fields.get("cid"));
		if (ad == null)
			return StandInServers.Answer.json(404, "{}");
		impressions.add(new Impression(ad.creativeId, fields));
		return new StandInServers.Answer(impressionStatus, "text/plain", new byte[0]);
	}

	private Slot slot(String c, String d) {
		for (Slot slot : data.slots) {
			if (slot.c.equals(c) && slot.d.equals(d))
				return slot;
		}
		return null;
	}

	private Ad adById(String creativeId) {
		for (Slot slot : data.slots) {
			for (Ad ad : slot.ads) {
				if (String.valueOf(ad.creativeId).equals(creativeId))
					return ad;
			}
		}
		return null;
	}

	/** The ad requests so far, each with its query fields (n, c, d, ct, s). */
	public List<Map<String, String>> requests() {
		return new ArrayList<>(requests);
	}

	/** Answers impressions with this status from now on (IMPRESSION_COUNTED at first). */
	public void setImpressionStatus(int status) {
		impressionStatus = status;
	}

	/** Honours a Range header of a media request, or answers with the whole image, from now on. */
	public void setRanges(boolean honoured) {
		ranges = honoured;
	}

	/** The impressions that reached the server so far. */
	public List<Impression> impressions() {
		return new ArrayList<>(impressions);
	}
}
