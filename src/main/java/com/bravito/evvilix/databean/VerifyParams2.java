/*
 * Adds a vcode string, with a getter and setter, to everything VerifyParams holds.
 */
package com.bravito.evvilix.databean;

public class VerifyParams2 extends VerifyParams {
	private String vcode;

	public String getVcode() {
		return vcode;
	}

	public void setVcode(String vcode) {
		this.vcode = vcode;
	}
}
