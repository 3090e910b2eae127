/*
 * Click listener that keeps the view given at construction and passes it, together with the view
 * actually clicked, to FragmentChooseHomeSpot.handleViewClick.
 */
package app.favorites;

import android.view.View;

import com.galtevia.favorites.FragmentChooseHomeSpot;

public final class HomeSpotClickListener implements View.OnClickListener {
    public final View view;

    @Override // android.view.View.OnClickListener
    public final void onClick(View clickedView) {
        FragmentChooseHomeSpot.handleViewClick(this.view, clickedView);
    }

    public HomeSpotClickListener(View view) {
        this.view = view;
    }
}
