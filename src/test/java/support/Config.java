/*
 * Reaches the private properties field of the SDKConfigData that ComponentFactory returns and
 * edits it in place. Callers pass the returned old value back in finally; when the key was absent
 * that value is null, which removes the key again.
 */
package support;

import com.drarinor.integrate.ComponentFactory;
import com.drarinor.integrate.bean.SDKConfigData;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Properties;

/** Changes a key of the integration SDK's config (read once from assets) for a test. */
public final class Config {

    /** Sets the key (null removes it) and hands back the value it had. */
    public static String set(String key, String value) {
        try {
            SDKConfigData data = ComponentFactory.getInstance().getSDKConfigData(RuntimeEnvironment.getApplication());
            Field field = SDKConfigData.class.getDeclaredField("properties");
            field.setAccessible(true);
            Properties properties = (Properties) field.get(data);
            // Properties.remove and setProperty both return the previous value or null, so the
            // caller always gets what was there before.
            return (String) (value == null ? properties.remove(key) : properties.setProperty(key, value));
        } catch (ReflectiveOperationException e) {
            // Reflection failures become unchecked, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }
}
