package astro;

/**
 * The moments when the sun passes an altitude that bounds a phase of the sky, in the order of
 * EventTimes' kind-1 times. Event kind 1 is before transit (morning), 3 after it (evening).
 */
public enum SunEvent {
    RiseNightToAstro(-18.0, 1),
    RiseAstroToNaut(-12.0, 1),
    RiseNautToCivil(-6.0, 1),
    RiseBlueStart(-6.0, 1),
    RiseBlueToGolden(-4.0, 1),
    RiseGoldenStart(-4.0, 1),
    RiseCivilToDay(-0.833, 1),
    RiseGoldenEnd(6.0, 1),
    SetGoldenStart(6.0, 3),
    SetDayToCivil(-0.833, 3),
    SetGoldenToBlue(-4.0, 3),
    SetBlueStart(-4.0, 3),
    SetCivilToNaut(-6.0, 3),
    SetBlueEnd(-6.0, 3),
    SetNautToAstro(-12.0, 3),
    SetAstroToNight(-18.0, 3);

    public final double altitude;
    public final int eventKind;

    SunEvent(double altitude, int eventKind) {
        this.altitude = altitude;
        this.eventKind = eventKind;
    }
}
