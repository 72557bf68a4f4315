package com.valrerel.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import java.util.Scanner;

/** HttpTool.HttpPost against a small server on 127.0.0.1: each outcome its code has. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpToolTest {

	private HttpServer server;
	private String body;
	private String posted;
	private Object reply;
	private Boolean ok;
	private boolean failed;

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			posted = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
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
						reply = result;
					}

					@Override
					public void onFailure() {
						failed = true;
					}
				}, new TypeToken<BaseResult<String>>() {
				}.getType());
		for (int i = 0; i < 200 && ok == null && !failed; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void okReplyIsHandedOnWithItsResult() throws Exception {
		post("{\"ok\":true,\"result\":\"r1\",\"message\":\"\"}");
		assertTrue(ok);
		assertEquals("r1", ((BaseResult<String>) reply).getResult());
		assertTrue(posted.contains("name=%E6%A3%89%E5%B8%83"));
	}

	@Test
	public void replyThatIsNotOkIsHandedOnWithItsMessage() throws Exception {
		post("{\"ok\":false,\"message\":\"密码错误\"}");
		assertFalse(ok);
		assertEquals("密码错误", ((BaseResult<String>) reply).getMessage());
	}

	@Test
	public void replyThatIsNotJsonEndsInFailure() throws Exception {
		post("<html>busy</html>");
		assertTrue(failed);
		assertEquals(null, ok);
	}
}
