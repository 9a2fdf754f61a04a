/*
 * Command-state result that returns a list of V2 scale profiles for one MAC; it extends
 * ScaleV2CommandStateEvent directly rather than the single-profile event.
 */
package prideno.fr.bleframework.event.scale;

import java.util.ArrayList;

import prideno.fr.bleframework.command.CommandFactory;
import prideno.fr.bleframework.data.scale.ScaleV2ProfileData;

public class ScaleV2ProfilesEvent extends ScaleV2CommandStateEvent {


    private ArrayList<ScaleV2ProfileData> profiles;


    /**
     * This form leaves profiles null, so getProfiles returns null rather than an empty list.
     */
    public ScaleV2ProfilesEvent(String mac, CommandFactory.BLECommand command, int state) {
        super(mac, command, state);
    }

    public ScaleV2ProfilesEvent(String mac, CommandFactory.BLECommand command, int state, ArrayList<ScaleV2ProfileData> profiles) {
        super(mac, command, state);
        this.profiles = profiles;
    }

    public ArrayList<ScaleV2ProfileData> getProfiles() {
        return profiles;
    }
}
