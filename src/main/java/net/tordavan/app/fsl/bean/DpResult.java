/*
 * Base class of the reply beans; its public status and error_code fields drive the success checks
 * of every data source.
 */
package net.tordavan.app.fsl.bean;

/**
 * Envelope of every API reply: status is "success" or "fail", error_code is "" on success.
 */
public class DpResult extends DpBase {
    public String status;
    public String error_code = "";

    /**
     * isOK and isfail are not complements: a null or unknown status makes both false, and callers
     * that test !isOK treat that as a failure.
     */
    public boolean isOK() {
        return "success".equals(status);
    }

    public boolean isfail() {
        return "fail".equals(status);
    }

    public String getStatus() {
        return status;
    }

    public String getError_code() {
        return error_code;
    }
}
