package prompt;

/**
 * Stand-in for the Play task completion listener of the in-app review prompt (Play services are
 * not served here): called with the finished prompt.
 */
public interface PromptListener {
    void onPromptShown(PromptEvent event);
}
