/*
 * Drives a Bluetooth LE pedometer by writing commands to one characteristic and decoding the
 * device's 16-byte notifications from another. Each public request method builds a command through
 * CommandFactory and sends it only when hasConnection() is true; otherwise the call does nothing.
 * Every reply goes through the anonymous bleConnectionCallback, which matches the first byte
 * against PedometerCommand prefixes and hands typed results to the PedometerGATTCallback set
 * through setPedometerGATTCallback. Replies are matched by prefix alone, not by request, so
 * results arrive in whatever order the device sends them. Daily-segment and daily-info replies
 * span several notifications and build results in instance fields shared between packets, so one
 * request of each kind should finish before the next starts.
 */
package prideno.fr.bleframework.device.pedometer.pedometer;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import prideno.fr.bleframework.command.CommandFactory;
import prideno.fr.bleframework.command.PedometerCommand;
import prideno.fr.bleframework.common.BLECenter;
import prideno.fr.bleframework.common.BLEConnection;
import prideno.fr.bleframework.common.BLEConnectionCallback;
import prideno.fr.bleframework.common.DebugLog;
import prideno.fr.bleframework.common.GattPair;
import prideno.fr.bleframework.data.pedometer.common.PedometerSleepData;
import prideno.fr.bleframework.data.pedometer.common.PedometerSleepItem;
import prideno.fr.bleframework.data.pedometer.common.PedometerSportData;
import prideno.fr.bleframework.data.pedometer.common.PedometerSportItem;
import prideno.fr.bleframework.data.pedometer.pedometer.PedometerAchievement;
import prideno.fr.bleframework.data.pedometer.pedometer.PedometerAlarm;
import prideno.fr.bleframework.data.pedometer.pedometer.PedometerDailyInfo;
import prideno.fr.bleframework.data.pedometer.pedometer.PedometerDailySegment;
import prideno.fr.bleframework.data.pedometer.pedometer.PedometerProfileData;
import prideno.fr.bleframework.device.DeviceFactory;
import prideno.fr.bleframework.device.GenericDevice;
import prideno.fr.bleframework.tool.Tool;

/**
 * 计步器
 */
public class Pedometer extends GenericDevice {

    /* UUID */
    private static final String PEDOMETER_SERVICE_UUID = "FFF0";
    /**
     * Short-form characteristic that connect registers for writes; every command from the request
     * methods below goes out through it.
     */
    private static final String PEDOMETER_CONTROL_CHARACTERISTIC_UUID = "FFF6";
    /**
     * Short-form characteristic that connect registers for notifications; every reply decoded in
     * bleConnectionCallback arrives through it.
     */
    private static final String PEDOMETER_INFO_CHARACTERISTIC_UUID = "FFF7";

