/*
 * Shows alert configurations in a RecyclerView, followed by one extra info row whenever the list
 * is not empty. Binding fills each row with the spot name, the forecast source, the wind speed
 * range and the direction sectors, and shows or hides controls according to editMode. An
 * ItemTouchHelper, attached in init, lets rows be dragged vertically by their grab handle in edit
 * mode, and each move swaps entries in alertConfigs directly. Clicks, long clicks, play/pause and
 * delete are passed to listener, and item count and view type are both derived from the size of
 * alertConfigs.
 */
package app.alertconfig

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.dialog.WeatherUnitFormatter
import app.preferences.PreferenceStore
import app.util.ItemListener
import com.galtevia.R
import com.galtevia.data.ForecastModel
import com.galtevia.data.alertconfig.AlertConfig
import com.galtevia.data.alertconfig.WindFCAlertConfigContent
import com.galtevia.windalertconfig.WindSectionSelector
import java.util.Collections

/**
 * The recyclerView argument is used only to attach the drag helper in init and is not kept as a
 * field.
 */
class AlertConfigAdapter(private val context: Context,
                         recyclerView: RecyclerView,
                         preferences: PreferenceStore)
    : RecyclerView.Adapter<AlertConfigAdapter.AlertConfigViewHolder>() {

    companion object {
        /**
         * TYPE_INFO marks the single row at position alertConfigs.size; every position below it is
         * a config row.
         */
        private const val TYPE_INFO = 1
        private const val TYPE_ITEM = 0
    }

    private val windSpeedFormatter = WeatherUnitFormatter(context, preferences)

    var headerClickListener: View.OnClickListener? = null

    var listener: ItemListener<AlertConfig>? = null
    /**
     * The setter rebinds every row, so handles, delete buttons and play/pause buttons switch
     * together when the mode changes.
     */
    var editMode = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Replacing this list triggers no refresh here, so callers must notify the adapter themselves.
     */
    var alertConfigs: MutableList<AlertConfig> = ArrayList()

    private val touchHelper = ItemTouchHelper(object : ItemTouchHelper.Callback() {

        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            // Only up and down drags are enabled and swipe flags are 0, so no row can be swiped
            // away.
            return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)
        }

        override fun onMove(recyclerView: RecyclerView, source: RecyclerView.ViewHolder,
                            target: RecyclerView.ViewHolder): Boolean {
            val fromPosition = source.adapterPosition
            val toPosition = target.adapterPosition

            return if (fromPosition != RecyclerView.NO_POSITION
                    && toPosition != RecyclerView.NO_POSITION) {
                // The info row sits at index size, which has no list entry, so a drop target there
                // is clipped to the last config: with 3 configs, a target of 3 becomes 2.
                val toPositionClipped = Math.min(toPosition,
                        alertConfigs.size - 1)
                // Swapping the list entry along with the row keeps alertConfigs in the same order
                // as the screen after the drop.
                Collections.swap(alertConfigs, fromPosition, toPositionClipped)
                this@AlertConfigAdapter.notifyItemMoved(fromPosition, toPositionClipped)
                true
            } else {
                false
            }
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            // no swiping
        }
    })

    init {
        touchHelper.attachToRecyclerView(recyclerView)
    }

    override fun onBindViewHolder(holder: AlertConfigAdapter.AlertConfigViewHolder, position: Int) {
        // The info row's position equals alertConfigs.size, so it is skipped here and keeps only
        // the text and listener set when it was created.
        if (position == RecyclerView.NO_POSITION || position >= alertConfigs.size) {
            return
        }

        val config = alertConfigs[position]
        val spot = config.spot

        if (spot != null) {
            holder.label?.text = spot.name
        }

        val content = config.alertConfigContent

        if (content is WindFCAlertConfigContent) {
            val speedRange = windSpeedFormatter.formatRange(content.windspeedFrom,
                    content.windspeedTo)

            // GFS maps to the generic forecast label, and every other model maps to the
            // superforecast label.
            holder.sublabel1?.text = when (config.source) {
                ForecastModel.GFS -> context.getString(R.string.generic_forecast)
                else -> context.getString(R.string.generic_superforecast)
            }

            holder.sublabel2?.text = speedRange
            holder.sectorSelector?.selectedSectors = content.directions

            holder.sectorSelector?.visibility = View.VISIBLE

        } else {
            holder.sublabel1?.text =
                    context.getString(R.string.alert_config_unknown_type)
            holder.sublabel2?.text = ""

            // INVISIBLE rather than GONE keeps the selector's space, so rows with other content
            // keep the same layout.
            holder.sectorSelector?.visibility = View.INVISIBLE
        }

        // Selected means paused: the button's selected state is the inverse of active.
        holder.playPauseButton?.isSelected = !config.active
        // In edit mode the play/pause button disappears while the grab handle and delete button
        // appear.
        holder.playPauseButton?.visibility = if (editMode) View.GONE else View.VISIBLE

        holder.grabSignImage?.visibility = if (editMode) View.VISIBLE else View.GONE
        holder.deleteButton?.visibility = if (editMode) View.VISIBLE else View.GONE
        holder.pausedText?.visibility = if (config.active) View.INVISIBLE else View.VISIBLE
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateViewHolder(parent: ViewGroup, type: Int): AlertConfigAdapter.AlertConfigViewHolder {
        val holder: AlertConfigAdapter.AlertConfigViewHolder

        when (type) {
        // info text item
            TYPE_INFO -> {
                val view = LayoutInflater.from(context)
                        .inflate(R.layout.listitem_windalert_config_info, parent, false)
                holder = AlertConfigViewHolder(view).apply {

                    infoText = view.findViewById(R.id.textview_windalert_config_info)
                    infoText?.setOnClickListener { headerClickListener?.onClick(infoText) }
                }
            }
        // standard wind data item
            else -> {
                val view = LayoutInflater.from(context)
                        .inflate(R.layout.listitem_windalert_config, parent, false)
                holder = AlertConfigViewHolder(view).apply {
                    label = view.findViewById(R.id.textview_windalert_listitem_label)
                    sublabel1 = view.findViewById(R.id.textview_windalert_listitem_sublabel1)
                    sublabel2 = view.findViewById(R.id.textview_windalert_listitem_sublabel2)
                    playPauseButton = view.findViewById(R.id.imageview_windalert_listitem_playpausebutton)
                    grabSignImage = view.findViewById(R.id.grab_sign_image_view)
                    deleteButton = view.findViewById(R.id.imagebutton_windalert_config_delete)
                    pausedText = view.findViewById(R.id.textview_windalert_listitem_paused)
                    sectorSelector = view.findViewById(R.id.windsectionselector_windalert_listitem)
                }
                view.setOnClickListener {
                    // The position check ignores events that arrive while the holder has no
                    // position or points past the list, such as at the info row's index.
                    val position = holder.adapterPosition
                    if (position == RecyclerView.NO_POSITION || position >= alertConfigs.size) {
                        return@setOnClickListener
                    }

                    listener?.onItemClick(alertConfigs[position], null)
                }

                view.setOnLongClickListener {
                    val position = holder.adapterPosition
                    // Long clicks act only outside edit mode and return true to consume the event;
                    // otherwise they return false and leave it unhandled.
                    val ret = if (editMode || position == RecyclerView.NO_POSITION || position >= alertConfigs.size) {
                        false
                    } else {
                        listener?.onItemRemoved(alertConfigs[position])
                        true
                    }
                    ret
                }

                holder.playPauseButton?.setOnClickListener {
                    val position = holder.adapterPosition
                    if (position == RecyclerView.NO_POSITION || position >= alertConfigs.size) {
                        return@setOnClickListener
                    }

                    // The toggle changes the config in place and updates just this row's views,
                    // without a rebind, before reporting through onItemSelected.
                    if (listener != null) {
                        with(alertConfigs[position]) {
                            active = !active
                            holder.playPauseButton?.isSelected = !active
                            holder.pausedText?.visibility = if (active) View.INVISIBLE else View.VISIBLE
                            listener?.onItemSelected(this)
                        }
                    }
                }


                holder.deleteButton?.setOnClickListener {
                    val position = holder.adapterPosition
                    if (position == RecyclerView.NO_POSITION || position >= alertConfigs.size) {
                        return@setOnClickListener
                    }

                    if (listener != null) {
                        // Deleting only informs the listener; the entry leaves the list only when
                        // removeAlertConfig is called.
                        listener?.onItemChanged(alertConfigs[position])
                    }
                }

                // The handle always returns true, so it consumes every touch, and a drag starts
                // only on ACTION_DOWN in edit mode.
                holder.grabSignImage?.setOnTouchListener { _, event ->
                    if (editMode && event.action == MotionEvent.ACTION_DOWN) {
                        val position = holder.adapterPosition
                        if (position == RecyclerView.NO_POSITION || position >= alertConfigs.size) {
                            return@setOnTouchListener true
                        }

                        touchHelper.startDrag(holder)
                    }
                    true
                }
            }
        }
        return holder
    }

    /**
     * Searches by equality and removes the first match, then returns its index, or -1 for a null
     * or absent config.
     */
    fun removeAlertConfig(alertConfig: AlertConfig?) : Int {
        if (alertConfig == null) {
            return -1
        }

        for (i in alertConfigs.indices) {
            if (alertConfig == alertConfigs[i]) {
                alertConfigs.removeAt(i)
                // The info row goes with the last config.
                if (alertConfigs.isEmpty()) notifyItemRangeRemoved(i, 2) else notifyItemRemoved(i)
                return i
            }
        }
        return -1
    }

    override fun getItemCount(): Int {
        // A non-empty list shows one row per config plus the info row, and an empty list shows
        // nothing at all, not even the info row.
        return if (alertConfigs.isEmpty()) 0 else alertConfigs.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        // With 3 configs, positions 0 to 2 are config rows and position 3 is the info row.
        return if (position == alertConfigs.size) TYPE_INFO else TYPE_ITEM
    }

    /**
     * Every view field is nullable because each layout fills only its own subset: infoText for the
     * info row and the rest for config rows.
     */
    class AlertConfigViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        var label: TextView? = null
        var sublabel1: TextView? = null
        var sublabel2: TextView? = null
        var playPauseButton: ImageView? = null
        var deleteButton: ImageView? = null
        var grabSignImage: ImageView? = null
        var pausedText: TextView? = null
        var infoText: TextView? = null
        var sectorSelector: WindSectionSelector? = null
    }
}
