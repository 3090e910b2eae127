/*
 * Error with neither message nor cause; only its type tells what happened.
 */
package com.galtevia.api.exception

class GalteviaNoDataException : GalteviaException(null, null)
