/*
 * Reply envelope for a user, whose content holds identity, token and profile strings. They have
 * getters only, so they come from parsing the reply.
 */
package net.tordavan.app.fsl.bean;

public class DpUser extends DpResult {
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean extends DpBase {
        private String user_id;
        private String access_token;
        private String name;
        private String phone;
        private String headportrait;

        public String getUser_id() {
            return user_id;
        }

        /**
         * The token is kept only as a plain in-memory field of this parsed reply.
         */
        public String getAccess_token() {
            return access_token;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getHeadportrait() {
            return headportrait;
        }
    }
}
