package base;

import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The base of the app's screens: the action bar's home button goes back.
 */
public class BaseActivity extends AppCompatActivity {
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
