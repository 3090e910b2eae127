/*
 * Click callback holding a ForecastInfoDialog. Each click passes that dialog and the clicked view
 * to ForecastInfoFactory.onCloseClicked.
 */
package app.args;

import android.view.View;

public final class ForecastActionClickListener implements View.OnClickListener {

    public final ForecastInfoDialog owner;

    public ForecastActionClickListener(ForecastInfoDialog forecastInfoDialog) {
        this.owner = forecastInfoDialog;
    }

    @Override
    public final void onClick(View view) {
        ForecastInfoDialog.ForecastInfoFactory.onCloseClicked(owner, view);
    }
}
