/*
 * Stand-in for the audio recognition server (Constants.AUDIO_RECOGNITION_URL): holds reference
 * features for each channel it knows (recognition.json beside this class, one level a block of
 * sound, repeated) and answers the channel nearest to the posted features, or {} when none is
 * near enough.
 */
package stubs.servers;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;

public final class Recognition implements StandInServers.Server {

	/** The largest mean distance, in levels, that still counts as a match. */
	private static final double NEAR = 6;

	static final class Channel {
		String id;
		String sid;
		String name;
		String sname;
		int[] levels;
	}

	static final class Data {
		List<Channel> channels;
	}

	private final Data data = StandInServers.data("recognition.json", Data.class);

	@Override
	public StandInServers.Answer answer(String method, String path, String query, Map<String, String> headers,
			byte[] body) {
		if (!method.equals("POST") || !path.equals("/recognise/"))
			return StandInServers.Answer.json(404, "{}");
		String features = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject()
				.get("features").getAsString();
		Channel nearest = nearest(Base64.getDecoder().decode(features));
		if (nearest == null)
			return StandInServers.Answer.json(200, "{}");
		Channel answer = new Channel();
		answer.id = nearest.id;
		answer.sid = nearest.sid;
		answer.name = nearest.name;
		answer.sname = nearest.sname;
		return StandInServers.Answer.json(200, new Gson().toJson(answer));
	}

	private Channel nearest(byte[] features) {
		Channel best = null;
		double bestDistance = NEAR;
		for (Channel channel : data.channels) {
			double distance = distance(features, channel.levels);
			if (distance <= bestDistance) {
				best = channel;
				bestDistance = distance;
			}
		}
		return best;
	}

	/** The mean distance at the best alignment of the channel's repeated levels. */
	private static double distance(byte[] features, int[] levels) {
		if (features.length == 0)
			return Double.MAX_VALUE;
		double best = Double.MAX_VALUE;
		for (int shift = 0; shift < levels.length; shift++) {
			long sum = 0;
			for (int i = 0; i < features.length; i++) {
				sum += Math.abs((features[i] & 0xff) - levels[(i + shift) % levels.length]);
			}
			best = Math.min(best, (double) sum / features.length);
		}
		return best;
	}

	/** The reference levels of a channel, for a device that plays its sound. */
	public int[] levels(String channelId) {
		for (Channel channel : data.channels) {
			if (channel.id.equals(channelId))
				return channel.levels.clone();
		}
		throw new IllegalArgumentException("unknown channel " + channelId);
	}
}
