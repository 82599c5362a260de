package com.jalvenex.InAppPurchase.util;

/**
 * Exception thrown when something went wrong with in-app billing.
 * An IabException has an associated IabResult (an error).
 * To get the IAB result that caused this exception to be thrown,
 * call {@link #getResult()}.
 */
public class IabException extends Exception {
    IabResult mResult;
    
    /**
     * Creates an IabException with the given IAB result.
     * @param r The IAB result (error code) that this exception signals.
     */
    public IabException(IabResult r) {
        this(r, null);
    }
    
    /**
     * Creates an IabException with the given IAB result
     * and the underlying exception that caused this exception to be thrown.
     * @param r The IAB result (error code) that this exception signals.
     * @param cause The underlying exception that caused this one to be thrown.
     */
    public IabException(IabResult r, Exception cause) {
        super(r.getMessage(), cause);
        mResult = r;
    }

    /**
     * Creates an IabException with the given result code and information message.
     * @param responseCode A result code (error) that this exception signals.
     * @param message A string (usually a technical description), suitable for
     *     logging, of the information that triggered the failure.
     */
    public IabException(int responseCode, String message) {
        this(new IabResult(responseCode, message));
    }

    /**
     * Creates an IabException with the given result code, information message,
     * and a source exception (that was the underlying cause of the error).
     * @param responseCode A result code (error) that this exception signals.
     * @param message A string (usually a technical description), suitable for
     *     logging, of the information that triggered the failure.
     * @param cause The source exception (which caused the error represented
     *     by this exception). This is the underlying cause for this 
     *     exception being thrown.
     */
    public IabException(int responseCode, String message, Exception cause) {
        this(new IabResult(responseCode, message), cause);
    }
    
    /** Returns the IAB result (error) that this exception signals. */
    public IabResult getResult() { return mResult; }
}
