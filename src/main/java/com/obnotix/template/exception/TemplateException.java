/*
 * Checked exception wrapping another exception's cause and stack trace, with an optional extra
 * message.
 */
package com.obnotix.template.exception;

/**
 * @description异常
 */
public class TemplateException extends Exception {
	private String myMsg ="";

	public TemplateException() {
		super();
	}

	public TemplateException(Exception e) {
		this.setStackTrace(e.getStackTrace());
		this.initCause(e);
	}

	public TemplateException(String m, Exception e) {
		this.setStackTrace(e.getStackTrace());
		this.initCause(e);
		this.setMyMsg(m);
	}

	public String getMyMsg() {
		return myMsg;
	}

	public void setMyMsg(String myMsg) {
		this.myMsg = myMsg;
	}

	public String toString() {
		// A null or empty myMsg gives the plain form; otherwise myMsg is prepended with no
		// separator.
		if (myMsg == null||myMsg.length()==0)
			return super.toString();
		else
			return myMsg+super.toString();
	}

}
