/*
 * Stand-in for the broadcaster's country API (https://www.acmetv.example/acmeapi/acmeapi_test.php):
 * answers an "upgrade" call with the id of the posted country from its table, countries.json beside
 * this class; a country not in the table is refused.
 */
package stubs.servers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class CountryApi implements StandInServers.Server {

	@SuppressWarnings("unchecked")
	private final Map<String, String> countries = StandInServers.data("countries.json", Map.class);

	@Override
	public StandInServers.Answer answer(String method, String path, String query, Map<String, String> headers,
			byte[] body) {
		if (!method.equals("POST") || !path.equals("/acmeapi/acmeapi_test.php"))
			return StandInServers.Answer.json(404, "{}");
		String postData = StandInServers.form(new String(body, StandardCharsets.UTF_8)).get("postData");
		JsonObject call = JsonParser.parseString(postData).getAsJsonArray().get(0).getAsJsonObject();
		JsonArray data = call.getAsJsonArray("data");
		String country = data.get(0).getAsJsonObject().get("cname").getAsString();
		String id = countries.get(country);
		if (!"upgrade".equals(call.get("method").getAsString()) || id == null)
			return StandInServers.Answer.json(404, "{\"status\":\"unknown country\"}");
		JsonObject answer = new JsonObject();
		answer.addProperty("status", "success");
		JsonObject found = new JsonObject();
		found.addProperty("country_id", id);
		answer.add("data", found);
		return StandInServers.Answer.json(200, answer.toString());
	}
}
