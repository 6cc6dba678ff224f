/*
 * Reply envelope whose content holds the old_version and version strings; they have getters only,
 * so they come from parsing the reply JSON.
 */
package net.tordavan.app.fsl.bean;

public class DpHaradWareVersion extends DpResult {
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean extends DpBase {
        private String old_version;
        private String version;

        public String getOld_version() {
            return old_version;
        }

        public String getVersion() {
            return version;
        }
    }
}
