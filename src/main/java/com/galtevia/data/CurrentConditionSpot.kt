package com.galtevia.data

/**
 * The spot whose current conditions the favourites list marks as selected.
 */
class CurrentConditionSpot(val spot: Spot)
