/*
 * Pairs a TENS command state with the TENSTreatmentData list it yielded, for a treatment-records
 * request.
 */
package prideno.fr.bleframework.event.tens;

import java.util.ArrayList;

import prideno.fr.bleframework.command.CommandFactory;
import prideno.fr.bleframework.data.tens.TENSTreatmentData;

public class TENSGetTreatmentRecordsEvent extends TENSCommandStateEvent {


    private ArrayList<TENSTreatmentData> treatments;

    public TENSGetTreatmentRecordsEvent(String mac, CommandFactory.BLECommand command, int state, ArrayList<TENSTreatmentData> treatments) {
        super(mac, command, state);
        this.treatments = treatments;
    }

    /**
     * Returns the list as passed in, without copying, so it may be null.
     */
    public ArrayList<TENSTreatmentData> getTreatments() {
        return treatments;
    }
}
