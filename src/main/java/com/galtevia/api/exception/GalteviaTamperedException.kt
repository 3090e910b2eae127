/*
 * No message and no cause; the class alone identifies this error.
 */
package com.galtevia.api.exception

class GalteviaTamperedException : GalteviaException(null, null)
