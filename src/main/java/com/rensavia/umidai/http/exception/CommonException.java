/*
 * Checked exception that carries an optional detail message; FileAlreadyExistException extends it
 * to narrow the case.
 */
package com.rensavia.umidai.http.exception;

/**
 * @Description: 通用的异常
 */
public class CommonException extends Exception {

    private static final long serialVersionUID = 1L;

    public CommonException() {
        super();
    }

    public CommonException(String detailMessage) {
        super(detailMessage);
    }
}
