package com.fendarel.exception;

/**
 * Thrown by ServiceRouter when a single route is added twice for one interface.
 */
public class RouterAnnotationTypeErrorException extends RuntimeException {
    public RouterAnnotationTypeErrorException(String message) {
        super(message);
    }
}