    /**
     * Single decoder for all device replies. Byte 0 picks the branch by comparing it with the
     * PedometerCommand prefix constants. Most requests have an OK prefix and a KO prefix; the KO
     * branch reports false with null or zero values. A packet whose prefix matches no branch is
     * ignored without notice.
     */
    private BLEConnectionCallback bleConnectionCallback = new BLEConnectionCallback() {
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] receivedData) {
            // With no callback registered, the packet is dropped before any decoding, so the
            // segment accumulators below are not updated either.
            if (pedometerGATTCallback == null) {
                return;
            }
            // Every branch reads at most index 14, so accepting only 16-byte packets keeps all
            // indexed reads inside the array; shorter or longer notifications are ignored.
            if (receivedData.length != 16) {
                return;
            }
            if (receivedData[0] == PedometerCommand.SET_TIME_PREFIX) {
                if (pedometerGATTCallback != null) {
                    pedometerGATTCallback.onSetTime(true);
                }
            } else if (receivedData[0] == PedometerCommand.SET_TIME_KO_PREFIX) {
                if (pedometerGATTCallback != null) {
                    pedometerGATTCallback.onSetTime(false);
                }
            } else if (receivedData[0] == PedometerCommand.GET_TIME_PREFIX) {
                // The device time arrives as BCD-coded fields in bytes 1–6 and is put into a
                // Calendar in the phone's default time zone; fields not set here, such as
                // MILLISECOND, keep the values of the current moment.
                Calendar calendar = Calendar.getInstance();
                // The year is sent as an offset from 2000, so a decoded value v becomes 2000 + v.
                calendar.set(Calendar.YEAR, Tool.bcdValue(receivedData[1]) + 2000);
                // Calendar.MONTH is zero-based, so the device's month 1–12 is lowered by one; a
                // decoded 3 becomes 2, which Calendar treats as March.
                calendar.set(Calendar.MONTH, Tool.bcdValue(receivedData[2]) - 1);
                calendar.set(Calendar.DATE, Tool.bcdValue(receivedData[3]));
                calendar.set(Calendar.HOUR_OF_DAY, Tool.bcdValue(receivedData[4]));
                calendar.set(Calendar.MINUTE, Tool.bcdValue(receivedData[5]));
                calendar.set(Calendar.SECOND, Tool.bcdValue(receivedData[6]));
                if (pedometerGATTCallback != null) {
                    // getTimeInMillis turns the local date and time into epoch milliseconds for
                    // the callback.
                    pedometerGATTCallback.onGetTime(true, calendar.getTimeInMillis());
                }
            } else if (receivedData[0] == PedometerCommand.GET_TIME_KO_PREFIX) {
                if (pedometerGATTCallback != null) {
                    pedometerGATTCallback.onGetTime(false, 0L);
                }
            } else if (receivedData[0] == PedometerCommand.SET_PROFILE_PREFIX) {
                // No null check is needed here or in later branches, because the guard at the top
                // has already returned when the callback is null.
                pedometerGATTCallback.onSetProfile(true);
            } else if (receivedData[0] == PedometerCommand.SET_PROFILE_KO_PREFIX) {
                pedometerGATTCallback.onSetProfile(false);
            } else if (receivedData[0] == PedometerCommand.GET_PROFILE_PREFIX) {
                PedometerProfileData pedometerProfileData = new PedometerProfileData();
                // Only 0x00 maps to gender 0; any other byte value maps to 1.
                if (receivedData[1] == (byte) 0x00) {
                    pedometerProfileData.setGender(0);
                } else {
                    pedometerProfileData.setGender(1);
                }
                // Age, height, weight and step length each come from one byte, bytes 2 to 5 in
                // that order.
                pedometerProfileData.setAge(Tool.uint(receivedData[2]));
                pedometerProfileData.setHeight(Tool.uint(receivedData[3]));
                pedometerProfileData.setWeight(Tool.uint(receivedData[4]));
                pedometerProfileData.setStepLength(Tool.uint(receivedData[5]));
                pedometerGATTCallback.onGetProfile(true, pedometerProfileData);
            } else if (receivedData[0] == PedometerCommand.GET_PROFILE_KO_PREFIX) {
                pedometerGATTCallback.onGetProfile(false, null);
            } else if (receivedData[0] == PedometerCommand.GET_DAILY_SEGMENTS_PREFIX) {
                // Byte 1 marks the packet type: 0xf0 carries one time segment, and 0xff is
                // reported as a successful reply with a null segment.
                if (receivedData[1] == (byte) 0xf0) {
                    // The list is created on first use and only appended to in this class, so it
                    // keeps segments from every earlier segment request as well.
                    if (operatedDailySegments == null) {
                        operatedDailySegments = new ArrayList<PedometerDailySegment>();
                    }
                    PedometerDailySegment pedometerDailySegment = new PedometerDailySegment();
                    // Bytes 2–4 hold the segment's date in BCD, with the year again offset from
                    // 2000.
                    pedometerDailySegment.setYear(Tool.bcdValue(receivedData[2]) + 2000);
                    pedometerDailySegment.setMonth(Tool.bcdValue(receivedData[3]));
                    pedometerDailySegment.setDay(Tool.bcdValue(receivedData[4]));
                    // Byte 5 is the segment's slot number within the day. The code below treats
                    // slot 0x00 as the first and 0x5f (95) as the last, giving 96 slots of 15
                    // minutes.
                    pedometerDailySegment.setTimeScale(Tool.uint(receivedData[5]));
                    // Byte 6 selects the segment kind: 0x00 is sport data and 0xff is sleep data.
                    // Any other value leaves the mode and values unset, but the segment is still
                    // reported and stored.
                    if (receivedData[6] == (byte) 0x00) {
                        pedometerDailySegment.setMode(0);
                        // Two-byte fields here are little-endian: the lower index is the low byte.
                        // Calories are also scaled by 10, so bytes 0x2C, 0x01 give (44 + 1 * 256)
                        // * 10 = 3000.
                        pedometerDailySegment.setCalorie((Tool.uint(receivedData[7]) + Tool.uint(receivedData[8]) * 256) * 10);
                        pedometerDailySegment.setStep(Tool.uint(receivedData[9]) + Tool.uint(receivedData[10]) * 256);
                        pedometerDailySegment.setDistance(Tool.uint(receivedData[11]) + Tool.uint(receivedData[12]) * 256);
                        pedometerDailySegment.setAerobicStep(Tool.uint(receivedData[13]) + Tool.uint(receivedData[14]) * 256);
                    } else if (receivedData[6] == (byte) 0xff) {
                        // In sleep mode, bytes 7–14 are eight raw sleep values, kept unconverted
                        // in the segment; the daily-data pass below turns them into states.
                        Integer[] sleepIndex = new Integer[8];
                        pedometerDailySegment.setMode(1);
                        sleepIndex[0] = Tool.uint(receivedData[7]);
                        sleepIndex[1] = Tool.uint(receivedData[8]);
                        sleepIndex[2] = Tool.uint(receivedData[9]);
                        sleepIndex[3] = Tool.uint(receivedData[10]);
                        sleepIndex[4] = Tool.uint(receivedData[11]);
                        sleepIndex[5] = Tool.uint(receivedData[12]);
                        sleepIndex[6] = Tool.uint(receivedData[13]);
                        sleepIndex[7] = Tool.uint(receivedData[14]);
                        pedometerDailySegment.setSleepIndex(sleepIndex);
                    }
                    // The callback receives the segment before it is added to the shared list.
                    pedometerGATTCallback.onGetDailySegment(true, pedometerDailySegment);
                    operatedDailySegments.add(pedometerDailySegment);
                    if (operatedDailySegments.size() == 96) {

                    }
                } else if (receivedData[1] == (byte) 0xff) {
                    pedometerGATTCallback.onGetDailySegment(true, null);
                }

                // Slot 0 starts a new day, so the sport and sleep accumulators and the slot bounds
                // are reset here. This check runs for any packet with this prefix, before the data
                // pass below. A day's packets must therefore begin with slot 0; a data packet that
                // arrives before any slot-0 packet finds the accumulators null.
                if (receivedData[5] == (byte) 0x00) {
                    currentOperatedSportData = new PedometerSportData();
                    currentOperatedSportData.setYear(Tool.bcdValue(receivedData[2]) + 2000);
                    currentOperatedSportData.setMonth(Tool.bcdValue(receivedData[3]));
                    currentOperatedSportData.setDay(Tool.bcdValue(receivedData[4]));
                    currentOperatedSportData.setStep(0);
                    currentOperatedSportData.setCalorie(0);
                    currentOperatedSportData.setDistance(0);
                    currentOperatedSportData.setDuration(0);
                    currentOperatedSportData.setSportItems(new ArrayList<PedometerSportItem>());

                    // The sleep totals have the same date as the sport totals and start with an
                    // empty item list that the sleep branch below fills.
                    currentOperatedSleepData = new PedometerSleepData();
                    currentOperatedSleepData.setYear(Tool.bcdValue(receivedData[2]) + 2000);
                    currentOperatedSleepData.setMonth(Tool.bcdValue(receivedData[3]));
                    currentOperatedSleepData.setDay(Tool.bcdValue(receivedData[4]));
                    currentOperatedSleepData.setSleepItems(new ArrayList<PedometerSleepItem>());

                    // Sentinels for a running min and max: 0xff is above every slot number 0–0x5f,
                    // and 0x00 is at or below every one, so the first sleep packet sets both
                    // bounds.
                    firstSleepItemIndex = 0xff;
                    lastSleepItemIndex = 0x00;
                }

                // Second pass over the same packet: besides the per-segment callback above, each
                // data slot is folded into the day's sport and sleep totals.
                if (receivedData[1] == (byte) 0xf0) {
                    if (receivedData[6] == (byte) 0x00) {
                        // 运动数据
                        PedometerSportItem pedometerSportItem = new PedometerSportItem();
                        // Same little-endian decoding and calorie scaling as the segment above.
                        pedometerSportItem.setCalorie((Tool.uint(receivedData[7]) + Tool.uint(receivedData[8]) * 256) * 10);
                        pedometerSportItem.setStep(Tool.uint(receivedData[9]) + Tool.uint(receivedData[10]) * 256);
                        // Distance is taken unscaled, as in the segment above.
                        pedometerSportItem.setDistance(Tool.uint(receivedData[11]) + Tool.uint(receivedData[12]) * 256);

                        // Running day totals: each sport slot's steps, calories and distance are
                        // added to the sums started at slot 0.
                        currentOperatedSportData.setStep(currentOperatedSportData.getStep() + pedometerSportItem.getStep());
                        currentOperatedSportData.setCalorie(currentOperatedSportData.getCalorie() + pedometerSportItem.getCalorie());
                        currentOperatedSportData.setDistance(currentOperatedSportData.getDistance() + pedometerSportItem.getDistance());

                        // The per-slot item is kept as well, so the day's sport data has one item
                        // for each sport slot in arrival order.
                        currentOperatedSportData.getSportItems().add(pedometerSportItem);
                    } else if (receivedData[6] == (byte) 0xff) {
                        //睡眠数据
                        PedometerSportItem pedometerSportItem = new PedometerSportItem();
                        // A sleep slot still adds an all-zero sport item, so sleep slots also take
                        // a position in the day's sport item list.
                        pedometerSportItem.setCalorie(0);
                        pedometerSportItem.setStep(0);
                        pedometerSportItem.setDistance(0);

                        currentOperatedSportData.getSportItems().add(pedometerSportItem);

                        // Each of the eight sleep bytes becomes one sleep item by threshold:
                        // values below 3 are deep, 3 to 16 are light, and 17 or more are awake.
                        // For example, 2 gives deep, 3 gives light and 17 gives awake.
                        for (int i = 0; i < 8; i++) {
                            PedometerSleepItem pedometerSleepItem = new PedometerSleepItem();
                            if (Tool.uint(receivedData[7 + i]) < 3) {
                                pedometerSleepItem.setState(PedometerSleepItem.PedoSleepState.PedoSleepStateDeep);
                            } else if (Tool.uint(receivedData[7 + i]) < 17) {
                                pedometerSleepItem.setState(PedometerSleepItem.PedoSleepState.PedoSleepStateLight);
                            } else {
                                pedometerSleepItem.setState(PedometerSleepItem.PedoSleepState.PedoSleepStateAwake);
                            }
                            // Durations are 2 for the first seven values and 1 for the last, so
                            // one slot adds 7 * 2 + 1 = 15 minutes, the length of a slot.
                            if (i == 7) {
                                pedometerSleepItem.setDuration(1);
                            } else {
                                pedometerSleepItem.setDuration(2);
                            }

                            // Tracks the earliest and latest slot numbers that held sleep data.
                            // Byte 5 is the same for all eight loop passes, so repeating the
                            // update inside the loop gives the same result as doing it once.
                            if (firstSleepItemIndex > Tool.uint(receivedData[5])) {
                                firstSleepItemIndex = Tool.uint(receivedData[5]);
                            }
                            if (lastSleepItemIndex < Tool.uint(receivedData[5])) {
                                lastSleepItemIndex = Tool.uint(receivedData[5]);
                            }
                            // Run-length merge: an item in the same state as the last stored item
                            // only extends that item's duration. Otherwise it starts a new item.
                            // For example, light, light, deep becomes light 4 and deep 2. The
                            // merge also crosses slot boundaries, since the last item may come
                            // from the previous packet.
                            if (currentOperatedSleepData.getSleepItems().size() == 0) {
                                currentOperatedSleepData.getSleepItems().add(pedometerSleepItem);
                            } else {
                                PedometerSleepItem preSleepItem = currentOperatedSleepData.getSleepItems().get(currentOperatedSleepData.getSleepItems().size() - 1);
                                if (preSleepItem.getState() == pedometerSleepItem.getState()) {
                                    preSleepItem.setDuration(preSleepItem.getDuration() + pedometerSleepItem.getDuration());
                                } else {
                                    currentOperatedSleepData.getSleepItems().add(pedometerSleepItem);
                                }
                            }
                        }
                    }
                } else if (receivedData[1] == (byte) 0xff) {
                    // A 0xff packet reports successful daily data with null sport and sleep
                    // objects.
                    pedometerGATTCallback.onGetDailyData(true, null, null);
                }

                // Slot 0x5f (95) is the day's last slot, so the accumulated day is finished and
                // delivered. With sleep in slots 4 to 30, the end is 30 / 4 = 7 hours and 30 % 4 *
                // 15 = 30 minutes, and the duration is (30 - 4) * 15 = 390 minutes. That duration
                // runs from the start of the first sleep slot to the start of the last one.
                if (receivedData[5] == (byte) 0x5f) {
                    if (currentOperatedSleepData.getSleepItems().size() > 0) {
                        currentOperatedSleepData.setEndHour(lastSleepItemIndex / 4);
                        currentOperatedSleepData.setEndMinute(lastSleepItemIndex % 4 * 15);
                        currentOperatedSleepData.setDuration((lastSleepItemIndex - firstSleepItemIndex) * 15);
                    }
                    // Delivered even when there are no sleep items, in which case the sleep end
                    // time and duration are left unset.
                    pedometerGATTCallback.onGetDailyData(true, currentOperatedSportData, currentOperatedSleepData);
                }

            } else if (receivedData[0] == PedometerCommand.GET_DAILY_SEGMENTS_KO_PREFIX) {
                pedometerGATTCallback.onGetDailySegment(false, null);
            } else if (receivedData[0] == PedometerCommand.GET_ACTIVITY_DISTRIBUTION_PREFIX) {
                // Builds 30 flags from bytes 1–4. The integer i / 8 gives 0 to 3, so flags 0–7
                // read byte 4, 8–15 byte 3, 16–23 byte 2 and 24–29 byte 1, each at bit position i
                // % 8 through Tool.bitValue. For example, i = 10 reads byte 3 at position 2.
                Boolean[] activityDistribution = new Boolean[30];
                for (int i = 0; i < 30; i++) {
                    activityDistribution[i] = Tool.bitValue(receivedData[4 - (int) Math.floor(i / 8)], i % 8);
                }
                pedometerGATTCallback.onGetActivityDistribution(true, activityDistribution);
            } else if (receivedData[0] == PedometerCommand.GET_ACTIVITY_DISTRIBUTION_KO_PREFIX) {
                pedometerGATTCallback.onGetActivityDistribution(false, null);
            } else if (receivedData[0] == PedometerCommand.GET_DAILY_INFO_PREFIX) {
                // Daily info arrives in two packets that fill one shared object: byte 1 = 0x00
                // carries the date, steps, aerobic steps and calories, and 0x01 carries distance
                // and duration. The callback fires only after the 0x01 packet. The object is
                // reused across requests, so fields from an earlier reply remain if a packet is
                // missing.
                if (operatedPedometerDailyInfo == null) {
                    operatedPedometerDailyInfo = new PedometerDailyInfo();
                }
                if (receivedData[1] == (byte) 0x00) {
                    // Bytes 3–5 hold the date in BCD; byte 2 is not read.
                    operatedPedometerDailyInfo.setYear(Tool.bcdValue(receivedData[3]));
                    operatedPedometerDailyInfo.setMonth(Tool.bcdValue(receivedData[4]));
                    operatedPedometerDailyInfo.setDay(Tool.bcdValue(receivedData[5]));
                    // Three-byte counters here are big-endian, the opposite byte order to the
                    // segment fields. For example, 0x00, 0x27, 0x10 gives 39 * 256 + 16 = 10000
                    // steps.
                    operatedPedometerDailyInfo.setStep(Tool.uint(receivedData[6]) * 256 * 256 + Tool.uint(receivedData[7]) * 256 + Tool.uint(receivedData[8]));
                    operatedPedometerDailyInfo.setAerobicStep(Tool.uint(receivedData[9]) * 256 * 256 + Tool.uint(receivedData[10]) * 256 + Tool.uint(receivedData[11]));
                    // Calories are scaled by 10 after the three bytes are combined.
                    operatedPedometerDailyInfo.setCalorie((Tool.uint(receivedData[12]) * 256 * 256 + Tool.uint(receivedData[13]) * 256 + Tool.uint(receivedData[14])) * 10);
                } else if (receivedData[1] == (byte) 0x01) {
                    operatedPedometerDailyInfo.setDistance(Tool.uint(receivedData[6]) * 256 * 256 + Tool.uint(receivedData[7]) * 256 + Tool.uint(receivedData[8]));
                    // Duration is a two-byte big-endian value, so at most 65535.
                    operatedPedometerDailyInfo.setDuration(Tool.uint(receivedData[9]) * 256 + Tool.uint(receivedData[10]));
                    pedometerGATTCallback.onGetDailyInfo(true, operatedPedometerDailyInfo);
                }
            } else if (receivedData[0] == PedometerCommand.GET_DAILY_INFO_KO_PREFIX) {
                pedometerGATTCallback.onGetDailyInfo(false, null);
            } else if (receivedData[0] == PedometerCommand.GET_ACHIEVEMENT_PREFIX) {
                // Bytes 2–4 give the date and bytes 6–12 the big-endian speed, ex and achievement
                // counters; byte 5 is not read.
                PedometerAchievement pedometerAchievement = new PedometerAchievement();
                pedometerAchievement.setYear(Tool.uint(receivedData[2]));
                pedometerAchievement.setMonth(Tool.uint(receivedData[3]));
                pedometerAchievement.setDay(Tool.uint(receivedData[4]));
                pedometerAchievement.setSpeed(Tool.uint(receivedData[6]) * 256 + Tool.uint(receivedData[7]));
                pedometerAchievement.setEx(Tool.uint(receivedData[8]) * 256 * 256 + Tool.uint(receivedData[9]) * 256 + Tool.uint(receivedData[10]));
                pedometerAchievement.setAchievement(Tool.uint(receivedData[11]) * 256 + Tool.uint(receivedData[12]));
                pedometerGATTCallback.onGetAchievement(true, pedometerAchievement);
            } else if (receivedData[0] == PedometerCommand.GET_ACHIEVEMENT_KO_PREFIX) {
                pedometerGATTCallback.onGetAchievement(false, null);
            } else if (receivedData[0] == PedometerCommand.SET_GOAL_PREFIX) {
                pedometerGATTCallback.onSetGoal(true);
            } else if (receivedData[0] == PedometerCommand.SET_GOAL_KO_PREFIX) {
                pedometerGATTCallback.onSetGoal(false);
            } else if (receivedData[0] == PedometerCommand.START_REAL_TIME_MODE_PREFIX) {
                // Real-time readings pack five big-endian counters into bytes 1–14. The sums are
                // computed as int and widened to long. The largest scaled calorie value, 16777215
                // * 10 = 167772150, still fits in an int.
                long step = Tool.uint(receivedData[1]) * 256 * 256 + Tool.uint(receivedData[2]) * 256 + Tool.uint(receivedData[3]);
                long aerobicStep = Tool.uint(receivedData[4]) * 256 * 256 + Tool.uint(receivedData[5]) * 256 + Tool.uint(receivedData[6]);
                long calorie = (Tool.uint(receivedData[7]) * 256 * 256 + Tool.uint(receivedData[8]) * 256 + Tool.uint(receivedData[9])) * 10;
                long distance = Tool.uint(receivedData[10]) * 256 * 256 + Tool.uint(receivedData[11]) * 256 + Tool.uint(receivedData[12]);
                long duration = Tool.uint(receivedData[13]) * 256 + Tool.uint(receivedData[14]);
                // Each notification with this prefix delivers one reading, so the callback fires
                // once per update for as long as the device keeps sending them.
                pedometerGATTCallback.onGetPedometerRealTimeInfo(true, step, aerobicStep, calorie, distance, duration);
            } else if (receivedData[0] == PedometerCommand.START_REAL_TIME_MODE_KO_PREFIX) {
                pedometerGATTCallback.onGetPedometerRealTimeInfo(false, 0L, 0L, 0L, 0L, 0L);
            } else if (receivedData[0] == PedometerCommand.STOP_REAL_TIME_MODE_KO_PREFIX) {
                pedometerGATTCallback.onStopRealTimeMode(false);
            } else if (receivedData[0] == PedometerCommand.STOP_REAL_TIME_MODE_PREFIX) {
                pedometerGATTCallback.onStopRealTimeMode(true);
            } else if (receivedData[0] == PedometerCommand.GET_GOAL_PREFIX) {
                // The goal is a three-byte big-endian step count, so at most 16777215.
                pedometerGATTCallback.onGetGoal(true, Tool.uint(receivedData[1]) * 256 * 256 + Tool.uint(receivedData[2]) * 256 + Tool.uint(receivedData[3]));
            } else if (receivedData[0] == PedometerCommand.GET_GOAL_KO_PREFIX) {
                pedometerGATTCallback.onGetGoal(false, 0);
            } else if (receivedData[0] == PedometerCommand.GET_BATTERY_INFO_PREFIX) {
                // The battery level is the single byte 1 passed through Tool.uint, with no
                // scaling.
                pedometerGATTCallback.onGetBatteryLevel(true, Tool.uint(receivedData[1]));
            } else if (receivedData[0] == PedometerCommand.GET_BATTERY_INFO_KO_PREFIX) {
                pedometerGATTCallback.onGetBatteryLevel(false, 0);
            } else if (receivedData[0] == PedometerCommand.SET_SPORT_ALARM_PREFIX) {
                pedometerGATTCallback.onSetSportAlarm(true);
            } else if (receivedData[0] == PedometerCommand.SET_SPORT_ALARM_KO_PREFIX) {
                pedometerGATTCallback.onSetSportAlarm(false);
            } else if (receivedData[0] == PedometerCommand.GET_SPORT_ALARM_PREFIX) {
                PedometerAlarm pedometerAlarm = new PedometerAlarm();
                // Start and end times are BCD hour and minute bytes 1–4.
                pedometerAlarm.setStartHour(Tool.bcdValue(receivedData[1]));
                pedometerAlarm.setStartMinute(Tool.bcdValue(receivedData[2]));
                pedometerAlarm.setEndHour(Tool.bcdValue(receivedData[3]));
                pedometerAlarm.setEndMinute(Tool.bcdValue(receivedData[4]));
                // Byte 5 is a weekday bitmask from bit 0 for Sunday to bit 6 for Saturday; bit 7
                // is ignored. For example, 0x41 enables Sunday and Saturday only.
                pedometerAlarm.setSundayEnable((receivedData[5] & 0x01) == 0x01);
                pedometerAlarm.setMondayEnable((receivedData[5] & 0x02) == 0x02);
                pedometerAlarm.setTuesDayEnable((receivedData[5] & 0x04) == 0x04);
                pedometerAlarm.setWednesdayEnable((receivedData[5] & 0x08) == 0x08);
                pedometerAlarm.setThursdayEnable((receivedData[5] & 0x10) == 0x10);
                pedometerAlarm.setFridayEnable((receivedData[5] & 0x20) == 0x20);
                pedometerAlarm.setSaturdayEnable((receivedData[5] & 0x40) == 0x40);
                // Byte 6 is the repeat period, taken as a plain byte.
                pedometerAlarm.setRepeatPeriod(Tool.uint(receivedData[6]));
                pedometerGATTCallback.onGetSportAlarm(true, pedometerAlarm);
            } else if (receivedData[0] == PedometerCommand.GET_SPORT_ALARM_KO_PREFIX) {
                pedometerGATTCallback.onGetSportAlarm(false, null);
            } else if (receivedData[0] == PedometerCommand.SET_DRINKING_ALARM_PREFIX) {
                pedometerGATTCallback.onSetDrinkingAlarm(true);
            } else if (receivedData[0] == PedometerCommand.SET_DRINKING_ALARM_KO_PREFIX) {
                pedometerGATTCallback.onSetDrinkingAlarm(false);
            } else if (receivedData[0] == PedometerCommand.GET_DRINKING_ALARM_PREFIX) {
                // The drinking alarm reply has the same layout as the sport alarm reply: BCD start
                // and end times, a weekday bitmask in byte 5 and the repeat period in byte 6.
                PedometerAlarm pedometerAlarm = new PedometerAlarm();
                pedometerAlarm.setStartHour(Tool.bcdValue(receivedData[1]));
                pedometerAlarm.setStartMinute(Tool.bcdValue(receivedData[2]));
                pedometerAlarm.setEndHour(Tool.bcdValue(receivedData[3]));
                pedometerAlarm.setEndMinute(Tool.bcdValue(receivedData[4]));
                pedometerAlarm.setSundayEnable((receivedData[5] & 0x01) == 0x01);
                pedometerAlarm.setMondayEnable((receivedData[5] & 0x02) == 0x02);
                pedometerAlarm.setTuesDayEnable((receivedData[5] & 0x04) == 0x04);
                pedometerAlarm.setWednesdayEnable((receivedData[5] & 0x08) == 0x08);
                pedometerAlarm.setThursdayEnable((receivedData[5] & 0x10) == 0x10);
                pedometerAlarm.setFridayEnable((receivedData[5] & 0x20) == 0x20);
                pedometerAlarm.setSaturdayEnable((receivedData[5] & 0x40) == 0x40);
                pedometerAlarm.setRepeatPeriod(Tool.uint(receivedData[6]));
                pedometerGATTCallback.onGetDrinkingAlarm(true, pedometerAlarm);
            } else if (receivedData[0] == PedometerCommand.GET_DRINKING_ALARM_KO_PREFIX) {
                pedometerGATTCallback.onGetDrinkingAlarm(false, null);
            } else if (receivedData[0] == PedometerCommand.SET_RISING_ALARM_PREFIX) {
                pedometerGATTCallback.onSetRisingAlarm(true);
            } else if (receivedData[0] == PedometerCommand.SET_RISING_ALARM_KO_PREFIX) {
                pedometerGATTCallback.onSetRisingAlarm(false);
            } else if (receivedData[0] == PedometerCommand.GET_RISING_ALARM_PREFIX) {
                PedometerAlarm pedometerAlarm = new PedometerAlarm();
                // This alarm layout differs from the sport and drinking ones: byte 1 is the alarm
                // index, byte 2 is a master switch, bytes 3–4 are the BCD start time, and bytes
                // 5–11 hold one byte per weekday from Sunday to Saturday. Only a value of exactly
                // 0x01 counts as on. The end time and repeat period are not set.
                pedometerAlarm.setIndex(Tool.uint(receivedData[1]));
                pedometerAlarm.setGeneralEnable(receivedData[2] == 0x01);
                pedometerAlarm.setStartHour(Tool.bcdValue(receivedData[3]));
                pedometerAlarm.setStartMinute(Tool.bcdValue(receivedData[4]));
                pedometerAlarm.setSundayEnable(receivedData[5] == 0x01);
                pedometerAlarm.setMondayEnable(receivedData[6] == 0x01);
                pedometerAlarm.setTuesDayEnable(receivedData[7] == 0x01);
                pedometerAlarm.setWednesdayEnable(receivedData[8] == 0x01);
                pedometerAlarm.setThursdayEnable(receivedData[9] == 0x01);
                pedometerAlarm.setFridayEnable(receivedData[10] == 0x01);
                pedometerAlarm.setSaturdayEnable(receivedData[11] == 0x01);
                pedometerGATTCallback.onGetRisingAlarm(true, pedometerAlarm);
            } else if (receivedData[0] == PedometerCommand.GET_RISING_ALARM_KO_PREFIX) {
                pedometerGATTCallback.onGetRisingAlarm(false, null);
            } else if (receivedData[0] == PedometerCommand.SET_SLEEPING_ALARM_PREFIX) {
                pedometerGATTCallback.onSetSleepingAlarm(true);
            } else if (receivedData[0] == PedometerCommand.SET_SLEEPING_ALARM_KO_PREFIX) {
                pedometerGATTCallback.onSetSleepingAlarm(false);
            } else if (receivedData[0] == PedometerCommand.GET_SLEEPING_ALARM_PREFIX) {
                PedometerAlarm pedometerAlarm = new PedometerAlarm();
                // The sleeping alarm reply uses the same indexed layout as the rising alarm:
                // index, master switch, BCD start time and one byte per weekday.
                pedometerAlarm.setIndex(Tool.uint(receivedData[1]));
                pedometerAlarm.setGeneralEnable(receivedData[2] == 0x01);
                pedometerAlarm.setStartHour(Tool.bcdValue(receivedData[3]));
                pedometerAlarm.setStartMinute(Tool.bcdValue(receivedData[4]));
                pedometerAlarm.setSundayEnable(receivedData[5] == 0x01);
                pedometerAlarm.setMondayEnable(receivedData[6] == 0x01);
                pedometerAlarm.setTuesDayEnable(receivedData[7] == 0x01);
                pedometerAlarm.setWednesdayEnable(receivedData[8] == 0x01);
                pedometerAlarm.setThursdayEnable(receivedData[9] == 0x01);
                pedometerAlarm.setFridayEnable(receivedData[10] == 0x01);
                pedometerAlarm.setSaturdayEnable(receivedData[11] == 0x01);
                pedometerGATTCallback.onGetSleepingAlarm(true, pedometerAlarm);
            } else if (receivedData[0] == PedometerCommand.GET_SLEEPING_ALARM_KO_PREFIX) {
                pedometerGATTCallback.onGetSleepingAlarm(false, null);
            } else if (receivedData[0] == PedometerCommand.SET_EATING_ALARM_PREFIX) {
                pedometerGATTCallback.onSetEatingAlarm(true);
            } else if (receivedData[0] == PedometerCommand.SET_EATING_ALARM_KO_PREFIX) {
                pedometerGATTCallback.onSetEatingAlarm(false);
            } else if (receivedData[0] == PedometerCommand.GET_EATING_ALARM_PREFIX) {
                PedometerAlarm pedometerAlarm = new PedometerAlarm();
                // The eating alarm reply uses the same indexed layout as the rising alarm, with a
                // weekday counted as on only when its byte is exactly 0x01.
                pedometerAlarm.setIndex(Tool.uint(receivedData[1]));
                pedometerAlarm.setGeneralEnable(receivedData[2] == 0x01);
                pedometerAlarm.setStartHour(Tool.bcdValue(receivedData[3]));
                pedometerAlarm.setStartMinute(Tool.bcdValue(receivedData[4]));
                pedometerAlarm.setSundayEnable(receivedData[5] == 0x01);
                pedometerAlarm.setMondayEnable(receivedData[6] == 0x01);
                pedometerAlarm.setTuesDayEnable(receivedData[7] == 0x01);
                pedometerAlarm.setWednesdayEnable(receivedData[8] == 0x01);
                pedometerAlarm.setThursdayEnable(receivedData[9] == 0x01);
                pedometerAlarm.setFridayEnable(receivedData[10] == 0x01);
                pedometerAlarm.setSaturdayEnable(receivedData[11] == 0x01);
                pedometerGATTCallback.onGetEatingAlarm(true, pedometerAlarm);
            } else if (receivedData[0] == PedometerCommand.GET_EATING_ALARM_KO_PREFIX) {
                pedometerGATTCallback.onGetEatingAlarm(false, null);
            }

        }
    };

    /**
     * Receiver for every decoded reply. While it is null, all notifications are dropped.
     */
    private PedometerGATTCallback pedometerGATTCallback;

    /**
     * Lowest and highest slot numbers with sleep data in the current day. They are reset at slot 0
     * and read when slot 0x5f finishes the day.
     */
    private int firstSleepItemIndex;
    private int lastSleepItemIndex;

    /**
     * Day totals built across segment packets: created at slot 0, added to by each data slot and
     * delivered at slot 0x5f.
     */
    private PedometerSportData currentOperatedSportData;
    private PedometerSleepData currentOperatedSleepData;
    /**
     * Every decoded segment in arrival order, across all segment requests.
     */
    private ArrayList<PedometerDailySegment> operatedDailySegments;
    /**
     * Holds the first half of a two-packet daily-info reply until the second half arrives.
     */
    private PedometerDailyInfo operatedPedometerDailyInfo;

    /**
     * Only stores the context, BLE center and device in the superclass; no connection is built
     * until a connect overload runs.
     */
    public Pedometer(Context context, BLECenter bleCenter, BluetoothDevice bleDevice) {
        super(context, bleCenter, bleDevice);
    }

    @Override
    public String displayName() {
        return "MyCoach";
    }

    @Override
    public int getType() {
        // The type code comes from DeviceFactory's PEDOMETER entry, so it matches that enum value.
        return DeviceFactory.Device.PEDOMETER.getType();
    }

    @Override
    public void connect() {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "connecting to " + getBleDevice().getName());
        // Builds a connection that writes to the control characteristic, subscribes to the info
        // characteristic and routes notifications to bleConnectionCallback. The connection is
        // stored before registration because registerBLEConnection is given it through
        // getBleConnection(); reversing the order would register the previous connection object.
        setBleConnection(new BLEConnection.Builder(getContext(), getBleDevice())
                .gattPairsWrite(Collections.singletonList(new GattPair(PEDOMETER_SERVICE_UUID, PEDOMETER_CONTROL_CHARACTERISTIC_UUID)))
                .gattPairsNotify(Collections.singletonList(new GattPair(PEDOMETER_SERVICE_UUID, PEDOMETER_INFO_CHARACTERISTIC_UUID)))
                .bleConnectionCallback(bleConnectionCallback)
                .build()
        );
        getBleCenter().registerBLEConnection(getBleConnection());
    }

    @Override
    public void connect(boolean autoConnect) {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "connecting to " + getBleDevice().getName());
        // Same setup as the no-argument connect, with the autoConnect flag passed to the builder.
        // Each call stores a new connection object in place of the previous one.
        setBleConnection(new BLEConnection.Builder(getContext(), getBleDevice())
                .gattPairsWrite(Collections.singletonList(new GattPair(PEDOMETER_SERVICE_UUID, PEDOMETER_CONTROL_CHARACTERISTIC_UUID)))
                .gattPairsNotify(Collections.singletonList(new GattPair(PEDOMETER_SERVICE_UUID, PEDOMETER_INFO_CHARACTERISTIC_UUID)))
                .bleConnectionCallback(bleConnectionCallback)
                .autoConnect(autoConnect)
                .build()
        );
        getBleCenter().registerBLEConnection(getBleConnection());
    }

    @Override
    public void connect(boolean runOnUIThread, boolean autoConnect) {
        DebugLog.log(this, DebugLog.LEVEL_INFO, "connecting to " + getBleDevice().getName());
        // Same setup again, with both the runOnUIThread and autoConnect flags passed to the
        // builder.
        setBleConnection(new BLEConnection.Builder(getContext(), getBleDevice())
                .gattPairsWrite(Collections.singletonList(new GattPair(PEDOMETER_SERVICE_UUID, PEDOMETER_CONTROL_CHARACTERISTIC_UUID)))
                .gattPairsNotify(Collections.singletonList(new GattPair(PEDOMETER_SERVICE_UUID, PEDOMETER_INFO_CHARACTERISTIC_UUID)))
                .bleConnectionCallback(bleConnectionCallback)
                .runOnUIThread(runOnUIThread)
                .autoConnect(autoConnect)
                .build()
        );
        getBleCenter().registerBLEConnection(getBleConnection());
    }

    /**
     * 设置计步器GATT回调
     */
    public void setPedometerGATTCallback(PedometerGATTCallback pedometerGATTCallback) {
        // The callback can be replaced at any time. A replacement during a multi-packet reply
        // sends the rest of that reply to the new receiver, while the accumulated state carries
        // on.
        this.pedometerGATTCallback = pedometerGATTCallback;
    }

    /**
     * 设置系统时间
     */
    public void setTime(long timestamp) {
        // Every request method follows this pattern: it checks for a connection, logs, puts its
        // arguments into a map under keys that CommandFactory reads, and writes with
        // WRITE_TYPE_DEFAULT, which on Android asks for a write response. The device's answer
        // arrives later through bleConnectionCallback, here as onSetTime.
        if (hasConnection()) {
            // Date.toString formats the timestamp in the default time zone, for the log only.
            DebugLog.log(this, DebugLog.LEVEL_INFO, "[PEDOMETER:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") set system time " + new Date(timestamp).toString());
            HashMap<String, Object> parameter = new HashMap<String, Object>();
            // The epoch-millisecond value is passed unchanged under the TIMESTAMP key.
            parameter.put("TIMESTAMP", timestamp);
            getBleConnection().sendCommand(CommandFactory.getCommand(CommandFactory.BLECommand.PEDOMETER_SET_TIME, parameter), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        }
    }

    /**
     * 获取系统时间
     */
    public void getTime() {
        if (hasConnection()) {
            DebugLog.log(this, DebugLog.LEVEL_INFO, "[PEDOMETER:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") get system time");
            // Commands without arguments pass null in place of a parameter map.
            getBleConnection().sendCommand(CommandFactory.getCommand(CommandFactory.BLECommand.PEDOMETER_GET_TIME, null), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        }
    }

    /**
     * 设置用户信息
     */
    public void setProfile(PedometerProfileData profile) {
        if (hasConnection()) {
            // profile.toString() runs before anything is sent, so a null profile throws here and
            // sends no command.
            DebugLog.log(this, DebugLog.LEVEL_INFO, "[PEDOMETER:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") set profile " + profile.toString());
            HashMap<String, Object> parameter = new HashMap<String, Object>();
            parameter.put("PROFILE", profile);
            getBleConnection().sendCommand(CommandFactory.getCommand(CommandFactory.BLECommand.PEDOMETER_SET_PROFILE, parameter), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        }
    }

    /**
     * 获取用户信息
     */
    public void getProfile() {
        if (hasConnection()) {
            DebugLog.log(this, DebugLog.LEVEL_INFO, "[PEDOMETER:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") get profile");
            getBleConnection().sendCommand(CommandFactory.getCommand(CommandFactory.BLECommand.PEDOMETER_GET_PROFILE, null), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        }
    }

    /**
     * 返回某天的分段信息
     *
     * @param dayAgo 0表示今天，1表示昨天，以此类推
     */
    public void getDailySegments(int dayAgo) {
        // Day offsets go under the UNIT key. The answer arrives as a series of segment packets
        // that drive both onGetDailySegment and the daily-data accumulation.
        if (hasConnection()) {
            DebugLog.log(this, DebugLog.LEVEL_INFO, "[PEDOMETER:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") get daily segments " + dayAgo);
            HashMap<String, Object> parameter = new HashMap<String, Object>();
            parameter.put("UNIT", dayAgo);
            getBleConnection().sendCommand(CommandFactory.getCommand(CommandFactory.BLECommand.PEDOMETER_GET_DAILY_SEGMENTS, parameter), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        }
    }

    /**
     * 清空某天的数据
     *
     * @param dayAgo 0表示今天，1表示昨天，以此类推
     */
    public void deleteDailyInfo(int dayAgo) {
        if (hasConnection()) {
            DebugLog.log(this, DebugLog.LEVEL_INFO, "[PEDOMETER:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") delete daily info " + dayAgo);
            HashMap<String, Object> parameter = new HashMap<String, Object>();
            parameter.put("UNIT", dayAgo);
            // Uses the same UNIT day offset as the segment request; the command type alone decides
            // whether data is read or cleared.
            getBleConnection().sendCommand(CommandFactory.getCommand(CommandFactory.BLECommand.PEDOMETER_DELETE_DAILY_INFO, parameter), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        }

    }

    /**
     * 返回活动量分布
     */
    public void getActivityDistribution() {
        if (hasConnection()) {
            DebugLog.log(this, DebugLog.LEVEL_INFO, "[PEDOMETER:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") get activity distribution");
            // The answer is decoded into 30 flags by the activity-distribution branch of the
            // callback.
            getBleConnection().sendCommand(CommandFactory.getCommand(CommandFactory.BLECommand.PEDOMETER_GET_ACTIVITY_DISTRIBUTION, null), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        }
    }


    /**
     * 返回某天的日信息
     *
     * @param dayAgo 0表示今天，1表示昨天，以此类推
     */
    public void getDailyInfo(int dayAgo) {
        if (hasConnection()) {
            DebugLog.log(this, DebugLog.LEVEL_INFO, "[PEDOMETER:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") get daily info");
            // The UNIT key carries different meanings across commands: a day offset here, a step
            // count in setGoal and an alarm index in the alarm getters.
            HashMap<String, Object> parameters = new HashMap<>();
            parameters.put("UNIT", dayAgo);
            // The answer comes as two packets that are joined in operatedPedometerDailyInfo before
            // onGetDailyInfo fires.
            getBleConnection().sendCommand(CommandFactory.getCommand(CommandFactory.BLECommand.PEDOMETER_GET_DAILY_INFO, parameters), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        }
    }

    /**
     * 返回某天的成就量
     *
     * @param dayAgo 0表示今天，1表示昨天，以此类推
     */
    public void getAchievement(int dayAgo) {
        if (hasConnection()) {
            DebugLog.log(this, DebugLog.LEVEL_INFO, "[PEDOMETER:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") get achievement " + dayAgo);
            HashMap<String, Object> parameter = new HashMap<String, Object>();
            parameter.put("UNIT", dayAgo);
            // The answer arrives once with the achievement prefix and is decoded into a single
            // PedometerAchievement.
            getBleConnection().sendCommand(CommandFactory.getCommand(CommandFactory.BLECommand.PEDOMETER_GET_ACHIEVEMENT, parameter), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        }
    }

    /**
     * 开启实时模式
     */
    public void startRealTimeMode() {
        if (hasConnection()) {
            DebugLog.log(this, DebugLog.LEVEL_INFO, "[PEDOMETER:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") start real time mode");
            // After this command, every notification with the real-time prefix is reported through
            // onGetPedometerRealTimeInfo.
            getBleConnection().sendCommand(CommandFactory.getCommand(CommandFactory.BLECommand.PEDOMETER_START_REAL_TIME_MODE, null), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        }
    }

    /**
     * 关闭实时模式
     */
    public void stopRealTimeMode() {
        if (hasConnection()) {
            DebugLog.log(this, DebugLog.LEVEL_INFO, "[PEDOMETER:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") stop real time mode");
            // Confirmation arrives through onStopRealTimeMode.
            getBleConnection().sendCommand(CommandFactory.getCommand(CommandFactory.BLECommand.PEDOMETER_STOP_REAL_TIME_MODE, null), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        }
    }


    /**
     * 设置目标步数
     *
     * @param step 目标步数
     */
    public void setGoal(int step) {
        if (hasConnection()) {
            DebugLog.log(this, DebugLog.LEVEL_INFO, "[PEDOMETER:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") set goal " + step + " steps");
            HashMap<String, Object> parameters = new HashMap<>();
            // The goal reply decodes three bytes, so values above 16777215 cannot be read back as
            // they were set.
            parameters.put("UNIT", step);
            getBleConnection().sendCommand(CommandFactory.getCommand(CommandFactory.BLECommand.PEDOMETER_SET_GOAL, parameters), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        }
    }

    /**
     * 获取目标步数
     */
    public void getGoal() {
        if (hasConnection()) {
            DebugLog.log(this, DebugLog.LEVEL_INFO, "[PEDOMETER:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") get goal");
            // The answer is decoded from bytes 1–3 as a big-endian step count.
            getBleConnection().sendCommand(CommandFactory.getCommand(CommandFactory.BLECommand.PEDOMETER_GET_GOAL, null), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        }
    }

    /**
     * 获取电量
     */
    public void getBatteryInfo() {
        if (hasConnection()) {
            DebugLog.log(this, DebugLog.LEVEL_INFO, "[PEDOMETER:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") get battery level");
            // The answer is decoded from the single byte 1 and reported through onGetBatteryLevel.
            getBleConnection().sendCommand(CommandFactory.getCommand(CommandFactory.BLECommand.PEDOMETER_GET_BATTERY_INFO, null), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        }
    }

    /**
     * 设置久坐目标警告
     *
     * @param pedometerAlarm 久坐目标警告
     */
    public void setSportAlarm(PedometerAlarm pedometerAlarm) {
        if (hasConnection()) {
            // pedometerAlarm.toString() runs before sending, so a null alarm throws and no command
            // goes out. The alarm object itself goes under the ALARM key.
            DebugLog.log(this, DebugLog.LEVEL_INFO, "[PEDOMETER:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") set sport alarm " + pedometerAlarm.toString());
            HashMap<String, Object> parameters = new HashMap<>();
            parameters.put("ALARM", pedometerAlarm);
            getBleConnection().sendCommand(CommandFactory.getCommand(CommandFactory.BLECommand.PEDOMETER_SET_SPORT_ALARM, parameters), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        }
    }

    /**
     * 获取久坐目标警告设定
     */
    public void getSportAlarm() {
        if (hasConnection()) {
            DebugLog.log(this, DebugLog.LEVEL_INFO, "[PEDOMETER:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") get sport alarm");
            // The reply is decoded with the bitmask weekday layout and reported through
            // onGetSportAlarm.
            getBleConnection().sendCommand(CommandFactory.getCommand(CommandFactory.BLECommand.PEDOMETER_GET_SPORT_ALARM, null), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        }
    }

    /**
     * 获取设备当前的运动信息
     */
    public void getCurrentSportInfo() {
        if (hasConnection()) {
            DebugLog.log(this, DebugLog.LEVEL_INFO, "[PEDOMETER:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") get current sport info");
            // Takes no parameters and follows the same guarded send as the other requests.
            getBleConnection().sendCommand(CommandFactory.getCommand(CommandFactory.BLECommand.PEDOMETER_GET_CURRENT_SPORT_INFO, null), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        }
    }


    /**
     * 设置喝水提醒
     *
     * @param pedometerAlarm 喝水提示闹钟
     */
    public void setDrinkingAlarm(PedometerAlarm pedometerAlarm) {
        if (hasConnection()) {
            DebugLog.log(this, DebugLog.LEVEL_INFO, "[PEDOMETER:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") set drinking alarm " + pedometerAlarm.toString());
            HashMap<String, Object> parameters = new HashMap<>();
            parameters.put("ALARM", pedometerAlarm);
            // Alarm setters pass the whole PedometerAlarm under ALARM and leave its encoding to
            // CommandFactory.
            getBleConnection().sendCommand(CommandFactory.getCommand(CommandFactory.BLECommand.PEDOMETER_SET_DRINKING_ALARM, parameters), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        }
    }

    /**
     * 获取喝水提醒设定
     */
    public void getDrinkingAlarm() {
        if (hasConnection()) {
            DebugLog.log(this, DebugLog.LEVEL_INFO, "[PEDOMETER:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") get drinking alarm");
            // The reply is decoded with the same bitmask layout as the sport alarm.
            getBleConnection().sendCommand(CommandFactory.getCommand(CommandFactory.BLECommand.PEDOMETER_GET_DRINKING_ALARM, null), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        }
    }

    /**
     * 设置起床提醒
     *
     * @param pedometerAlarm 起床提醒
     */
    public void setRisingAlarm(PedometerAlarm pedometerAlarm) {
        if (hasConnection()) {
            DebugLog.log(this, DebugLog.LEVEL_INFO, "[PEDOMETER:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") set rising alarm " + pedometerAlarm.toString());
            HashMap<String, Object> parameters = new HashMap<>();
            parameters.put("ALARM", pedometerAlarm);
            // Confirmation arrives through onSetRisingAlarm.
            getBleConnection().sendCommand(CommandFactory.getCommand(CommandFactory.BLECommand.PEDOMETER_SET_RISING_ALARM, parameters), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        }
    }

    /**
     * 获取起床提醒
     *
     * @param index 起床闹钟的id
     */
    public void getRisingAlarm(int index) {
        if (hasConnection()) {
            DebugLog.log(this, DebugLog.LEVEL_INFO, "[PEDOMETER:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") get rising alarm " + index);
            HashMap<String, Object> parameters = new HashMap<>();
            parameters.put("UNIT", index);
            // The alarm index goes under UNIT. The reply carries the index back in byte 1, so the
            // caller can tell which alarm an answer belongs to.
            getBleConnection().sendCommand(CommandFactory.getCommand(CommandFactory.BLECommand.PEDOMETER_GET_RISING_ALARM, parameters), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        }
    }

    /**
     * 设置睡觉提醒
     *
     * @param pedometerAlarm 睡觉提醒
     */
    public void setSleepingAlarm(PedometerAlarm pedometerAlarm) {
        if (hasConnection()) {
            DebugLog.log(this, DebugLog.LEVEL_INFO, "[PEDOMETER:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") set sleeping alarm " + pedometerAlarm.toString());
            HashMap<String, Object> parameters = new HashMap<>();
            parameters.put("ALARM", pedometerAlarm);
            // Confirmation arrives through onSetSleepingAlarm.
            getBleConnection().sendCommand(CommandFactory.getCommand(CommandFactory.BLECommand.PEDOMETER_SET_SLEEPING_ALARM, parameters), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        }
    }

    /**
     * 获取睡觉提醒时间
     *
     * @param index 睡觉闹钟的id
     */
    public void getSleepingAlarm(int index) {
        if (hasConnection()) {
            DebugLog.log(this, DebugLog.LEVEL_INFO, "[PEDOMETER:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") get sleeping alarm" + index);
            HashMap<String, Object> parameters = new HashMap<>();
            parameters.put("UNIT", index);
            // As with the rising alarm, the index under UNIT is echoed in byte 1 of the reply.
            getBleConnection().sendCommand(CommandFactory.getCommand(CommandFactory.BLECommand.PEDOMETER_GET_SLEEPING_ALARM, parameters), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        }
    }

    /**
     * 设置吃饭提醒
     *
     * @param pedometerAlarm 吃饭提醒
     */
    public void setEatingAlarm(PedometerAlarm pedometerAlarm) {
        if (hasConnection()) {
            DebugLog.log(this, DebugLog.LEVEL_INFO, "[PEDOMETER:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") set eating alarm " + pedometerAlarm.toString());
            HashMap<String, Object> parameters = new HashMap<>();
            parameters.put("ALARM", pedometerAlarm);
            // Confirmation arrives through onSetEatingAlarm.
            getBleConnection().sendCommand(CommandFactory.getCommand(CommandFactory.BLECommand.PEDOMETER_SET_EATING_ALARM, parameters), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        }
    }

    /**
     * 获取吃饭提醒时间
     *
     * @param index 吃饭闹钟的id
     */
    public void getEatingAlarm(int index) {
        if (hasConnection()) {
            DebugLog.log(this, DebugLog.LEVEL_INFO, "[PEDOMETER:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") get eating alarm" + index);
            HashMap<String, Object> parameters = new HashMap<>();
            parameters.put("UNIT", index);
            // As with the other indexed alarms, the index under UNIT is echoed in byte 1 of the
            // reply.
            getBleConnection().sendCommand(CommandFactory.getCommand(CommandFactory.BLECommand.PEDOMETER_GET_EATING_ALARM, parameters), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        }
    }

    /**
     * 重置
     */
    public void reset() {
        if (hasConnection()) {
            DebugLog.log(this, DebugLog.LEVEL_INFO, "[PEDOMETER:" + getBleDevice().getName() + "](" + getBleDevice().getAddress() + ") reset");
            // Sent with no parameters. No state held in this object, such as the accumulators or
            // stored segments, is cleared here.
            getBleConnection().sendCommand(CommandFactory.getCommand(CommandFactory.BLECommand.PEDOMETER_RESET, null), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        }
    }
}
