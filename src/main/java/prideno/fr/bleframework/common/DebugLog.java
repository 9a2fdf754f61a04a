/*
 * Writes messages to the Android log only while BLECenter.DEBUG_LOG_ON is set, prefixing each with
 * the uid, pid and thread id.
 */
package prideno.fr.bleframework.common;

import android.os.Process;
import android.util.Log;

public class DebugLog {

	public static final int LEVEL_INFO = 1;
	public static final int LEVEL_DEBUG = 2;

	public static void log(Object obj, int debugLevel, String content) {
		if (!BLECenter.DEBUG_LOG_ON)
			return;
		String tag = "TAG";
		// A non-null BLECenter.DEBUG_LOG_TAG overrides the tag. Otherwise a String caller becomes
		// the tag and any other object supplies its class name.
		if (BLECenter.DEBUG_LOG_TAG == null) {
			if (obj instanceof String) {
				tag = (String) obj;
			}
			else {
				if (obj.getClass().getName() != null)
					tag = obj.getClass().getName();
			}
		}
		else {
			tag = BLECenter.DEBUG_LOG_TAG;
		}

		// A message passes when its level is at or below DEBUG_LOG_LEVEL. With that at 1, level-2
		// calls are dropped, and every accepted message goes out at error priority.
		if (debugLevel <= BLECenter.DEBUG_LOG_LEVEL) {
			int pid = Process.myPid();
			int tid = Process.myTid();
			int uid = Process.myUid();
			String temp = "[UID:" + uid + "PID:" + pid + "TID:" + tid + "] "
					+ content;
			Log.e(tag, temp);
		}
	}

}
