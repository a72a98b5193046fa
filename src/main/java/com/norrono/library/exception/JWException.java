/*
 * Checked exception that carries only a message, with no cause or code.
 */
package com.norrono.library.exception;

public class JWException extends Exception {

    public JWException(String message) {
        super(message);
    }
}
