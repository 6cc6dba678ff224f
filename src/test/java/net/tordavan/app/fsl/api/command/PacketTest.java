/*
 * Builds command packets with OperateCmd, UserCmd and PlayerOperateCmd and checks their exact
 * text, then parses one back with ResultObj so the build and parse sides meet on the same string.
 * The second test hands ResultObj packets that are one field short, have a broken trailer or start
 * with the wrong lead character, and expects each to be judged invalid.
 */
package net.tordavan.app.fsl.api.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PacketTest {

    @Test
    public void commandsBuildPacketsThatReadBack() {
        String operate = new OperateCmd("u7", "X1", Constant.SENTID, "E1", "dimming", "50").getPackatStr();
        assertEquals("@wifi^u7^X1^sentid^1^1^E1/dimming/50^end#", operate);
        // An empty value drops its slash too, so the content ends right after the action with no
        // trailing separator.
        assertEquals("@wifi^u7^X1^sentid^1^1^E1/outmoto^end#",
                new OperateCmd("u7", "X1", Constant.SENTID, "E1", "outmoto", "").getPackatStr());
        // For UserCmd an empty second value still leaves the slash after the user, unlike
        // OperateCmd above.
        assertEquals("@wifi^u7^X1^login^1^1^u7/^end#",
                new UserCmd("u7", "X1", Constant.LOGIN, "u7", "").getPackatStr());
        assertEquals("@wifi^u7^X1^sentid^1^1^P1/play/30^end#",
                new PlayerOperateCmd("u7", "X1", Constant.SENTID, "P1", "play", "30").getPackatStr());

        ResultObj obj = new ResultObj(operate);
        assertTrue(obj.isResultValid());
        assertEquals("X1", obj.getXID());
        assertEquals("sentid", obj.getCommand());
        assertEquals("E1/dimming/50", obj.getContent());
        assertEquals("1", obj.getPacketCount());
    }

    @Test
    public void packetWithWrongFieldCountIsNotValid() {
        // Only one count field is present, so the packet is one field short; the content then
        // reads as empty rather than as a shifted field.
        ResultObj shortPacket = new ResultObj("@wifi^u7^X1^sentid^1^E1/switch/FF^end#");
        assertFalse(shortPacket.isResultValid());
        assertEquals("", shortPacket.getContent());
        // The trailer is "^^" instead of "^end#", which is enough to reject an otherwise complete
        // packet.
        assertFalse(new ResultObj("@wifi^u7^X1^sentid^1^1^E1/switch/FF^^").isResultValid());
        assertFalse(new ResultObj("#wifi^u7^X1^sentid^1^1^E1/switch/FF^end#").isResultValid());
    }
}
