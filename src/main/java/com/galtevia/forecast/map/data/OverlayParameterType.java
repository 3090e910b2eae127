package com.galtevia.forecast.map.data;

import com.galtevia.data.ParameterType;

public enum OverlayParameterType {

	WIND, GUSTS, TEMPERATURE, RAIN, NONE;

	/**
	 * Returns the ParameterType of the data for this overlay parameter.
	 * WIND and GUSTS share the same ParameterType.
	 *
	 * @return ParameterType match or null for NONE
	 */
	public final ParameterType getParameterType() {
		ParameterType type = null;
		switch (this) {
			case WIND:
			case GUSTS:
				type = ParameterType.WINDGUSTS;
				break;
			case TEMPERATURE:
				type = ParameterType.TEMPERATURE;
				break;
			case RAIN:
				type = ParameterType.RAINSNOW;
				break;
		}
		return type;
	}

	/**
	 * Only WIND and GUSTS qualify. WindDirectionOverlayView.start throws for any other value.
	 */
	public final boolean isWindParameter() {
		return this == WIND || this == GUSTS;
	}

}
