package tasks;

/**
 * Stand-in for the play-services task source the crash-reporting switch completes.
 */
public final class TaskSource {
    public Object result;

    public void setResult(Object result) {
        this.result = result;
    }
}
