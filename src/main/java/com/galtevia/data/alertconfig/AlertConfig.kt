package com.galtevia.data.alertconfig

import com.galtevia.data.ForecastModel
import com.galtevia.data.Spot

/**
 * One wind alert of the user: the spot it watches (spotId, and the loaded spot once known), the
 * forecast model it reads (source), whether it is on, its place in the list (displayOrder) and the
 * format version (version) the server stored it in. What it matches lies in alertConfigContent,
 * on which days and hours in alertConfigOptions.
 *
 * Two configs are equal when their ids are, so an edited copy still finds its stored original;
 * isChanged compares the contents.
 */
class AlertConfig @JvmOverloads constructor(
    /** The server id; negative while a new config has not been stored yet. */
    var id: Int,
    val spotId: String,
    val version: Int,
    var active: Boolean = true,
    var displayOrder: Int = 0,
    var source: ForecastModel? = null,
) : Cloneable {

    var spot: Spot? = null

    /** Null for a kind of alert this client does not know. */
    var alertConfigContent: AlertConfigContent? = null

    var alertConfigOptions: AlertConfigOptions = AlertConfigOptions()

    /** True when this client understands the format version the config was stored in. */
    val isSupportedVersion: Boolean
        get() = isSupportedVersion(version)

    /**
     * Only a config of a supported version whose content this client can edit may be changed and
     * sent back; anything else would lose what the client does not understand.
     */
    val isEditable: Boolean
        get() = isSupportedVersion && alertConfigContent?.isEditable == true

    /**
     * A copy whose content and options are copies too, so edits on it never reach this config.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): AlertConfig {
        val clone = super.clone() as AlertConfig
        clone.alertConfigContent = alertConfigContent?.clone() as AlertConfigContent?
        clone.alertConfigOptions = alertConfigOptions.clone()
        return clone
    }

    /**
     * True when any stored value differs from the other config: spot, source, on/off, order,
     * version, content or options.
     */
    fun isChanged(other: AlertConfig): Boolean =
        id != other.id ||
            spotId != other.spotId ||
            version != other.version ||
            active != other.active ||
            displayOrder != other.displayOrder ||
            source != other.source ||
            alertConfigContent != other.alertConfigContent ||
            alertConfigOptions != other.alertConfigOptions

    override fun equals(other: Any?): Boolean = other is AlertConfig && other.id == id

    override fun hashCode(): Int = id

    override fun toString(): String =
        "AlertConfig(id=$id, spotId=$spotId, version=$version, active=$active, " +
            "displayOrder=$displayOrder, source=$source)"

    companion object {
        /** The newest format version this client reads and writes. */
        const val CURRENT_VERSION = 2

        fun isSupportedVersion(version: Int): Boolean = version <= CURRENT_VERSION
    }
}
