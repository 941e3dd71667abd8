/*
 * Robolectric tests for the database, the HTTP and JSON helpers, the session defaults and the
 * adapter footer. The HTTP test runs a local server that echoes each request's uri and body back
 * as JSON, so the requests can be checked from the parsed answers.
 */
package com.talreria.CBSlivetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.talreria.CBSlivetv.database.NotificationDb;
import com.talreria.CBSlivetv.json.JSONParser;
import com.talreria.CBSlivetv.models.ProgramDetail;
import com.talreria.CBSlivetv.service_handler.JSONParsingClass;
import com.talreria.CBSlivetv.session.CustomAd;
import com.talreria.CBSlivetv.session.SessionManager;
import com.talreria.CBSlivetv.setfont.GenericAdapter;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/** The rules the screens rest on: the database, the HTTP and JSON helpers, the session's keys. */
public class DataTest extends Host {

	@Test
	public void databaseKeepsProgrammesAndSchedulesApart() {
		NotificationDb db = new NotificationDb(app);
		// Programme 3 is inserted second, so reading in insertion order must give 7 before 3.
		db.insertAllNotification(programme("7", "2026/12/16 08:00:00"));
		db.insertAllNotification(programme("3", "2026/12/16 09:00:00"));
		db.insertSchedule(programme("7", "2026/12/16 08:00:00"));
		// Same id as the row above but a day earlier, so only the date tells the two schedules
		// apart.
		db.insertSchedule(programme("7", "2026/12/15 08:00:00"));

		List<ProgramDetail> today = db.getAllnotification();
		assertEquals("7", today.get(0).getId());
		assertEquals("3", today.get(1).getId());
		assertEquals("Kids", today.get(1).getCat());

		db.deleteSchedule("7", "2026/12/15 08:00:00");
		List<ProgramDetail> saved = db.getAllSchedules();
		assertEquals(1, saved.size());
		assertEquals("2026/12/16 08:00:00", saved.get(0).getAddedDate());

		// deleteAll empties only today's table, so the one schedule left must survive it.
		db.deleteAll();
		assertTrue(db.getAllnotification().isEmpty());
		assertEquals(1, db.getAllSchedules().size());
	}

	@Test
	public void jsonParserSendsQueryOrFormAndGivesNullOnFailure() throws Exception {
		// Port 0 asks the system for any free port, which is read back below to build the base
		// url.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
				JSONObject echo = new JSONObject();
				try {
					echo.put("uri", exchange.getRequestURI().toString()).put("body", body);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
				// The path /text answers with a body that is not JSON, to drive the parse failure.
				byte[] answer = (exchange.getRequestURI().getPath().equals("/text") ? "not json" : echo.toString()).getBytes("UTF-8");
				exchange.sendResponseHeaders(200, answer.length);
				OutputStream out = exchange.getResponseBody();
				out.write(answer);
				out.close();
			}
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("device_id", "a b"));
			params.add(new BasicNameValuePair("status", "2"));
			JSONParser parser = new JSONParser();

			// A url already ending in '?' gets no second one, and the space in "a b" is
			// form-encoded as '+'.
			assertEquals("/get?device_id=a+b&status=2", parser.makeHttpRequest(base + "/get?", "GET", params).getString("uri"));
			// Without the trailing '?' the parser adds one, so both calls reach the same uri.
			assertEquals("/get?device_id=a+b&status=2", parser.makeHttpRequest(base + "/get", "GET", params).getString("uri"));
			JSONObject post = parser.makeHttpRequest(base + "/post?", "POST", params);
			// POST leaves the url as given and puts the same encoded pairs in the body.
			assertEquals("/post?", post.getString("uri"));
			assertEquals("device_id=a+b&status=2", post.getString("body"));

			// The server answers normally here, so the null comes from the JSON parse alone.
			assertNull(parser.makeHttpRequest(base + "/text", "GET", params));
		} finally {
			server.stop(0);
		}
		// Runs after the server has stopped: the connection fails and the parser gives null rather
		// than throwing.
		assertNull(new JSONParser().makeHttpRequest(base + "/get", "GET", new ArrayList<NameValuePair>()));
	}

	@Test
	public void adListParsesFromDataOrIsNull() {
		List<CustomAd> ads = JSONParsingClass.getGenericObjectFromJson(
				"{\"data\":[{\"ad_id\":\"1\",\"ad_duration\":\"00:15\",\"ad_link\":\"x.example\",\"publish\":\"dashboard,ctn\"}]}",
				"data", CustomAd.class);
		assertEquals("00:15", ads.get(0).getAdDuration());
		assertEquals("dashboard,ctn", ads.get(0).getPublish());
		// An answer with no data key must give null, not an empty list.
		assertNull(JSONParsingClass.getGenericObjectFromJson("{\"success\":\"false\"}", "data", CustomAd.class));
	}

	@Test
	public void sessionDefaultsAndPerChannelKeys() {
		SessionManager session = new SessionManager(app);
		// Alerts, vibrate and sound count as on until turned off; channel flags as off until
		// the settings screen first opens.
		assertTrue(session.getNotificationStatus());
		assertTrue(session.getIsVibarate());
		assertTrue(session.getIsSoundOn());
		assertFalse(session.getCTN());
		assertFalse(session.getSetting());
		assertEquals(-1, session.getCurrentProgram());

		session.setChannel("Channel1_240", "rtsp://one");
		assertNull(session.getChannel("Channel2_240"));
		assertEquals("rtsp://one", session.getChannel("Channel1_240"));
		session.setSelectedSet(true, 1, 23, 4);
		// The flag is tied to all three numbers; changing the middle one from 23 to 2 reads false.
		assertTrue(session.getSelectedSet(1, 23, 4));
		assertFalse(session.getSelectedSet(1, 2, 4));

		// Back to MainActivity, closing the activities above it, from any context.
		session.logoutUser();
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK,
				shadowOf(app).getNextStartedActivity().getFlags());
	}

	@Test
	public void listFooterIsAnEmptyRowUntilTheServerListEnds() {
		GenericAdapter<String> adapter = new GenericAdapter<String>(Robolectric.buildActivity(Activity.class).get(), List.of("a")) {
			public View getDataRow(int position, View convertView, ViewGroup parent) {
				return convertView;
			}
		};
		// Position 1 is one past the single item, so the adapter returns its footer, which stays
		// empty before setServerListSize is called.
		assertEquals("", ((TextView) adapter.getView(1, null, null)).getText().toString());
		adapter.setServerListSize(1);
		// Once the server's size equals the list's size, the footer shows the end-of-list hint.
		assertEquals("No More Data", ((TextView) adapter.getView(1, null, null)).getHint().toString());
	}

	/**
	 * Every test programme has cat Kids, so the first assertions also check that a column beyond
	 * id and date makes the round trip.
	 */
	static ProgramDetail programme(String id, String addedDate) {
		ProgramDetail p = new ProgramDetail();
		p.setId(id);
		p.setAddedDate(addedDate);
		p.setCat("Kids");
		return p;
	}
}
