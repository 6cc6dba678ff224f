/*
 * Reply envelope whose content carries is_tied and user_id as strings; both have getters only, so
 * they are set by parsing the reply.
 */
package net.tordavan.app.fsl.bean;

/**
 * Whether a hardware is bound (is_tied "2" = not bound) and by whom.
 */
public class DpHardWareBindInfo extends DpResult {
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean extends DpBase {
        private String is_tied;
        private String user_id;

        public String getIs_tied() {
            return is_tied;
        }

        public String getUser_id() {
            return user_id;
        }
    }
}
