package share;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import com.teltero.evdavio.R;

/**
 * Run on the UI thread: puts an export's text on the clipboard under its title and tells the
 * user so.
 */
public final class ShowMessageRunnable implements Runnable {
    private final Activity activity;
    private final String text;
    private final String title;

    /** kind is 0, the only one the app uses. */
    public ShowMessageRunnable(Activity activity, String text, String title, int kind) {
        this.activity = activity;
        this.text = text;
        this.title = title;
    }

    @Override
    public void run() {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(title, text));
        Toast.makeText(activity, activity.getString(R.string.copied_to_clipboard, title), Toast.LENGTH_SHORT).show();
    }
}
