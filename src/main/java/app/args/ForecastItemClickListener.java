/*
 * Click callback holding a ForecastInfoDialog. Each click passes the dialog and the clicked view
 * to ForecastInfoFactory.onHelpLinkClicked.
 */
package app.args;

import android.view.View;

public final class ForecastItemClickListener implements View.OnClickListener {

    public final ForecastInfoDialog owner;

    public ForecastItemClickListener(ForecastInfoDialog forecastInfoDialog) {
        this.owner = forecastInfoDialog;
    }

    @Override
    public final void onClick(View view) {
        ForecastInfoDialog.ForecastInfoFactory.onHelpLinkClicked(owner, view);
    }
}
