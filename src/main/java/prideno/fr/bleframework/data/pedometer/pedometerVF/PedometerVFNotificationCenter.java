/*
 * Holds notification switches: an overall state, a call state with an int delay, and per-source
 * boolean flags. The two nested enums pair constants with byte codes, and their decoders map 0x00
 * and any unlisted byte to an Invalid constant. Fields are read and written through plain
 * accessors. Unlike PedometerVFAlarm, this class is not Serializable.
 */
package prideno.fr.bleframework.data.pedometer.pedometerVF;

public class PedometerVFNotificationCenter {

    /**
     * SubSwitch (0x88) sits beside On and Off; this class does not tie it to the per-source flags
     * in any way.
     */
    public enum PedoVFNotificationCenterState {
        PedoVFNotificationCenterStateOn((byte) 0x55),
        PedoVFNotificationCenterStateOff((byte) 0xAA),
        PedoVFNotificationCenterStateSubSwitch((byte) 0x88),
        PedoVFNotificationCenterStateInvalid((byte) 0x00);

        private byte value;

        PedoVFNotificationCenterState(byte value) {
            this.value = value;
        }

        public byte getValue() {
            return value;
        }

        /**
         * 0xAA and 0x88 need the (byte) cast because as ints they are 170 and 136, while the
         * stored bytes are -86 and -120; without the cast those branches could never match.
         */
        public static PedoVFNotificationCenterState stateOf(byte value) {
            if (value == (byte) 0x55) {
                return PedoVFNotificationCenterStateOn;
            }
            if (value == (byte) 0xAA) {
                return PedoVFNotificationCenterStateOff;
            }
            if (value == (byte) 0x88) {
                return PedoVFNotificationCenterStateSubSwitch;
            }
            return PedoVFNotificationCenterStateInvalid;
        }
    }

    public enum PedoVFNotificationCenterCallState {
        PedoVFNotificationCenterCallStateOn((byte) 0x55),
        PedoVFNotificationCenterCallStateOff((byte) 0xAA),
        PedoVFNotificationCenterCallStateInvalid((byte) 0x00);

        private byte value;

        PedoVFNotificationCenterCallState(byte value) {
            this.value = value;
        }

        public byte getValue() {
            return value;
        }

        /**
         * There is no SubSwitch code here, so 0x88 decodes as Invalid even though it is a valid
         * code for the overall state.
         */
        public static PedoVFNotificationCenterCallState stateOf(byte value) {
            if (value == (byte)0x55) {
                return PedoVFNotificationCenterCallStateOn;
            }
            if (value == (byte)0xAA) {
                return PedoVFNotificationCenterCallStateOff;
            }
            return PedoVFNotificationCenterCallStateInvalid;
        }
    }


    /**
     * state and callState start null, not Invalid, until set.
     */
    private PedoVFNotificationCenterState state;
    private PedoVFNotificationCenterCallState callState;
    /**
     * The delay is an int stored as given, 0 by default.
     */
    private int callDelay;
    /**
     * Each flag defaults to false and is independent of state, so a state of Off with messageOn
     * true can be represented.
     */
    private boolean messageOn;
    private boolean emailOn;
    private boolean weChatOn;
    private boolean qQOn;
    private boolean weiBoOn;
    private boolean facebookOn;
    private boolean twitterOn;

    public PedoVFNotificationCenterState getState() {
        return state;
    }

    public PedoVFNotificationCenterCallState getCallState() {
        return callState;
    }

    public void setState(PedoVFNotificationCenterState state) {
        this.state = state;
    }

    public void setCallState(PedoVFNotificationCenterCallState callState) {
        this.callState = callState;
    }

    public void setCallDelay(int callDelay) {
        this.callDelay = callDelay;
    }

    public void setMessageOn(boolean messageOn) {
        this.messageOn = messageOn;
    }

    public void setEmailOn(boolean emailOn) {
        this.emailOn = emailOn;
    }

    public void setWeChatOn(boolean weChatOn) {
        this.weChatOn = weChatOn;
    }

    public void setqQOn(boolean qQOn) {
        this.qQOn = qQOn;
    }

    public void setWeiBoOn(boolean weiBoOn) {
        this.weiBoOn = weiBoOn;
    }

    public void setFacebookOn(boolean facebookOn) {
        this.facebookOn = facebookOn;
    }

    public void setTwitterOn(boolean twitterOn) {
        this.twitterOn = twitterOn;
    }

    public int getCallDelay() {
        return callDelay;
    }

    public boolean isMessageOn() {
        return messageOn;
    }

    public boolean isEmailOn() {
        return emailOn;
    }

    public boolean isWeChatOn() {
        return weChatOn;
    }

    public boolean isqQOn() {
        return qQOn;
    }

    public boolean isWeiBoOn() {
        return weiBoOn;
    }

    public boolean isFacebookOn() {
        return facebookOn;
    }

    public boolean isTwitterOn() {
        return twitterOn;
    }
}
