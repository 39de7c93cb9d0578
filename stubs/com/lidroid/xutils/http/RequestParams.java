package com.lidroid.xutils.http;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for xUtils 2's RequestParams (not the real library): the body of a request sent by
 * HttpUtils. Either an entity (setBodyEntity, e.g. a JSON StringEntity, sent with the content type
 * given to setContentType, else the entity's own) or files (addBodyParameter), sent as one
 * multipart/form-data body. It holds no query or form string parameters and no headers.
 */
public class RequestParams {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	private String contentType;
	private HttpEntity bodyEntity;
	private final List<String> fileNames = new ArrayList<String>();
	private final List<File> files = new ArrayList<File>();
	private final String boundary = "----xutils" + UUID.randomUUID().toString().replace("-", "");

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setBodyEntity(HttpEntity bodyEntity) {
		this.bodyEntity = bodyEntity;
	}

	public void addBodyParameter(String name, File file) {
		fileNames.add(name);
		files.add(file);
	}

	/** For HttpUtils: the Content-Type header of the body, or null. */
	public String getContentType() {
		if (!files.isEmpty()) {
			return "multipart/form-data; boundary=" + boundary;
		}
		if (contentType != null) {
			return contentType;
		}
		Header header = bodyEntity != null ? bodyEntity.getContentType() : null;
		return header != null ? header.getValue() : null;
	}

	/** For HttpUtils: the body's length in bytes. */
	public long getContentLength() {
		if (!files.isEmpty()) {
			long length = 0;
			for (int i = 0; i < files.size(); i++) {
				length += partHead(i).length + files.get(i).length() + 2;
			}
			return length + tail().length;
		}
		return bodyEntity != null ? bodyEntity.getContentLength() : 0;
	}

	/** For HttpUtils: a new stream of the body. */
	public InputStream getContent() throws IOException {
		if (!files.isEmpty()) {
			List<InputStream> parts = new ArrayList<InputStream>();
			for (int i = 0; i < files.size(); i++) {
				parts.add(new ByteArrayInputStream(partHead(i)));
				parts.add(new FileInputStream(files.get(i)));
				parts.add(new ByteArrayInputStream("\r\n".getBytes(UTF8)));
			}
			parts.add(new ByteArrayInputStream(tail()));
			return new SequenceInputStream(Collections.enumeration(parts));
		}
		return bodyEntity != null ? bodyEntity.getContent() : new ByteArrayInputStream(new byte[0]);
	}

	private byte[] partHead(int i) {
		File file = files.get(i);
		String type = URLConnection.guessContentTypeFromName(file.getName());
		return ("--" + boundary + "\r\n"
				+ "Content-Disposition: form-data; name=\"" + fileNames.get(i) + "\"; filename=\"" + file.getName() + "\"\r\n"
				+ "Content-Type: " + (type != null ? type : "application/octet-stream") + "\r\n\r\n").getBytes(UTF8);
	}

	private byte[] tail() {
		return ("--" + boundary + "--\r\n").getBytes(UTF8);
	}
}
