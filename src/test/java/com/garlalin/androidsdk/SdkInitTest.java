/*
 * Tests the SDK's init as an activity calls it. On valid input, init writes each alias's c, d and
 * optional s values to a preferences file named after the alias and records the aliases and the
 * network id in PrefsStore. It then starts the ad serving service once, with the init action. A
 * malformed id makes init throw IllegalArgumentException quoting the id, before anything is
 * written. An empty network id, a null or empty alias map, or a missing INTERNET or
 * ACCESS_NETWORK_STATE permission leaves init with no effect, which assertUninitialised checks.
 */
package com.garlalin.androidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.garlalin.androidsdk.service.ZedoAdServingService;
import com.garlalin.androidsdk.utils.PrefsStore;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;


/** ZedoAndroidSdk.init, as an app calls it from its activity. */
@RunWith(RobolectricTestRunner.class)
public class SdkInitTest {

	private static final String NETWORK = "YOUR_ZEDO_NETWORK_ID";

	private Application app;
	private Activity activity;

	@Rule
	public final FreshInstall install = new FreshInstall();

	@Before
	public void device() throws Exception {
		app = RuntimeEnvironment.getApplication();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void initStoresChannelDimensionAndSiteOfEachAliasAndStartsTheService() {
		// A LinkedHashMap keeps the insertion order, which the expected aliases string
		// "top,bottom" relies on.
		Map<String, String> aliases = new LinkedHashMap<>();
		aliases.put("top", "c13d97s5");
		aliases.put("bottom", "c1024d21");

		ZedoAndroidSdk.init(activity, NETWORK, aliases);

		SharedPreferences top = app.getSharedPreferences("top", Context.MODE_PRIVATE);
		// "c13d97s5" splits into the strings "13", "97" and "5" under the keys c, d and s.
		assertEquals("13", top.getString("c", null));
		assertEquals("97", top.getString("d", null));
		assertEquals("5", top.getString("s", null));
		// The site number is optional.
		SharedPreferences bottom = app.getSharedPreferences("bottom", Context.MODE_PRIVATE);
		assertEquals("1024", bottom.getString("c", null));
		assertEquals("21", bottom.getString("d", null));
		// "c1024d21" has no s part, so no s key is written at all, not even an empty one.
		assertFalse(bottom.contains("s"));
		assertEquals("top,bottom", PrefsStore.getAliases(app));
		assertEquals(NETWORK, PrefsStore.getNetworkId(app));

		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(ZedoAdServingService.class.getName(), started.getComponent().getClassName());
		assertEquals(ZedoAndroidSdk.ACTION_ZEDO_SDK_INIT, started.getAction());
		// Exactly one service start: none for each alias, and no second one.
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void anIdNotInTheFormThrowsBeforeAnythingIsStored() {
		// The good id comes first, so a check made while storing would have stored it already.
		for (String bad : new String[] { "c13", "" }) {
			Map<String, String> aliases = new LinkedHashMap<>();
			aliases.put("top", "c13d97s5");
			aliases.put("bottom", bad);
			try {
				ZedoAndroidSdk.init(activity, NETWORK, aliases);
				fail("accepted '" + bad + "'");
			} catch (IllegalArgumentException expected) {
				// The message must quote the rejected id in single quotes, including the empty
				// one.
				assertTrue(expected.getMessage(), expected.getMessage().contains("'" + bad + "'"));
			}
			// Checked after each bad id, so the second pass also confirms that the first left
			// nothing behind.
			assertUninitialised();
		}
	}

	@Test
	public void anEmptyNetworkIdNoAliasesOrAMissingPermissionLeaveTheSdkUninitialised() {
		Map<String, String> aliases = Collections.singletonMap("top", "c13d97s5");

		ZedoAndroidSdk.init(activity, "", aliases);
		assertUninitialised();
		ZedoAndroidSdk.init(activity, NETWORK, null);
		assertUninitialised();
		ZedoAndroidSdk.init(activity, NETWORK, Collections.emptyMap());
		assertUninitialised();

		// Each denial must stop init on its own, so the second one grants INTERNET back first.
		shadowOf(app).denyPermissions(Manifest.permission.INTERNET);
		ZedoAndroidSdk.init(activity, NETWORK, aliases);
		assertUninitialised();

		shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
		shadowOf(app).denyPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
		ZedoAndroidSdk.init(activity, NETWORK, aliases);
		assertUninitialised();
	}

	private void assertUninitialised() {
		// Every failing call uses the alias top, so its missing c key shows that no per-alias
		// write happened.
		assertFalse(app.getSharedPreferences("top", Context.MODE_PRIVATE).contains("c"));
		assertNull(PrefsStore.getAliases(app));
		assertNull(PrefsStore.getNetworkId(app));
		// getNextStartedService takes from a queue that nothing else reads here, so null means no
		// start at all.
		assertNull(shadowOf(app).getNextStartedService());
	}
}
