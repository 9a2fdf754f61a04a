/*
 * Wraps one OximeterData reading in a BLEEvent keyed by a MAC, which is either given explicitly or
 * read from the data.
 */
package prideno.fr.bleframework.event.oximeter;

import prideno.fr.bleframework.data.oximeter.OximeterData;
import prideno.fr.bleframework.event.common.BLEEvent;

public class OximeterEvent extends BLEEvent {

    private OximeterData oximeterData;

    public OximeterEvent(String mac, OximeterData oximeterData) {
        super(mac);
        this.oximeterData = oximeterData;
    }

    /**
     * Reads the MAC from the data, so null data throws NullPointerException.
     */
    public OximeterEvent(OximeterData oximeterData) {
        super(oximeterData.getMac());
        this.oximeterData = oximeterData;
    }

    public OximeterData getOximeterData() {
        return oximeterData;
    }
}
