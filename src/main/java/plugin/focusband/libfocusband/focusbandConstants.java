/*
 * Integer codes used across the library: PROFILENAMES and SIGNALGAIN tag listener messages, and
 * SAMPLE_RAW_EEG is a bit that fbStartSampling masks from its argument.
 */
package plugin.focusband.libfocusband;

public class focusbandConstants {
    public static final int CONNECTIONPROPERTIES    = 0x044C;//1100
    public static final int PROFILENAMES            = 0x07D0;//2000
    public static final int EEGREGISTER             = 0x2580;//9600
    public static final int RAWEEG                  = 0x1C20;//7200
    public static final int SIGNALGAIN              = 0x22C4;//8900

    // Bitfield values
    public static final int SAMPLE_RAW_EEG                       = 8;
}
