package app.maps;

import android.os.Parcel;
import android.os.RemoteException;
import android.view.MotionEvent;
import android.view.View;

import androidx.datastore.preferences.protobuf.InvalidProtocolBufferException;

import astro.SunCalc;
import astro.SunEvent;

import binder.MapDelegate;
import binder.ParcelWriter;

import camerafactory.CameraUpdateFactoryBinder;

import capture.PhotoCaptureCallback;

import chain.ChainNode;

import checks.NullChecks;

import common.ObjectEquality;

import com.google.android.gms.internal.measurement.e_2;
import com.google.android.gms.internal.measurement.k_2;
import com.google.android.gms.internal.measurement.n_2;
import com.google.android.gms.internal.measurement.q_2;
import com.google.android.gms.internal.measurement.x_2;
import com.google.android.gms.internal.measurement.y3_2;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLPeerUnverifiedException;

import movement.CameraMove;

import solar.EventTimes;
import solar.SolarCalculation;

import wrapper.WrappedObject;
import wrapper.WrappedObjectStub;

import wrapping.WrappedNode;

/**
 * Subclasses implement the abstract drag and codec methods. The static helpers need
 * cameraUpdateFactory assigned before any camera update is built.
 */
public abstract class ViewDragCallback {
    public static MapDelegate mapDelegate;
    public static CameraUpdateFactoryBinder cameraUpdateFactory;

    /**
     * Follows WrappedNode.delegate links recursively, and every node reached goes through the null
     * check first.
     */
    public static final PhotoCaptureCallback unwrapDelegate(ChainNode element) {
        NullChecks.checkParameterNotNull(element, "<this>");
        if (element instanceof PhotoCaptureCallback) {
            return (PhotoCaptureCallback) element;
        }
        if (element instanceof WrappedNode) {
            return unwrapDelegate(((WrappedNode) element).delegate);
        }
        return null;
    }

    /**
     * Times are indexed by SunEvent ordinal, so the array order must follow the enum declaration
     * order. The range is half-open: with start 6.0 and end 18.0, t 6.0 is inside and t 18.0 is
     * not. Opposite sentinels count as always inside. Any other sentinel counts as outside.
     */
    public static final boolean isInRange(SolarCalculation calculation, SunEvent start, SunEvent end, EventTimes eventTimes) {
        double t = calculation.state.time;
        double start2 = ((double[]) eventTimes.times)[start.ordinal()];
        double end2 = ((double[]) eventTimes.times)[end.ordinal()];
        return SunCalc.isOppositeSentinels(start2, end2) || (!SunCalc.hasSentinel(start2, end2) && start2 <= t && t < end2);
    }

    /**
     * Every bit of flag must be set. With source 0x1002, flag 0x1002 passes but 0x3002 fails. A
     * flag of 0 always passes.
     */
    public static boolean hasSourceFlag(MotionEvent motionEvent, int flag) {
        return (motionEvent.getSource() & flag) == flag;
    }

    public abstract void onViewDragStateChanged(int state);

    public abstract void onViewPositionChanged(View view, int left, int top);

    public abstract void onViewReleased(View view, float xVelocity, float yVelocity);

    public void onViewCaptured(View view, int pointerId) {
    }

    public abstract boolean tryCaptureView(View view, int pointerId);

    public abstract int clampViewPositionHorizontal(View view, int left);

    public abstract int clampViewPositionVertical(View view, int top);

    public int getViewHorizontalDragRange(View view) {
        return 0;
    }

    public int getViewVerticalDragRange() {
        return 0;
    }

    /**
     * Missing factory fails the null check with the given message. RemoteException is rethrown
     * unchecked.
     */
    public static CameraMove newLatLng(LatLng latLng) {
        try {
            x_2 delegate = cameraUpdateFactory;
            ObjectEquality.checkNotNull(delegate, "CameraUpdateFactory is not initialized");
            Parcel request = delegate.I();
            // Write order must match what the remote side reads for this call.
            ParcelWriter.writeParcelable(request, latLng);
            Parcel reply = delegate.c(request, 8);
            WrappedObject wrapped = WrappedObjectStub.fromBinder(reply.readStrongBinder());
            // Recycled only after the binder has been read; reading a recycled Parcel is invalid.
            reply.recycle();
            return new CameraMove(wrapped, 0);
        } catch (RemoteException e) {
            throw new androidx.fragment.app.o_2(e);
        }
    }

