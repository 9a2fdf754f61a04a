/*
 * Creates the BLECenter on the first call and returns that same instance afterwards.
 */
package prideno.fr.bleframework.common;

import android.content.Context;

/**
 * Holds the process's one BLECenter, so the devices and their connections post to the same centre.
 */
public class BLEContext {

    private static BLECenter bleCenter;

    /**
     * Synchronized, so two first calls made at once still create only one centre; the context
     * passed on later calls is ignored.
     */
    public static synchronized BLECenter getBLECenter(Context context) {
        if (bleCenter == null) {
            bleCenter = new BLECenter(context);
        }
        return bleCenter;
    }
}
