package vstc2.nativecaller;

import com.vstc.camera.BridgeService;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the IP camera SDK's native calls (a JNI library that cannot load on this host). The
 * init string is opaque and is not read. It keeps the cameras on line (camera() stands for one on
 * the network, with its account), the links and the live streams: a link to a camera that is not
 * on line, or with a wrong account, fails; the link status goes out through BridgeService.
 */
public class NativeCaller {
	/** did -> "user,pwd" */
	private static final Map<String, String> cameras = new HashMap<String, String>();
	private static final Set<String> links = new HashSet<String>();
	private static final Set<String> streams = new HashSet<String>();

	/** Returns 0: initialised. */
	public static int PPPPInitialOther(String server) {
		return 0;
	}

	/** The camera did comes on line with its account. */
	public static synchronized void camera(String did, String user, String pwd) {
		cameras.put(did, user + "," + pwd);
	}

	public static int StartPPPP(String did, String user, String pwd) {
		int status;
		synchronized (NativeCaller.class) {
			String account = cameras.get(did);
			if (account == null) {
				status = BridgeService.PPPP_STATUS_DEVICE_NOT_ON_LINE;
			} else if (!account.equals(user + "," + pwd)) {
				status = BridgeService.PPPP_STATUS_INVALID_USER_PWD;
			} else {
				links.add(did);
				status = BridgeService.PPPP_STATUS_ON_LINE;
			}
		}
		BridgeService.PPPPMsgNotify(did, BridgeService.MSG_NOTIFY_TYPE_PPPP_STATUS, status);
		return 0;
	}

	/** Opens the live stream of a linked camera: 0, else -1. */
	public static synchronized int StartPPPPLivestream(String did, int streamid, int substream) {
		if (!links.contains(did)) {
			return -1;
		}
		streams.add(did);
		return 0;
	}

	public static synchronized int StopPPPPLivestream(String did) {
		streams.remove(did);
		return 0;
	}

	public static synchronized int StopPPPP(String did) {
		streams.remove(did);
		links.remove(did);
		return 0;
	}

	/** Whether the live stream of did is open. */
	public static synchronized boolean isStreaming(String did) {
		return streams.contains(did);
	}
}
