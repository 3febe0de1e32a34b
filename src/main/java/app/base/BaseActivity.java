package app.base;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.garvalia.bbq.NxtMainApplication;

public class BaseActivity extends AppCompatActivity {
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(
                c.f.a.b.a_2.a(base, NxtMainApplication.instance.getAppLocale())
        );
    }
}
