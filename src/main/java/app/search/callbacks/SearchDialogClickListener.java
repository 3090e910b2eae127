/*
 * Click listener that binds a DialogPlacemarks and a fragment. On each click it forwards the
 * dialog, the fragment and the clicked view, in that order, to FragmentSearch.onDialogClick.
 */
package app.search.callbacks;

import android.view.View;

import app.dialogs.DialogPlacemarks;

import com.galtevia.search.FragmentSearch;

public final class SearchDialogClickListener implements View.OnClickListener {
    public final DialogPlacemarks dialog;
    public final FragmentSearch fragment;

    public SearchDialogClickListener(DialogPlacemarks dialogPlacemarks, FragmentSearch fragmentSearch) {
        this.dialog = dialogPlacemarks;
        this.fragment = fragmentSearch;
    }

    @Override
    public final void onClick(View view) {
        FragmentSearch.onDialogClick(this.dialog, this.fragment, view);
    }
}
