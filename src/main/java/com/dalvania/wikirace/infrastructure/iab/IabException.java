package com.dalvania.wikirace.infrastructure.iab;

// Used to represent an in-app billing exception. In addition to the
// message, we carry around the IabResult code.
public class IabException extends Exception {
    /**
     * The result is carried alongside the message so callers can read its response code.
     */
    IabResult mResult;

    /**
     * No cause is attached.
     */
    public IabException(IabResult r) {
        this(r, null);
    }
    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }
    /**
     * The exception message is taken from the result, so r must not be null.
     */
    public IabException(IabResult r, Exception cause) {
        super(r.getMessage(), cause);
        mResult = r;
    }
    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    /** Returns the IAB's result directly */
    public IabResult getResult() { return mResult; }
}
