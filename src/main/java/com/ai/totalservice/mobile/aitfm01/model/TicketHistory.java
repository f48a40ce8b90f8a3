/*
 * A ticket that marks itself historical as soon as it is built and provides text forms for listing
 * past work. toString and toStringVerbose both read the completion date from geteDate(). Each
 * picks one of three layouts by whether the unit and its serial are empty. Both call length() on
 * getUnit() and getUnitSerial(), so those must return non-null strings.
 */
package com.ai.totalservice.mobile.aitfm01.model;

import java.io.Serializable;

////////////////////////////////////////////////////////////////////////////////////////////
// CLASS   : TicketHistory
// PURPOSE : History Ticket is a Ticket that is marked as historical on creation.
////////////////////////////////////////////////////////////////////////////////////////////
public class TicketHistory extends Ticket implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private long completeDateSort;
	
	/**
	 * Sets the historical flag in the constructor, so callers that create an instance need not set
	 * it themselves.
	 */
	public TicketHistory() {
		this.setHistorical(true);
	}

	@Override
	public String toString() {
		
		String completeDate = geteDate();
		
		StringBuffer buff = new StringBuffer();
		
		// Example: tag A1, category REPAIR, date D, unit PUMP and serial S9 give the lines 'A1
		// REPAIR', 'D' and 'PUMP (S9)', each ending in a newline. With an empty serial the last
		// line is just 'PUMP', and with no unit that line is left out.
		if (this.getUnit().length() == 0) {
			buff.append(this.getAccountTag()).append(" ").append(this.getCategory())
			.append("\n").append(completeDate).append("\n");
		} else {
			if (this.getUnitSerial().length() == 0) {
				buff.append(this.getAccountTag()).append(" ").append(this.getCategory())
				.append("\n").append(completeDate).append("\n").append(this.getUnit()).append("\n");
			} else {
				buff.append(this.getAccountTag()).append(" ").append(this.getCategory()).append("\n")
				.append(completeDate).append("\n").append(this.getUnit()).append(" (").append(this.getUnitSerial())
				.append(")\n");
			}
		}
		
		return buff.toString();		
	}

	@Override
	public String toStringVerbose(boolean oneLine, boolean printAccountTag) {
		String completeDate = geteDate();
		
		StringBuffer buff = new StringBuffer();
				
		// With printAccountTag, the tag goes on its own line after the ticket number; without it,
		// only the number comes before the newline below.
		if (printAccountTag)
			buff.append("Ticket #").append(this.getTs_id()).append("\n").append(this.getAccountTag());
		else 
			buff.append("Ticket #").append(this.getTs_id());
			
		buff.append("\n");
		
		// oneLine joins category, date and unit with spaces on one line; otherwise each goes on
		// its own line, with the same three unit and serial cases.
		if (oneLine) {
			if (this.getUnit().length() == 0) {
				buff.append(this.getCategory()).append(" ").append(completeDate).append("\n");
			} else {
				if (this.getUnitSerial().length() == 0) {
					buff.append(this.getCategory()).append(" ").append(completeDate).append(" ").append(this.getUnit()).append("\n");
				} else {
					buff.append(this.getCategory()).append(" ").append(completeDate).append(" ").append(this.getUnit()).append(" (").append(this.getUnitSerial())
					.append(")\n");
				}
			}			
		} else {
			if (this.getUnit().length() == 0) {
				buff.append(this.getCategory()).append("\n").append(completeDate).append("\n");
			} else {
				if (this.getUnitSerial().length() == 0) {
					buff.append(this.getCategory()).append("\n").append(completeDate).append("\n").append(this.getUnit()).append("\n");
				} else {
					buff.append(this.getCategory()).append("\n").append(completeDate).append("\n").append(this.getUnit()).append(" (").append(this.getUnitSerial())
					.append(")\n");
				}
			}
		}
		
		// Total hours are appended only when non-empty and with no trailing newline, so when
		// present they are the last text.
		if (this.getTotalHours().length() > 0)
			buff.append("Total Hours: ").append(this.getTotalHours());
			
		return buff.toString();
	}
	
	/**
	 * A numeric sort key kept apart from the date string returned by geteDate(); neither text
	 * method uses it.
	 */
	public long getCompleteDateSort() { return completeDateSort; }
	public void setCompleteDateSort(long completeDateSort) { this.completeDateSort = completeDateSort; }
	
}
