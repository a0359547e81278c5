// Stand-in for the explorestack consent SDK (com.explorestack.consent.Consent).
package com.explorestack.consent;

/**
 * The user's consent to personalized ads.
 */
public class Consent {

    /** What the user agreed to. */
    public enum Status {
        UNKNOWN,
        PERSONALIZED
    }

    /** Whether the consent form must be shown to the user. */
    public enum ShouldShow {
        UNKNOWN,
        TRUE
    }

    private final Status status;

    Consent(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
