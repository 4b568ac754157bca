/*
 * Stand-in for the broadcaster's CMS (appcms.acmemedia.example/acme_tv/, over http, and https for
 * the requests that carry the device id): the channel the app detects, the detection switch, what
 * is on now from a small day schedule, and the log of clicked links. Its data is cms.json beside
 * this class.
 */
package stubs.servers;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class Cms implements StandInServers.Server {

	private static final String BASE = "/acme_tv/";

	/** One program of the day schedule: from start to end, minutes of the day. */
	public static final class Program {
		public int start;
		public int end;
		public String first;
		public String second;
		public String link;
	}

	static final class Data {
		Map<String, String> channel;
		Map<String, String> settings;
		Map<String, List<Program>> schedule;
	}

	private final Data data = StandInServers.data("cms.json", Data.class);
	private volatile boolean secondLines = true;
	private final List<Map<String, String>> clicks = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	@Override
	public StandInServers.Answer answer(String method, String path, String query, Map<String, String> headers,
			byte[] body) {
		if (path.equals(BASE + "channel_id/"))
			return StandInServers.Answer.json(200, new Gson().toJson(data.channel));
		if (path.equals(BASE + "get_second_screen_on_off_status/android/")) {
			JsonObject status = new JsonObject();
			status.addProperty("on_state", data.settings.get("on_state"));
			return StandInServers.Answer.json(200, status.toString());
		}
		if (path.startsWith(BASE + "now_playing/") && method.equals("POST")) {
			String channel = path.substring((BASE + "now_playing/").length()).replace("/", "");
			return StandInServers.Answer.json(200, nowPlaying(channel, Calendar.getInstance()).toString());
		}
		if (path.equals(BASE + "log/link_clicked/") && method.equals("POST")) {
			clicks.add(StandInServers.form(new String(body, StandardCharsets.UTF_8)));
			return StandInServers.Answer.json(200, "{\"status\":\"ok\"}");
		}
		return StandInServers.Answer.json(404, "{}");
	}

	/** What is on the channel at that moment; empty for a channel the schedule does not know. */
	public JsonObject nowPlaying(String channel, Calendar at) {
		JsonObject answer = new JsonObject();
		List<Program> programs = data.schedule.get(channel);
		if (programs == null)
			return answer;
		int minute = at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE);
		for (Program program : programs) {
			if (program.start <= minute && minute < program.end) {
				int secondsLeft = (program.end - minute) * 60 - at.get(Calendar.SECOND);
				answer.addProperty("description", secondLines ? program.first + "##" + program.second : program.first);
				answer.addProperty("program_link", program.link);
				answer.addProperty("duration", String.valueOf(secondsLeft));
				break;
			}
		}
		return answer;
	}

	/** The channel id that the CMS gives out. */
	public String channelId() {
		return data.channel.get("channel_id");
	}

	/** Turns detection on or off, as the broadcaster's setting would. */
	public void setOnState(boolean on) {
		data.settings.put("on_state", String.valueOf(on));
	}

	/** Gives each program's second line after "##", or the first line alone, as the broadcaster's editor may. */
	public void setSecondLines(boolean on) {
		secondLines = on;
	}

	/** The clicks logged so far, each with its form fields. */
	public List<Map<String, String>> clicks() {
		return new ArrayList<>(clicks);
	}
}
