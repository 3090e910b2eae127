package app.alertconfig;

import com.galtevia.windalertconfig.FragmentAlertConfigList;

public final class AlertConfigListAdapterBinder {

    /**
     * Stores the view-model factory in the fragment's alertConfigViewModelFactory field, replacing
     * any earlier value there.
     */
    public static void setListAdapter(FragmentAlertConfigList instance, AlertConfigViewModelFactory viewModelFactory) {
        instance.alertConfigViewModelFactory = viewModelFactory;
    }
}
