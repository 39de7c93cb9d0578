package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for xUtils 2's HttpUtils (not the real library). send() makes a real HTTP request through
 * HttpURLConnection on a worker thread (a pool whose size configRequestThreadPoolSize sets), with the
 * timeout given for connecting and for reading, and the body of the RequestParams (none when they are
 * null). It reports upload progress, then the response text (decoded by the charset the server names,
 * else UTF-8) or the failure (no connection, or a status of 300 and over), on the main thread. It keeps
 * no cookies, cache or retries.
 */
public class HttpUtils {

	private final int timeout;
	private ExecutorService executor;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public HttpUtils(int connTimeout) {
		timeout = connTimeout;
		executor = newPool(3);
	}

	public HttpUtils configRequestThreadPoolSize(int threadPoolSize) {
		executor.shutdown();
		executor = newPool(threadPoolSize);
		return this;
	}

	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final String body = request(method, url, params, callBack);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(new ResponseInfo<String>(body));
						}
					});
				} catch (final Exception e) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(e instanceof HttpException ? (HttpException) e
									: new HttpException(e.toString(), e), e.getMessage() != null ? e.getMessage() : e.toString());
						}
					});
				}
			}
		});
	}

	private String request(HttpRequest.HttpMethod method, String url, RequestParams params,
			final RequestCallBack<String> callBack) throws IOException, HttpException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod(method.name());
			conn.setDoOutput(true);
			final long total = params != null ? params.getContentLength() : 0;
			if (params != null && params.getContentType() != null) {
				conn.setRequestProperty("Content-Type", params.getContentType());
			}
			conn.setFixedLengthStreamingMode(total);
			OutputStream out = conn.getOutputStream();
			if (params != null) {
				InputStream in = params.getContent();
				try {
					byte[] buffer = new byte[32 * 1024];
					long sent = 0;
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
						sent += n;
						final long current = sent;
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								callBack.onLoading(total, current, true);
							}
						});
					}
				} finally {
					in.close();
				}
			}
			out.close();

			int status = conn.getResponseCode();
			if (status >= 300) {
				throw new HttpException(status + " " + conn.getResponseMessage(), null);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[8 * 1024];
				int n;
				while ((n = in.read(buffer)) != -1) {
					bytes.write(buffer, 0, n);
				}
			} finally {
				in.close();
			}
			return bytes.toString(charset(conn.getContentType()));
		} finally {
			conn.disconnect();
		}
	}

	private static String charset(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					return part.substring(8).replace("\"", "");
				}
			}
		}
		return "UTF-8";
	}

	private static ExecutorService newPool(int size) {
		return Executors.newFixedThreadPool(size, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, "HttpUtils");
				thread.setDaemon(true);
				return thread;
			}
		});
	}
}
