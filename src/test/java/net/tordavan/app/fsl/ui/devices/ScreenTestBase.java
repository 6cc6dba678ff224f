package net.tordavan.app.fsl.ui.devices;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import net.tordavan.app.fsl.app.DpAppContext;
import net.tordavan.app.fsl.bean.DpEquipment;
import net.tordavan.app.fsl.bean.DpEquipmentStatus;
import net.tordavan.app.fsl.bean.DpHardWare;
import net.tordavan.app.fsl.stub.GatewayStubServer;

/** Device screens against the gateway stand-in: a logged-in user on host GW1. */
public abstract class ScreenTestBase {
    protected static GatewayStubServer gateway;
    protected DpAppContext ac;

    @BeforeClass
    public static void startGateway() throws Exception {
        gateway = GatewayStubServer.start();
    }

    @AfterClass
    public static void stopGateway() throws Exception {
        gateway.close();
    }

    @Before
    public void logIn() {
        ac = (DpAppContext) RuntimeEnvironment.getApplication();
        ac.user_id = "u1";
        ac.xid = "GW1";
    }

    /** Runs the main looper until the condition holds (socket answers come from another thread). */
    protected void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The equipment as the host list delivers it: one status, on host GW1. */
    protected static DpEquipment equipment(String no, String type, String title, String status) {
        DpEquipment e = new DpEquipment();
        e.setEquipment_id("id-" + no);
        e.setEquipment_no(no);
        e.setType(type);
        e.setTitle(title);
        e.setRemote("");
        DpEquipmentStatus s = new DpEquipmentStatus();
        s.setStatus_valve(status);
        ArrayList<DpEquipmentStatus> statuses = new ArrayList<>();
        statuses.add(s);
        e.setStatuses(statuses);
        DpHardWare hw = new DpHardWare();
        hw.setHardware_id("hw1");
        hw.setHardware_no("GW1");
        e.setHardWare(hw);
        return e;
    }

    /** The extras the area page's row tap builds. */
    protected static Intent rowIntent(Class<?> screen, DpEquipment e) {
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("type", "equipment").putExtra("equipment", e);
    }
}
