/*
 * Checked exception, a subclass of CommonException, raised with a detail message when a file is
 * already present.
 */
package com.rensavia.umidai.http.exception;

/**
 * @Description: 文件已经存在
 */
public class FileAlreadyExistException extends CommonException {

    private static final long serialVersionUID = 1L;

    public FileAlreadyExistException(String detailMessage) {
        super(detailMessage);
    }
}
