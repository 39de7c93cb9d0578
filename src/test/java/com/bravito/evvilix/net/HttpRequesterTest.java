/*
 * Calls HttpRequester directly with the test backend running and checks which callback it picks. A
 * good login gives JSON data, a wrong password gives the server's message, and an upload answered
 * with an image counts as a failure. Callbacks arrive on the main looper, so the test idles it in
 * a polling loop until the shared Outcome is marked done.
 */
package com.bravito.evvilix.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bravito.evvilix.databean.LoginBean;
import com.bravito.evvilix.databean.LoginParams;
import com.bravito.evvilix.databean.base.BaseRequestParams;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class HttpRequesterTest {

	private static final String LOGIN = "http://203.0.113.7:8080/mosquitoCartoon/user/login.action";

	@Before
	public void startBackend() {
		TestBackend.start();
	}

	@Test
	public void loginDeliversTheUserOrTheServersMessage() throws Exception {
		// A known account; the JSON is turned back into LoginBean the way the app would do it.
		Outcome ok = post(new LoginParams("13800138000", "abc12345"));
		assertNull(ok.failure);
		LoginBean user = new Gson().fromJson(ok.data, LoginBean.class);
		assertEquals("13800138000", user.getPhone());
		assertEquals("小蚊子", user.getNickName());
		assertNotNull(user.getUserPicPath());

		// A wrong password goes to onFaild with the server's text, and data stays null.
		Outcome wrong = post(new LoginParams("13800138000", "wrong123"));
		assertNull(wrong.data);
		assertEquals("密码错误", wrong.failure);
	}

	@Test
	public void anUploadAnsweredWithAPictureInsteadOfJson_isReportedAsAFailure() throws Exception {
		// Three bytes are enough, because only the answer is checked.
		File file = File.createTempFile("upload", ".jpg");
		Files.write(file.toPath(), new byte[] {1, 2, 3});
		final Outcome outcome = new Outcome();
		HttpRequester.getInstance().uploadFile(new OnFileUpload() {
			@Override
			public void onUploading(long total, long current) {
			}

			@Override
			public void onFaild(String error) {
				outcome.failure = error;
				outcome.done = true;
			}

			@Override
			public void onFinished(String picUrl) {
				outcome.done = true;
			}
		}, "http://127.0.0.1:" + Integer.getInteger("stub.port", 18080) + "/pic/photo-43a047.png", file);
		waitFor(outcome);
		assertNotNull(outcome.failure);
	}

	/**
	 * Written by the callbacks and read by the test thread once done is true.
	 */
	static class Outcome {
		JsonElement data;
		String failure;
		boolean done;
	}

	/** Posts through the app's HttpRequester and idles the main looper until a callback arrives. */
	private static Outcome post(LoginParams params) throws InterruptedException {
		final Outcome outcome = new Outcome();
		HttpRequester.getInstance().executeByPost(new OnRequestResult() {
			@Override
			public void onSuccess(JsonElement json) {
				outcome.data = json;
				outcome.done = true;
			}

			@Override
			public void onFaild(String errorMsg, int code) {
				outcome.failure = errorMsg;
				outcome.done = true;
			}

			@Override
			public void onError(String errorMsg) {
				// The prefix keeps onError apart from onFaild in the assertions.
				outcome.failure = "error: " + errorMsg;
				outcome.done = true;
			}
		}, LOGIN, new BaseRequestParams<LoginParams>(params));
		waitFor(outcome);
		return outcome;
	}

	private static void waitFor(Outcome outcome) throws InterruptedException {
		// Up to 500 rounds of 20 ms, about 10 s in all; each round idles the main looper so posted
		// callbacks run.
		for (int i = 0; i < 500 && !outcome.done; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Fails when no callback arrived in time.
		assertEquals(true, outcome.done);
	}
}
