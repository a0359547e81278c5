// Stand-in for the explorestack consent SDK (com.explorestack.consent.exception.ConsentManagerException).
package com.explorestack.consent.exception;

/**
 * Why a consent update or the consent form failed.
 */
public class ConsentManagerException extends Exception {

    public ConsentManagerException(String reason) {
        super(reason);
    }
}
