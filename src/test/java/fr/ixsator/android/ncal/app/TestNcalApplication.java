package fr.ixsator.android.ncal.app;

import android.support.v4.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The application Robolectric builds for each test: NcalApplication after emptying FileProvider's static root cache,
 * which still holds the previous test's files folder.
 */
public class TestNcalApplication extends NcalApplication {
    @Override
    public void onCreate() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
