package net.tordavan.app.fsl.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.tordavan.app.fsl.app.DpAppContext;
import net.tordavan.app.fsl.bean.DpArea;
import net.tordavan.app.fsl.bean.DpHardWare;
import net.tordavan.app.fsl.bean.DpHardWareList;
import net.tordavan.app.fsl.bean.DpHost;
import net.tordavan.app.fsl.bean.DpResult;
import net.tordavan.app.fsl.bean.DpUser;
import net.tordavan.app.fsl.stub.ApiStubServer;

/** The real client against the API stand-in, reached through the JVM's HTTP proxy setting. */
@RunWith(RobolectricTestRunner.class)
public class DpApiClientTest {

    /** Keeps what the client answered. */
    static class Answer implements ApiCallback {
        String started, tag;
        DpResult result;
        Throwable error;

        public void onApiStart(String tag) {
            started = tag;
        }

        public void onApiLoading(long total, long current, String tag) {
        }

        public void onApiSuccess(DpResult result, String tag) {
            this.result = result;
            this.tag = tag;
        }

        public void onApiFailure(Throwable error, int errorNo, String strMsg, String tag) {
            this.error = error;
            this.tag = tag;
        }

        public void onParseError(String tag) {
            this.tag = tag;
        }
    }

    private ApiStubServer stub;
    private DpAppContext ac;
    private String hostId;

    @Before
    public void setUp() throws Exception {
        stub = ApiStubServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(stub.port()));
        ac = (DpAppContext) RuntimeEnvironment.getApplication();
        stub.addUser("13800000001", "secret1", "小明");
        hostId = stub.addHardware("13800000001", "AB12CD34EF56AB78111K", "我的家", "host", "FSL-GW-0512");
        String livingRoom = stub.addArea(hostId, "客厅");
        stub.addEquipment(hostId, "0000000A", "dimming", "台灯", livingRoom);
        stub.addEquipment(hostId, "0000000B", "switch", "走廊灯", "");
    }

    @After
    public void tearDown() {
        stub.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Idles the main looper until the answer arrives; the start came synchronously. */
    private Answer await(Answer answer, String tag) throws InterruptedException {
        assertEquals(tag, answer.started);
        long end = System.currentTimeMillis() + 10000;
        while (answer.tag == null && System.currentTimeMillis() < end) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(tag, answer.tag);
        return answer;
    }

    private DpUser login(String password) throws InterruptedException {
        Answer answer = new Answer();
        ac.api.login("13800000001", password, "dev-token", answer);
        return (DpUser) await(answer, "login").result;
    }

    @Test
    public void loginWithPhoneAndPassword() throws Exception {
        DpUser user = login("secret1");
        assertTrue(user.isOK());
        assertEquals(stub.userByPhone("13800000001").user_id, user.getContent().getUser_id());
        assertEquals("小明", user.getContent().getName());

        DpUser wrong = login("secret2");
        assertTrue(wrong.isfail());
        assertEquals("password_error", wrong.error_code);
    }

    @Test
    public void hardwareListAndHostEquipmentArriveParsed() throws Exception {
        ac.saveUserInfo(login("secret1"));

        Answer list = new Answer();
        ac.api.getMyEquipmentlist(list);
        DpHardWareList hardWares = (DpHardWareList) await(list, "getMyEquipmentlist").result;
        assertEquals(1, hardWares.getContent().size());
        DpHardWare home = hardWares.getContent().get(0);
        assertEquals("我的家", home.getTitle());
        assertEquals("1", home.getIs_op());
        assertEquals(2, home.getEquipments().size());
        assertEquals(hostId, home.getEquipments().get(0).getHardWare().getHardware_id());

        Answer host = new Answer();
        ac.api.getHostEquipmentlist(hostId, "AB12CD34EF56AB78111K", host);
        DpHost dpHost = (DpHost) await(host, "getHostEquipmentlist").result;
        assertEquals(2, dpHost.getContent().size());
        DpArea area = dpHost.getArea().get(0);
        assertEquals("客厅", area.getArea_name());
        assertEquals(1, area.getContent().size());
        assertEquals("台灯", area.getContent().get(0).getTitle());
        assertEquals("", area.getContent().get(0).getStatuses().get(0).getStatus_valve());
    }

    @Test
    public void staleTokenAndRefusedConnection() throws Exception {
        ac.saveUserInfo(login("secret1"));
        login("secret1"); // a newer login makes the saved token stale

        Answer stale = new Answer();
        ac.api.getHardwarelist(stale);
        DpResult result = await(stale, "getHardwarelist").result;
        assertFalse(result.isOK());
        assertEquals("access_token_error", result.error_code);

        stub.stop();
        Answer refused = new Answer();
        ac.api.getHardwarelist(refused);
        assertNotNull(await(refused, "getHardwarelist").error);
    }
}
