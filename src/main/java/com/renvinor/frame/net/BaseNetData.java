package com.renvinor.frame.net;

/**
 * The result of one request: a code (CODE_SUCCESS with the data, else an error code), the
 * server's message and error code.
 */
public class BaseNetData {
    public static final int CODE_SUCCESS = 1;
    public static final int CODE_CONNECT_ERROR = -1;
    /** The answer was not the JSON expected. */
    public static final int CODE_INVALID_JSON = -2;
    public static final int CODE_ERROR_SERVER = -3;
    public static final String MSG_CONNECT_ERROR = "Tidak ada sambungan internet, silahkan coba lagi nanti";
    public static final String MSG_ERROR_SERVER = "Server error, silahkan coba lagi nanti";

    private int code = CODE_CONNECT_ERROR;
    private String message;
    private Integer errorCode;
    private Object data;

    public int getcode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /** A code that is no number (a missing field reads "null") counts as a server error. */
    public void setCode(String code) {
        try {
            this.code = Integer.parseInt(code.trim());
        } catch (NumberFormatException e) {
            this.code = CODE_ERROR_SERVER;
        }
    }

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    public void setSuccess(Object data) {
        this.data = data;
        this.code = CODE_SUCCESS;
    }

    public void setConnectError() {
        code = CODE_CONNECT_ERROR;
        message = MSG_CONNECT_ERROR;
    }

    public void setCodeErrorServer() {
        code = CODE_ERROR_SERVER;
        message = MSG_ERROR_SERVER;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMsg() {
        return message;
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public Object getData() {
        return data;
    }

    public String getDataAsString() {
        return data == null ? null : data.toString();
    }
}
