package prideno.fr.bleframework.data.thermometer;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Locale;

import prideno.fr.bleframework.data.GenericDeviceData;

/**
 * One thermometer reading plus the device state that came with it.
 */
public class ThermometerData extends GenericDeviceData {

    public static final int UNIT_CELSIUS = 0;
    public static final int UNIT_FAHRENHEIT = 1;
    public static final int POSITION_HEAD = 0;
    public static final int POSITION_EAR = 1;
    /**
     * Position value alongside POSITION_HEAD and POSITION_EAR, so the three must stay distinct.
     */
    public static final int ENVIRONMENT = 2;
    public static final int BATTERY_STATE_NORMAL = 0;
    public static final int BATTERY_STATE_LOW = 1;
    public static final int BATTERY_STATE_TURN_OFF = 2;
    public static final int MEASUREMENT_IN_PROGRESS = 0;
    public static final int MEASUREMENT_DONE = 1;

    /**
     * Held in tenths of a degree: toString divides by 10, so 372 prints as 37.2.
     */
    private int temperature;
    private int measurementState;
    private int unit;
    private int position;
    private int batteryState;

    /**
     * The other fields keep their default 0, which reads as UNIT_CELSIUS, MEASUREMENT_IN_PROGRESS,
     * POSITION_HEAD and BATTERY_STATE_NORMAL.
     */
    public ThermometerData(String macAddress, long timeStamp, int temperature) {
        super(macAddress, timeStamp);
        this.temperature = temperature;
    }

    public ThermometerData(String macAddress, long timeStamp, int temperature, int measurementState, int unit, int position, int batteryState) {
        super(macAddress, timeStamp);
        this.temperature = temperature;
        this.measurementState = measurementState;
        this.unit = unit;
        this.position = position;
        this.batteryState = batteryState;
    }

    public int getTemperature() {
        return temperature;
    }

    public int getMeasurementState() {
        return measurementState;
    }

    public int getUnit() {
        return unit;
    }

    public int getPosition() {
        return position;
    }

    public int getBatteryState() {
        return batteryState;
    }

    @Override
    public String toString() {
        // A position outside the three constants prints as an empty string.
        String position_s = "";
        switch (position) {
            case POSITION_HEAD:
                position_s = "head";
                break;
            case POSITION_EAR:
                position_s = "ear";
                break;
            case ENVIRONMENT:
                position_s = "env";
                break;
            default:
                break;
        }

        // A battery state outside the three constants leaves this empty.
        String battery_s = "";
        switch (batteryState) {
            case BATTERY_STATE_NORMAL:
                battery_s = "normal";
                break;
            case BATTERY_STATE_LOW:
                battery_s = "low";
                break;
            case BATTERY_STATE_TURN_OFF:
                battery_s = "turn off";
                break;
            default:
                break;
        }
        // The decimal separator follows the default locale, so 372 shows as "37,2" under a French
        // locale. Any unit value other than UNIT_CELSIUS is shown as °F.
        return String.format(Locale.getDefault(), "%.1f %s state: %s unit: %s position: %s battery: %s",
                (temperature / 10f), (unit == UNIT_CELSIUS) ? "°C" : "°F",
                measurementState == MEASUREMENT_IN_PROGRESS ? "in progress" : "done",
                unit == UNIT_CELSIUS ? "°C" : "°F",
                position_s,
                battery_s);
    }

    /**
     * <p>
     * Available unit type
     * </p>
     * <ul>
     * <li>{@link #UNIT_CELSIUS} <strong>default</strong>: value in Celsius units.</li>
     * <li>{@link #UNIT_FAHRENHEIT}: value in Fahrenheit units.</li>
     * </ul>
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TemperatureUnit {
    }

    /**
     * <p>
     * Available temperature taken position type
     * </p>
     * <ul>
     * <li>{@link #POSITION_HEAD} : temperature taken in head.</li>
     * <li>{@link #POSITION_EAR} : temperature taken in ear.</li>
     * <li>{@link #ENVIRONMENT} : temperature taken in the environment.</li>
     * </ul>
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TemperatureTakenPosition {
    }

    /**
     * <p>
     * Available thermometer battery state type
     * </p>
     * <ul>
     * <li>{@link #BATTERY_STATE_NORMAL} : available battery level.</li>
     * <li>{@link #BATTERY_STATE_LOW} : low battery level.</li>
     * <li>{@link #BATTERY_STATE_TURN_OFF} : battery uncharged.</li>
     * </ul>
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ThermometerBatteryState {
    }

    /**
     * <p>
     * Available thermometer measurement state
     * </p>
     * <ul>
     * <li>{@link #MEASUREMENT_IN_PROGRESS} : measure is in progress.</li>
     * <li>{@link #MEASUREMENT_DONE} : measure is finished with value.</li>
     * </ul>
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ThermometerMeasurementState {
    }

}
