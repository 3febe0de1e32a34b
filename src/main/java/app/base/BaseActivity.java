/*
 * Gives subclassing activities a base context localized to the language held on the application
 * instance.
 */
package app.base;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.garvalia.bbq.NxtMainApplication;
import app.util.DeviceManager;

public class BaseActivity extends AppCompatActivity {
    @Override
    public void attachBaseContext(Context base) {
        // This runs before onCreate, so the activity's resources already resolve in that language.
        super.attachBaseContext(
                DeviceManager.localizedContext(base, NxtMainApplication.instance.language)
        );
    }
}
