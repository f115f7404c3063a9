/*
 * Adapts a horizontal list of icon resources, marking the position in selectedPosition with a
 * check view and passing taps to a listener that stores the chosen drawable. A tap updates the
 * selection, tells the listener, then rebinds every row.
 */
package com.lanvarex.clicklock.shortcut

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.lanvarex.clicklock.R

class IconAdapter(private val items: ArrayList<Int>?,private val listener: IconSelectListener?) : RecyclerView.Adapter<IconAdapter.ItemViewHolder>() {

    /**
     * Starts at 0 so the first icon is checked before any tap, which matches the default
     * selectedIconRes in SelectIconActivity.
     */
    private var selectedPosition = 0
    inner class ItemViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val iconView = v.findViewById<ImageView>(R.id.icon)
        val checkView = v.findViewById<ImageView>(R.id.check)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        if(selectedPosition == position){
            holder.checkView.visibility = View.VISIBLE
        }else {
            holder.checkView.visibility = View.GONE
        }
        holder.iconView.setImageResource(items!![position])
        holder.iconView.setOnClickListener {
            if(listener != null){
                // Reads the holder's current position at click time rather than the bound one;
                // with no listener given, a tap changes nothing.
                selectedPosition = holder.adapterPosition
                listener.onIconSelected(items[selectedPosition])
                // Rebinds every row so the old check hides and the new one shows.
                notifyDataSetChanged()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_icon, parent, false)
        return ItemViewHolder(v)
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }
    interface IconSelectListener {
        fun onIconSelected(iconRes: Int)
    }
}
