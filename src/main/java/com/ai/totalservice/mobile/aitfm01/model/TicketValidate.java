package com.ai.totalservice.mobile.aitfm01.model;

/**
 * The outcome of checking a ticket before it is completed: whether it is valid and, if not, the
 * message to show.
 */
public class TicketValidate {

	private boolean valid;
	private String validationMsg;

	public TicketValidate() { }

	public boolean isValid() { return valid; }
	public void setValid(boolean valid) { this.valid = valid; }

	public String getValidationMsg() { return validationMsg; }
	public void setValidationMsg(String validationMsg) { this.validationMsg = validationMsg; }

}
