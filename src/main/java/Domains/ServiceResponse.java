package Domains;

/**
 * What a web service call gave back: the HTTP status code (or -4 when the call failed on the
 * device), the body and the exception text.
 */
public class ServiceResponse {

    private int responseCode;
    private String content;
    private String exception;

    public ServiceResponse(int responseCode, String content, String exception) {
        this.responseCode = responseCode;
        this.content = content;
        this.exception = exception;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getException() {
        return exception;
    }
}
