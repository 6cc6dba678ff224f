/*
 * Callbacks of one API call, each with the caller's tag: start, progress as total and current, a
 * parsed reply, a failure with its number and message, or an unparseable reply.
 */
package net.tordavan.app.fsl.api;

import net.tordavan.app.fsl.bean.DpResult;

/**
 * Answers of an API call, on the main thread; tag is the name of the API method called.
 */
public interface ApiCallback {

    void onApiStart(String tag);

    void onApiLoading(long total, long current, String tag);

    /** Every reply that parses arrives here, whether it is OK or not. */
    void onApiSuccess(DpResult result, String tag);

    void onApiFailure(Throwable error, int errorNo, String strMsg, String tag);

    void onParseError(String tag);
}
