package net.tordavan.app.fsl.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.IntentFilter;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.tordavan.app.fsl.api.command.Constant;
import net.tordavan.app.fsl.api.command.ResultObj;
import net.tordavan.app.fsl.app.DpAppContext;
import net.tordavan.app.fsl.stub.GatewayStubServer;

/** Commands through ac.deviceControl to the gateway stand-in, answers back through a receiver. */
@RunWith(RobolectricTestRunner.class)
public class DeviceControlTest {
    private static GatewayStubServer gateway;
    private DpAppContext ac;
    private final List<ResultObj> received = new ArrayList<>();

    @BeforeClass
    public static void startGateway() throws Exception {
        gateway = GatewayStubServer.start();
    }

    @AfterClass
    public static void stopGateway() throws Exception {
        gateway.close();
    }

    @Before
    public void setUp() {
        ac = (DpAppContext) RuntimeEnvironment.getApplication();
        ac.user_id = "u1";
        ac.registerReceiver(new HostReceiveBroadCast() {
            @Override
            public void onSuccess(ResultObj obj) {
                received.add(obj);
            }
        }, new IntentFilter(HostReceiveBroadCast.HOST_BROADCAST_ACTION));
    }

    /** The n-th packet from the gateway: waits for the socket, then runs the main looper. */
    private ResultObj answer(int n) throws InterruptedException {
        for (int i = 0; i < 250 && received.size() < n; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return received.get(n - 1);
    }

    private void assertStatus(ResultObj obj, String eno, String type, String value) {
        assertTrue(obj.getPackatStr(), ac.resultUtil.check(obj, eno, type));
        assertEquals(eno, ac.resultUtil.getFirst());
        assertEquals(value, ac.resultUtil.getLast());
    }

    @Test
    public void commandsSetDevicesAndTheirNewStatusComesBack() throws Exception {
        ac.xid = "GW1";
        gateway.setLockPassword("GW1", "K1", Constant.YUEMAS, "9999", "1234");
        ac.deviceControl.switchOpen(Constant.SWITCH, "L1");
        ac.deviceControl.changeLight("D1", "40");
        ac.deviceControl.openOutmoto("C1");
        ac.deviceControl.socketLogin(ac.xid);
        ac.deviceControl.open_lock("K1", "1234", Constant.YUEMAS);

        assertStatus(answer(1), "L1", "switch", "FF");
        assertFalse(ac.resultUtil.isOffLine(answer(1)));
        // AreaFragment checks a dimmer as "switch" first and still reads the parts after a miss.
        assertFalse(ac.resultUtil.check(answer(2), "D1", "switch"));
        assertEquals("40", ac.resultUtil.getLast());
        assertStatus(answer(2), "D1", "dimming", "40");
        assertStatus(answer(3), "C1", "outmoto", "open");
        assertTrue(ac.resultUtil.isLogin(answer(4)));
        assertStatus(answer(5), "K1", "yuemas", "unlock_2");

        assertEquals("FF", gateway.status("GW1", "L1"));
        assertEquals("40", gateway.status("GW1", "D1"));
        assertEquals("open", gateway.status("GW1", "C1"));
        assertEquals("unlock_2", gateway.status("GW1", "K1"));
    }

    @Test
    public void offlineGatewayAndWrongLockPasswordAnswerErrors() throws Exception {
        gateway.setOnline("GW2", false);
        gateway.setLockPassword("GW3", "K1", Constant.YUEMAS, "1234");
        ac.xid = "GW2";
        ac.deviceControl.switchOpen(Constant.SWITCH, "L1");
        ac.xid = "GW3";
        ac.deviceControl.open_lock("K1", "0000", Constant.YUEMAS);

        assertTrue(ac.resultUtil.isOffLine(answer(1)));
        assertFalse(ac.resultUtil.check(answer(1), "L1", "switch"));
        assertNull(gateway.status("GW2", "L1"));
        assertStatus(answer(2), "K1", "yuemas", "error");
        assertEquals("00", gateway.status("GW3", "K1"));
    }

    @Test
    public void pairingTestSucceedsOnlyForAnAnnouncedDevice() throws Exception {
        ac.xid = "GW4";
        ac.deviceControl.senpidDevice("S1", Constant.SWITCH);
        ac.deviceControl.testDevice("S1", Constant.SWITCH, ac.deviceControl.getTestValueMap(Constant.SWITCH));
        ac.deviceControl.testDevice("S2", Constant.SWITCH, ac.deviceControl.getTestValueMap(Constant.SWITCH));
        ac.deviceControl.addLock("FFFFFFFF", Constant.YUEMAS, Constant.ADD);

        assertTrue(ac.resultUtil.checkTest(answer(1), "S1", Constant.TESTID));
        assertEquals("ok", ac.resultUtil.getMiddle());
        assertEquals("FF", gateway.status("GW4", "S1"));
        assertTrue(ac.resultUtil.checkTest(answer(2), "S2", Constant.TESTID));
        assertEquals("FFFFFFFF", ac.resultUtil.getFirst());
        assertEquals("fail", ac.resultUtil.getMiddle());
        assertTrue(ac.resultUtil.checkYueMa(answer(3), Constant.TESTID));
        assertEquals("ok", ac.resultUtil.getMiddle());
        assertNotNull(gateway.status("GW4", ac.resultUtil.getFirst()));
    }

    @Test
    public void connectionIsOpenedAgainAfterTheGatewayDropsIt() throws Exception {
        ac.xid = "GW5";
        ac.deviceControl.switchOpen(Constant.SWITCH, "L1");
        assertStatus(answer(1), "L1", "switch", "FF");
        gateway.close();
        Thread.sleep(200);
        gateway = GatewayStubServer.start();
        ac.deviceControl.switchClose(Constant.SWITCH, "L1");
        assertStatus(answer(2), "L1", "switch", "00");
    }
}
