package net.tordavan.app.fsl.ui.devices;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import net.tordavan.app.fsl.api.ApiCallback;
import net.tordavan.app.fsl.api.HostReceiveBroadCast;
import net.tordavan.app.fsl.app.DpAppContext;
import net.tordavan.app.fsl.bean.DpEquipment;
import net.tordavan.app.fsl.bean.DpHardWareList;
import net.tordavan.app.fsl.bean.DpHost;
import net.tordavan.app.fsl.bean.DpResult;
import net.tordavan.app.fsl.stub.ApiStubServer;
import net.tordavan.app.fsl.stub.GatewayStubServer;

/**
 * Device screens on the stand-ins: user 小明 owns host GW1 and is logged in; the host list is
 * loaded as the main screen loads it, and equipment comes from the host's equipment list.
 */
public abstract class ScreenTestBase {
    protected static GatewayStubServer gateway;
    protected ApiStubServer api;
    protected DpAppContext ac;
    protected String hostId;

    @BeforeClass
    public static void startGateway() throws Exception {
        gateway = GatewayStubServer.start();
    }

    @AfterClass
    public static void stopGateway() throws Exception {
        gateway.close();
    }

    @Before
    public void logIn() throws Exception {
        api = ApiStubServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(api.port()));
        ac = (DpAppContext) RuntimeEnvironment.getApplication();
        ac.user_id = api.addUser("13800000001", "secret1", "小明");
        ac.access_token = api.users.get(ac.user_id).access_token = "t1";
        hostId = api.addHardware("13800000001", "GW1", "我的家", "host", "v1");
        ac.hardWares = (DpHardWareList) call(cb -> ac.api.getHardwarelist(cb));
        ac.currentHardWare = ac.hardWares.getContent().get(0);
        ac.xid = "GW1";
    }

    @After
    public void stopApi() {
        api.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Runs the main looper until the condition holds (answers come from other threads). */
    protected void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** An API call's answer. */
    protected DpResult call(Consumer<ApiCallback> request) throws InterruptedException {
        final DpResult[] answer = new DpResult[1];
        request.accept(new ApiCallback() {
            public void onApiStart(String tag) {
            }

            public void onApiLoading(long total, long current, String tag) {
            }

            public void onApiSuccess(DpResult result, String tag) {
                answer[0] = result;
            }

            public void onApiFailure(Throwable error, int errorNo, String strMsg, String tag) {
            }

            public void onParseError(String tag) {
            }
        });
        await(() -> answer[0] != null);
        return answer[0];
    }

    /** A device added to the host, as the host's equipment list then delivers it. */
    protected DpEquipment equipment(String no, String type, String title) throws InterruptedException {
        return equipment(no, type, title, "");
    }

    protected DpEquipment equipment(String no, String type, String title, String remote) throws InterruptedException {
        api.equipment.get(api.addEquipment(hostId, no, type, title, "")).remote = remote;
        DpHost host = (DpHost) call(cb -> ac.api.getHostEquipmentlist(hostId, "GW1", cb));
        for (DpEquipment e : host.getContent()) {
            if (e.getEquipment_no().equals(no)) {
                return e;
            }
        }
        throw new AssertionError(no);
    }

    /** A status packet from the gateway, as the socket hands it on. */
    protected void report(String content) {
        ac.sendBroadcast(new Intent(HostReceiveBroadCast.HOST_BROADCAST_ACTION).putExtra(HostReceiveBroadCast.RESULT,
                "@wifi^" + ac.user_id + "^GW1^sentid^1^1^" + content + "^end#"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The extras the area page's row tap builds. */
    protected static Intent rowIntent(Class<?> screen, DpEquipment e) {
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("type", "equipment").putExtra("equipment", e);
    }
}
