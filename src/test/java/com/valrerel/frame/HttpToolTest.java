/*
 * Checks how HttpTool.HttpPost handles replies from a local HttpServer. Each test sets the reply
 * body through post, which sends one form field. post then polls until a callback reports success
 * or failure, or for at most 200 rounds of 25 ms, about five seconds. The arrived hook runs on the
 * server thread while a request is in flight, so a test can act before any reply is written.
 */
package com.valrerel.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** HttpTool.HttpPost against a small server on 127.0.0.1 whose reply is not JSON. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpToolTest {

	private HttpServer server;
	private String body;
	/**
	 * This runs on the server's handler thread after the request body is read and before the reply
	 * is sent; by default it does nothing.
	 */
	private Runnable arrived = () -> {
	};
	/**
	 * The Boolean is boxed so null means onResponse never ran, which is different from a false
	 * success flag.
	 */
	private Boolean ok;
	private boolean failed;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port, which post reads back through
		// getAddress().getPort().
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// The request body is read fully before anything else, so the client has finished
			// sending when the hook and the reply run.
			exchange.getRequestBody().readAllBytes();
			arrived.run();
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private void post(String serverBody) throws InterruptedException {
		body = serverBody;
		RequestParams params = new RequestParams();
		params.put("name", "棉布");
		HttpTool.HttpPost(7, RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + server.getAddress().getPort() + "/x",
				params, new HttpResponseInterface() {
					@Override
					public void onResponse(int code, boolean success, Object result) {
						assertEquals(7, code);
						ok = success;
					}

					@Override
					public void onFailure() {
						failed = true;
					}
				}, new TypeToken<BaseResult<String>>() {
				}.getType());
		// The loop stops at the first callback. Each round idles the main looper so callbacks
		// posted there can run.
		for (int i = 0; i < 200 && ok == null && !failed; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void replyThatIsNotJsonEndsInFailure() throws Exception {
		post("<html>busy</html>");
		assertTrue(failed);
		assertEquals(null, ok);
	}

	@Test
	public void emptyReplyEndsInFailure() throws Exception {
		post("");
		assertTrue(failed);
		assertEquals(null, ok);
	}

	@Test
	public void cancelledRequestsOfAContextGetNoReply() throws Exception {
		arrived = () -> {
			try {
				Thread.sleep(300); // the client files the request under its context just after sending it
			} catch (InterruptedException e) {
				return;
			}
			// Cancelling everything filed under the application while the server still holds the
			// reply means neither callback should fire.
			HttpTool.cancelRequest(RuntimeEnvironment.getApplication());
		};
		post("{\"ok\":true,\"result\":\"x\"}");
		assertEquals(null, ok);
		assertTrue(!failed);
	}
}
