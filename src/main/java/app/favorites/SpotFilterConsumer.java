/*
 * Implements w8.e_2 by casting each value given to a to Boolean and passing it, with the stored
 * model, to FragmentChooseHomeSpotModel.handleFilterChanged.
 */
package app.favorites;

import com.galtevia.favorites.FragmentChooseHomeSpotModel;

public final class SpotFilterConsumer implements w8.e_2 {
    public final FragmentChooseHomeSpotModel model;

    @Override // w8.e_2
    public final void a(Object value) {
        FragmentChooseHomeSpotModel.handleFilterChanged(this.model, (Boolean) value);
    }

    public SpotFilterConsumer(FragmentChooseHomeSpotModel fragmentChooseHomeSpotModel) {
        this.model = fragmentChooseHomeSpotModel;
    }
}
