/*
 * Creates a context from a copied configuration set to one locale, so its resources resolve in
 * that locale.
 */
package localization;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

/** Gives a context whose resources are in the given locale. */
public class LocaleContextWrapper extends ContextWrapper {

    /**
     * Private, so instances come only from wrap.
     */
    private LocaleContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context, Locale locale) {
        // Copies the configuration, so the configuration of the context passed in is left
        // unchanged.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return new LocaleContextWrapper(context.createConfigurationContext(config));
    }
}
