/*
 * Integer codes for units of measure, grouped by quantity into bands whose first codes sit ten
 * apart: mass starts at 0x01 (1), length at 0x0B (11), volume at 0x15 (21), pressure at 0x1F (31),
 * time at 0x29 (41), energy at 0x33 (51), temperature at 0x3D (61) and scalars at 0x47 (71).
 */
package prideno.fr.bleframework.common;

public class Unit {

	/**
	 * Mass codes run from 0x01 to 0x06, and the last one stands for a combined pound-and-ounce
	 * unit.
	 */
	public static final int MASS_UNIT_GRAM       = 0X01;
	public static final int MASS_UNIT_KILO_GRAM  = 0X02;
	public static final int MASS_UNIT_OUNCE      = 0X03;
	public static final int MASS_UNIT_POUND      = 0X04;
	public static final int MASS_UNIT_STONE      = 0X05;
	public static final int MASS_UNIT_POUND_OUNCE= 0X06;			
			
	/**
	 * Codes between bands are left free. For example, 0x07 to 0x0A lie between the last mass code
	 * and the first length code.
	 */
	public static final int LENGTH_UNIT_METER    = 0X0B;
	public static final int LENGTH_UNIT_KILO_METER = 0X0C;
	public static final int LENGTH_UNIT_INCH     = 0X0D;
	public static final int LENGTH_UNIT_FOOT     = 0X0E;	
	public static final int LENGTH_UNIT_YARD     = 0X0F;
	public static final int LENGTH_UNIT_MILE     = 0X10;
	public static final int VOLUME_UNIT_LITER    = 0X15;
	public static final int VOLUME_UNIT_MILLI_LITER = 0X16;
	public static final int VOLUME_UNIT_FLUID_OUNCE = 0X17;
	public static final int VOLUME_UNIT_CUP      = 0X18;
	public static final int VOLUME_UNIT_PINT     = 0X19;
			
	public static final int PRESSURE_UNIT_PASCAL = 0X1F;
	public static final int PRESSURE_UNIT_MILLI_MITER_OF_MERCURY = 0X20;
	public static final int PRESSURE_UNIT_CENTI_METER_OF_WATER   = 0X21;
	public static final int PRESSURE_UNIT_ATMOSPHERE     = 0X22;
	
	public static final int TIME_UNIT_SECOND             = 0X29;
	public static final int TIME_UNIT_MINUTE             = 0X2A;
	public static final int TIME_UNIT_HOUR               = 0X2B;
	public static final int TIME_UNIT_DAY                = 0X2C;
	
	public static final int ENERGY_UNIT_JOULE            = 0X33;
	public static final int ENERGY_UNIT_CALORIE          = 0X34;
	public static final int ENERGY_UNIT_KILO_CALORIE     = 0X35;
	
	public static final int TEMPERATURE_UNIT_CELSIUS     = 0X3D;
	public static final int TEMPERATURE_UNIT_FAHRENHEIT  = 0X3E;
	public static final int TEMPERATURE_UNIT_KELVIN      = 0X3F;
	
	/**
	 * Count and percent carry no physical dimension, so they get their own band.
	 */
	public static final int SCALAR_UNIT_COUNT            = 0X47;
	public static final int SCALAR_UNIT_PERCENT          = 0X48;
	

}
