/*
 * Checked exception that CryptoUtils throws, keeping the underlying cipher or I/O error as its
 * cause.
 */
package com.fenrotix.mitigationphone.util;

public class CryptoException extends Exception{

    public CryptoException() {

    }

    public CryptoException(String message, Throwable throwable){
        super(message,throwable);
    }
}
