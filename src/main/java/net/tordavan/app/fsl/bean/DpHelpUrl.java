/*
 * Reply envelope that carries one url string, with a getter and a setter.
 */
package net.tordavan.app.fsl.bean;

public class DpHelpUrl extends DpResult {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
