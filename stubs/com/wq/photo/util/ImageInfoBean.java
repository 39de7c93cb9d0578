package com.wq.photo.util;

import java.io.Serializable;

/**
 * Stand-in for the com.wq.photo picker's ImageInfoBean (not the real library): names one picture by
 * its uri; Serializable, so it can be passed in an Intent.
 */
public class ImageInfoBean implements Serializable {

	private String uri;

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}
}
