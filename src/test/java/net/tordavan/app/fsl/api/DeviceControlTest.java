/*
 * Sends switch commands through the application's deviceControl to a gateway stub that is started
 * once per class, and checks the packets a registered HostReceiveBroadCast gathers into received.
 * answer waits for the n-th packet, and assertStatus checks its device, type and value through
 * resultUtil.
 */
package net.tordavan.app.fsl.api;

import static org.junit.Assert.assertEquals;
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
        // The receiver is registered on each test's new application. The broadcast reaches
        // onSuccess only when the main looper is idled, which answer does.
        ac.registerReceiver(new HostReceiveBroadCast() {
            @Override
            public void onSuccess(ResultObj obj) {
                received.add(obj);
            }
        }, new IntentFilter(HostReceiveBroadCast.HOST_BROADCAST_ACTION));
    }

    /** The n-th packet from the gateway: waits for the socket, then runs the main looper. */
    private ResultObj answer(int n) throws InterruptedException {
        // This polls at most 250 times at 20 ms, about 5 s; if fewer than n packets have come,
        // get(n - 1) throws.
        for (int i = 0; i < 250 && received.size() < n; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return received.get(n - 1);
    }

    private void assertStatus(ResultObj obj, String eno, String type, String value) {
        // The packet text is the failure message, so a mismatch shows what the gateway sent.
        assertTrue(obj.getPackatStr(), ac.resultUtil.check(obj, eno, type));
        assertEquals(eno, ac.resultUtil.getFirst());
        assertEquals(value, ac.resultUtil.getLast());
    }

    @Test
    public void connectionIsOpenedAgainAfterTheGatewayDropsIt() throws Exception {
        ac.xid = "GW5";
        ac.deviceControl.switchOpen(Constant.SWITCH, "L1");
        assertStatus(answer(1), "L1", "switch", "FF");
        // Closing the stub drops the open connection, so the next command can only be answered if
        // deviceControl opens a new one to the restarted stub.
        gateway.close();
        Thread.sleep(200);
        // The field is replaced, so stopGateway closes the new server.
        gateway = GatewayStubServer.start();
        ac.deviceControl.switchClose(Constant.SWITCH, "L1");
        // This reply is the second in received, because the first one, from before the drop, stays
        // in the list.
        assertStatus(answer(2), "L1", "switch", "00");
    }
}
