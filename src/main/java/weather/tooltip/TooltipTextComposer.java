/*
 * Turns one WeatherData sample into tooltip lines. WeatherTooltipChart skips null lines but keeps
 * their height.
 */
package weather.tooltip;

import com.galtevia.data.WeatherData;

public interface TooltipTextComposer {
   String[] compose(WeatherData weatherData);
}
