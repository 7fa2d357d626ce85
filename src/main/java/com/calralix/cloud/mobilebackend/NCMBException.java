package com.calralix.cloud.mobilebackend;

public final class NCMBException extends Exception {
    
	/**
	 * The detail is kept apart from the message passed to Exception.
	 */
	private String detail;
    /**
      * Create new exception.
      * @param detail the detail
      * @param message the message
      */
    public NCMBException(String detail, String message) {
        super(message);
        this.detail = detail;
    }

    /**
      * Wrapping exception the caught.
      * @param e an exception the caught
      */
    public NCMBException(Throwable e){
        super(e);
        // Wrapped exceptions get an empty detail, so getDetail returns "" for them rather than
        // null.
        this.detail = "";
    }

    /**
     * @return the detail
     */
    public final String getDetail() {
        return detail;
    }
}
