/*
 * Command-state result for an operation on one V2 scale profile; it adds an optional
 * ScaleV2ProfileData to the MAC, command and state, and ScaleV2MeasurementsEvent builds on it.
 */
package prideno.fr.bleframework.event.scale;

import prideno.fr.bleframework.command.CommandFactory;
import prideno.fr.bleframework.data.scale.ScaleV2ProfileData;

public class ScaleV2ProfileOperationEvent extends ScaleV2CommandStateEvent {

    private ScaleV2ProfileData profile;


    /**
     * Without a profile argument, profile stays null.
     */
    public ScaleV2ProfileOperationEvent(String mac, CommandFactory.BLECommand command, int state) {
        super(mac, command, state);
    }

    public ScaleV2ProfileOperationEvent(String mac, CommandFactory.BLECommand command, int state, ScaleV2ProfileData profile) {
        super(mac, command, state);
        this.profile = profile;
    }


    public ScaleV2ProfileData getProfile() {
        return profile;
    }
}
