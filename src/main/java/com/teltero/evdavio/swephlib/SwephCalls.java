package com.teltero.evdavio.swephlib;

/**
 * Wrappers around native calls from the Swiss Ephemeris (sweph) library
 */

public abstract class SwephCalls 
{
  /**
   * Each call takes a Julian day in UT and returns its result as a String.
   */
  public static native String ramcGreenwichForJDUT(double jdut);
  public static native String obliquityDegsForJDUT(double jdut);
  public static native String sunPositionForJDUT(double jdut);
  
  // Library tailoring
  public static native void myEphePath(String ephePath);
  
  static { System.loadLibrary("ndksweph"); }
  
} // SwephCalls
