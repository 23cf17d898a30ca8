package model;

import java.io.Serializable;

import astro.SunEvent;

/**
 * Julian days of the sun's events: kind 0 holds rise, transit, set and anti-transit, kind 1 one
 * time for each SunEvent.
 */
public class EventTimes implements Serializable {
    public double[] times;

    public EventTimes(int kind) {
        times = new double[kind == 0 ? 4 : SunEvent.values().length];
    }
}
