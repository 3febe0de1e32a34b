package app.base;

import android.content.Context;

import b.b.c.j;

import com.garvalia.bbq.NxtMainApplication;

public class BaseActivity extends j {
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(
                c.f.a.b.a_2.a(base, NxtMainApplication.instance.getAppLocale())
        );
    }
}
