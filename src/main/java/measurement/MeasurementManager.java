package measurement;

import android.net.Uri;
import android.view.InputEvent;

import async.DispatcherHolder;
import async.ScopeUtils;

import attribution.AttributionService;
import attribution.RegistrationDeletion;
import attribution.SourceBatchRequest;
import attribution.WebSourceRequest;
import attribution.WebTriggerRequest;

import callback.PhotoCaptureCallback;

import concurrent.CoroutineHelpers;

import jobs.SwitchBlock;

import registration.RegisterSourceBlock;

import tasks.TaskBlock;

/**
 * Collection of common methods for interacting with Measurement.
 */
public final class MeasurementManager {
    /**
     * The async blocks built below receive this manager rather than the service itself.
     */
    public final AttributionService service;

    public MeasurementManager(AttributionService service) {
        this.service = service;
    }

    /**
     * Register app/web sources for attribution of conversions.
     *
     * @param attributionSource URI pointing to source of attribution.
     */
    public PhotoCaptureCallback registerSource(Uri attributionSource, InputEvent inputEvent) {
        // Each call makes a fresh scope on the default dispatcher and starts the block at once.
        // The returned callback wraps that running work, so this method returns without waiting
        // for it.
        return CoroutineHelpers.toCallback(ScopeUtils.startAsync(ScopeUtils.createScope(DispatcherHolder.defaultDispatcher),
                new RegisterSourceBlock(this, attributionSource, inputEvent, null)));
    }

    /**
     * Register app/web report to send when a conversion occurs.
     *
     * @param trigger URI representing destination that triggered the attribution.
     */
    public PhotoCaptureCallback registerTrigger(Uri trigger) {
        // Same pattern as registerSource: the trigger goes to a SwitchBlock built with 14 and no
        // input event.
        return CoroutineHelpers.toCallback(ScopeUtils.startAsync(ScopeUtils.createScope(DispatcherHolder.defaultDispatcher),
                new SwitchBlock(this, trigger, null, 14)));
    }

    /**
     * Always fails with a NullPointerException.
     */
    public PhotoCaptureCallback deleteRegistrations(RegistrationDeletion deletionRequest) {
        throw null;
    }

    /**
     * Always fails with a NullPointerException.
     */
    public PhotoCaptureCallback registerWebTrigger(WebTriggerRequest request) {
        throw null;
    }

    /**
     * Always fails with a NullPointerException.
     */
    public PhotoCaptureCallback registerWebSource(WebSourceRequest request) {
        throw null;
    }

    /**
     * Always fails with a NullPointerException.
     */
    public PhotoCaptureCallback registerWebSources(SourceBatchRequest request) {
        throw null;
    }

    /**
     * Call this API to get current measurement PPAPI state.
     */
    public PhotoCaptureCallback getMeasurementApiStatus() {
        // Same pattern again, with a TaskBlock that gets no request argument.
        return CoroutineHelpers.toCallback(ScopeUtils.startAsync(ScopeUtils.createScope(DispatcherHolder.defaultDispatcher),
                new TaskBlock(this, null, 1)));
    }

}
