/*
 * Glucometer command-state event carrying the device info data returned for a command.
 */
package prideno.fr.bleframework.event.glucometer;

import prideno.fr.bleframework.command.CommandFactory;
import prideno.fr.bleframework.data.glucometer.GlucometerDeviceInfoData;

public class GlucometerDeviceInfoEvent extends GlucometerCommandStateEvent{

    private GlucometerDeviceInfoData infoData;

    /**
     * The mac comes from infoData, so passing null throws NullPointerException before the field is
     * set.
     */
    public GlucometerDeviceInfoEvent(CommandFactory.BLECommand command, int state, GlucometerDeviceInfoData infoData) {
        super(infoData.getMac(), command, state);
        this.infoData = infoData;
    }

    public GlucometerDeviceInfoData getInfoData() {
        return infoData;
    }
}
