package com.galtevia.data

/**
 * The server's answer to a purchase validation.
 *
 * @param userCancellationTime when the user cancelled the subscription, 0 if not
 * @param previousOwner the account that owned the purchase before, if any
 */
class ValidationResult(
    val apiTimeData: ApiTimeData,
    val valid: Boolean,
    val product: Product?,
    active: Boolean,
    expiresAt: Long,
    cancellationReason: Int,
    val userCancellationTime: Long,
    val errorMessage: String?,
    val previousOwner: UserInformation?,
) {

    companion object {
        /** Stands for a validation that could not be done; it never marks a purchase invalid. */
        val ERROR = ValidationResult(ApiTimeData(), false, null, false, 0L, 0, 0L, null, null)
    }
}
