/*
 * Unchecked exception that carries a message and, optionally, its cause.
 */
package com.pribenor.syzg.util;

public class CryptoException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public CryptoException(String msg) {
        super(msg);
    }

    public CryptoException(String msg, Throwable root) {
        super(msg, root);
    }

}
