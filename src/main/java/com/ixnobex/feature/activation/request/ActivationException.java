/*
 * An exception that carries an int status code alongside its message, readable through getStatus.
 */
package com.ixnobex.feature.activation.request;

public class ActivationException extends Exception {
    public int status;

    public int getStatus() {
        return status;
    }

    public ActivationException(int status, String message) {
        super(message);
        this.status = status;
    }
}
