/*
 * Pairs an int offset with an int heart-rate value; it is the element type of PedometerVFHRData's
 * item list.
 */
package prideno.fr.bleframework.data.pedometer.pedometerVF;

public class PedometerVFHRItem {
    private int offset;
    private int hr;

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getHr() {
        return hr;
    }

    public void setHr(int hr) {
        this.hr = hr;
    }
}
