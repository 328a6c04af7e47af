package com.ixvetec.server.requests;

import com.ixvetec.error.AppError;

/**
 * The result of a server request: its parsed content, or the error it ended with.
 * @param <T> the type of the content
 */
public class ServerRequestResponse<T> {

    private T content;
    private AppError error;

    public ServerRequestResponse(T content, AppError error) {
        this.content = content;
        this.error = error;
    }

    public T getContent() {
        return content;
    }

    public AppError getError() {
        return error;
    }

    public void setError(AppError error) {
        this.error = error;
    }

}
