package com.ixvetec.error;

import java.util.HashMap;
import java.util.Map;

/**
 * An error of the application: the code the server (or the client itself) reported, an optional
 * extra value that goes with it, and, for error lists, every code with its value.
 */
public class AppError extends Exception {

    private static final long serialVersionUID = 2461637409861236451L;

    private String code;
    private String extra;
    private Map<String, String> errors;

    public AppError(String code) {
        this(null, code, null, null);
    }

    public AppError(String code, Throwable cause) {
        this(null, code, null, cause);
    }

    public AppError(String code, String extra, Throwable cause) {
        this(null, code, extra, cause);
    }

    public AppError(Map<String, String> errors, String code, String extra, Throwable cause) {
        super(code, cause);
        this.code = code;
        this.extra = extra;
        this.errors = (errors != null) ? errors : new HashMap<String, String>();
    }

    public String getCode() {
        return code;
    }

    public String getExtra() {
        return extra;
    }

    /**
     * @return every error code of the response with its value (null when it has none); never null
     */
    public Map<String, String> getErrors() {
        return errors;
    }

    /**
     * @return the message to show to the user for this error
     */
    public String getUserMessage() {
        return ErrorMessageMapper.getErrorMessage(code);
    }

}
