/*
 * Reply envelope that holds a list of products, each with a name and a url;
 * DpProductListDataSource parses one page of it.
 */
package net.tordavan.app.fsl.bean;

import java.util.ArrayList;

public class DpProductList extends DpResult {
    private ArrayList<DpProduct> content = new ArrayList<DpProduct>();

    public ArrayList<DpProduct> getContent() {
        return content;
    }

    public void setContent(ArrayList<DpProduct> content) {
        this.content = content;
    }

    /**
     * Each product extends DpResult, so it also has status and error_code fields, but the data
     * source checks isOK only on the outer reply.
     */
    public static class DpProduct extends DpResult {
        private String name;
        private String url;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
