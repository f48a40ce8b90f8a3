package com.ai.totalservice.mobile.aitfm01.model;

import java.io.Serializable;

/**
 * A small ticket holding only the ticket ID.
 */
@SuppressWarnings("unused")
public class MiniTicket implements Serializable{
    //region Member variables
    private static final long serialVersionUID = 1L;
    /**
     * The only state. It stays 0 until setTicketID is called.
     */
    private long mTicketID;
    //endregion

    //region Constructor
    public MiniTicket() {
    }
    //endregion

    //region getters and setters
    public long getTicketID() {
        return mTicketID;
    }

    public void setTicketID(long ticketID) {
        this.mTicketID = ticketID;
    }
    //endregion
}
