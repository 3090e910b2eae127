package com.galtevia.help;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.activity.BaseFragment;
import app.help.binding.DebugInfoCompleteListener;

import com.galtevia.R;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Debug info, opened from the more menu's debug entry (which the menu keeps hidden): the support
 * info of the host activity (app, device, user, subscription), the selected server and the push
 * token once Firebase has handed it out.
 */
public final class FragmentDebugInfo extends BaseFragment {

    private TextView infoText;
    private String pushToken;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_debug_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        infoText = view.findViewById(R.id.textview_debug_info);
        showInfo();
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new DebugInfoCompleteListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        setScreenTitle(getString(R.string.title_debug_info));
    }

    private void showInfo() {
        if (infoText == null) {
            return;
        }
        infoText.setText(getRequiredHostActivity().getSupportInfo()
                + "\nServer: " + getPreferences().getApiBaseUrl()
                + "\nPush token: " + (pushToken != null ? pushToken : "-"));
    }

    public static void onTaskComplete(FragmentDebugInfo fragment, Task task) {
        if (task.isSuccessful()) {
            fragment.pushToken = String.valueOf(task.getResult());
        }
        if (fragment.isAdded()) {
            fragment.showInfo();
        }
    }
}
