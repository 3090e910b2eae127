/*
 * Error that carries only a message and never a cause.
 */
package com.galtevia.api.exception

class GalteviaBillingClientNotConnectedException(message: String?) : GalteviaException(message, null)
