/*
 * Callback that turns a recognition result string into a processed string.
 */
package net.tordavan.app.fsl.ui.devices;

public interface RecogniazeDealCallback {
    String resutlDeal(String resultString);
}
