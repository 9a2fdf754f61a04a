/*
 * Holds three heart-rate values as ints and formats them on one line.
 */
package prideno.fr.bleframework.data.pedometer.pedometerVF;

import java.util.Locale;

public class PedometerVFHRInterval {
    private int fatBurningHR;
    private int aerobicHR;
    private int limitHR;

    public int getFatBurningHR() {
        return fatBurningHR;
    }

    public int getAerobicHR() {
        return aerobicHR;
    }

    public int getLimitHR() {
        return limitHR;
    }

    public void setFatBurningHR(int fatBurningHR) {
        this.fatBurningHR = fatBurningHR;
    }

    public void setAerobicHR(int aerobicHR) {
        this.aerobicHR = aerobicHR;
    }

    public void setLimitHR(int limitHR) {
        this.limitHR = limitHR;
    }

    @Override
    public String toString() {
        // Formatting uses the default locale, so %d may print locale-specific digits; with 120,
        // 140 and 160 the output is "fat burning 120 aerobic 140 limit 160".
        return String.format(Locale.getDefault(), "fat burning %d aerobic %d limit %d", fatBurningHR, aerobicHR, limitHR);
    }
}
