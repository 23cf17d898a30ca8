/*
 * Stand-in for the app's native library "ndksweph" (not in the tree): the JNI side of
 * com.teltero.evdavio.swephlib.SwephCalls over Debian's Swiss Ephemeris library (libswe),
 * answering with the JSON that astro.SunCalc reads. The Moshier ephemeris needs no data files.
 */
#include <jni.h>
#include <stdio.h>
#include <swephexp.h>

static jstring reply(JNIEnv *env, const char *json) {
    return (*env)->NewStringUTF(env, json);
}

/* The sun's geocentric ecliptic position without nutation, which SunCalc adds itself. */
JNIEXPORT jstring JNICALL
Java_com_teltero_evdavio_swephlib_SwephCalls_sunPositionForJDUT(JNIEnv *env, jclass cls, jdouble jd) {
    double x[6];
    char err[AS_MAXCH], out[256];
    if (swe_calc_ut(jd, SE_SUN, SEFLG_MOSEPH | SEFLG_NONUT, x, err) < 0) {
        snprintf(out, sizeof out, "{\"error\":\"%s\"}", err);
    } else {
        snprintf(out, sizeof out, "{\"data\":{\"lat\":%.10f,\"lon\":%.10f,\"dist\":%.10f}}", x[1], x[0], x[2]);
    }
    return reply(env, out);
}

/* The mean obliquity of the ecliptic (SunCalc adds the nutation in obliquity). */
JNIEXPORT jstring JNICALL
Java_com_teltero_evdavio_swephlib_SwephCalls_obliquityDegsForJDUT(JNIEnv *env, jclass cls, jdouble jd) {
    double x[6];
    char err[AS_MAXCH], out[128];
    if (swe_calc_ut(jd, SE_ECL_NUT, SEFLG_MOSEPH, x, err) < 0) {
        snprintf(out, sizeof out, "{\"error\":\"%s\"}", err);
    } else {
        snprintf(out, sizeof out, "{\"data\":{\"obliquity\":%.10f}}", x[1]);
    }
    return reply(env, out);
}

/* The right ascension of the meridian at Greenwich: sidereal time in degrees. */
JNIEXPORT jstring JNICALL
Java_com_teltero_evdavio_swephlib_SwephCalls_ramcGreenwichForJDUT(JNIEnv *env, jclass cls, jdouble jd) {
    char out[128];
    snprintf(out, sizeof out, "{\"data\":{\"ramcGreenwich\":%.10f}}", swe_sidtime(jd) * 15.0);
    return reply(env, out);
}