    public static CameraMove newLatLngZoom(LatLng latLng, float f) {
        ObjectEquality.checkNotNull(latLng, "latLng must not be null");
        try {
            x_2 delegate = cameraUpdateFactory;
            ObjectEquality.checkNotNull(delegate, "CameraUpdateFactory is not initialized");
            Parcel request = delegate.I();
            ParcelWriter.writeParcelable(request, latLng);
            // The float goes after the LatLng; the remote side reads in that order.
            request.writeFloat(f);
            Parcel reply = delegate.c(request, 9);
            WrappedObject wrapped = WrappedObjectStub.fromBinder(reply.readStrongBinder());
            reply.recycle();
            return new CameraMove(wrapped, 0);
        } catch (RemoteException e) {
            throw new androidx.fragment.app.o_2(e);
        }
    }

    /**
     * Null maps to n_2.c. Long and Integer become double, so 9007199254740993L arrives as
     * 9007199254740992. Float, Short and any other type throw IllegalArgumentException.
     */
    public static n_2 toMeasurementValue(Object obj) {
        if (obj == null) {
            return n_2.c;
        }
        if (obj instanceof String) {
            return new q_2((String) obj);
        }
        if (obj instanceof Double) {
            return new com.google.android.gms.internal.measurement.g_2((Double) obj);
        }
        if (obj instanceof Long) {
            return new com.google.android.gms.internal.measurement.g_2(((Long) obj).doubleValue());
        }
        if (obj instanceof Integer) {
            return new com.google.android.gms.internal.measurement.g_2(((Integer) obj).doubleValue());
        }
        if (obj instanceof Boolean) {
            return new e_2((Boolean) obj);
        }
        if (obj instanceof Map) {
            k_2 result = new k_2();
            Map map = (Map) obj;
            for (Object obj2 : map.keySet()) {
                // The value is converted before the key is checked. A null-keyed entry is still
                // converted and can still throw, but is then dropped. Non-String keys are stored
                // under toString().
                n_2 measurementValue = toMeasurementValue(map.get(obj2));
                if (obj2 != null) {
                    if (!(obj2 instanceof String)) {
                        obj2 = obj2.toString();
                    }
                    result.i((String) obj2, measurementValue);
                }
            }
            return result;
        } else if (obj instanceof List) {
            com.google.android.gms.internal.measurement.d_2 result = new com.google.android.gms.internal.measurement.d_2();
            for (Object measurementValue2 : (List) obj) {
                n_2 measurementValue3 = toMeasurementValue(measurementValue2);
                result.p(result.n(), measurementValue3);
            }
            return result;
        } else {
            throw new IllegalArgumentException("Invalid value type");
        }
    }

    // Maps a zero-based ordinal to its one-based constant; falls back to 1.
    public static int findIndex(int ordinal) {
        // Example: ordinal 0 gives 1, ordinal 2 gives 3, and ordinal 7 or -1 gives 1.
        int[] values = {1, 2, 3};
        for (int index = 0; index < 3; index++) {
            int value = values[index];
            if (value == 0) {
                throw null;
            }
            if (value - 1 == ordinal) {
                return value;
            }
        }
        return 1;
    }

    /**
     * Null maps to n_2.a_3. The branch follows entity.x() minus one; values other than 1 to 4
     * throw. An unset scalar still yields a wrapper holding null, or n_2.l for the string case.
     * Children are converted recursively, and each must be a y3_2.
     */
    public static n_2 convertEntity(y3_2 entity) {
        if (entity == null) {
            return n_2.a_3;
        }
        int i = entity.x() - 1;
        if (i != 1) {
            if (i == 2) {
                if (entity.v()) {
                    return new com.google.android.gms.internal.measurement.g_2(Double.valueOf(entity.w()));
                }
                return new com.google.android.gms.internal.measurement.g_2((Double) null);
            }
            if (i == 3) {
                return entity.t() ? new e_2(Boolean.valueOf(entity.u())) : new e_2((Boolean) null);
            }
            if (i != 4) {
                throw new IllegalArgumentException("Unknown type found. Cannot convert entity");
            }
            List children = entity.p();
            ArrayList arrayList = new ArrayList();
            for (Object child : children) {
                arrayList.add(convertEntity((y3_2) child));
            }
            String label = entity.q();
            return new com.google.android.gms.internal.measurement.o_2(label, arrayList);
        } else {
            if (entity.r()) {
                return new q_2(entity.s());
            }
            return n_2.l;
        }
    }

    public abstract String decodeBytes(byte[] bytes, int index, int size) throws InvalidProtocolBufferException;

    public abstract int encodeBytes(String str, byte[] out, int offset, int length);

    public abstract List fetchPage(String str, List list) throws SSLPeerUnverifiedException;
}
