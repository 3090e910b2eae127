package app.alertconfig;

import com.galtevia.windalertconfig.FragmentWindalertConfig;

/**
 * Sets the view model factory of the wind alert editor, as AlertConfigListAdapterBinder does for
 * the list.
 */
public final class WindalertInjector {
    public static void setLocaleHelper(FragmentWindalertConfig instance, AlertConfigViewModelFactory viewModelFactory) {
        instance.alertConfigViewModelFactory = viewModelFactory;
    }
}
