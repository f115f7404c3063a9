/*
 * Lets the user pick one of six progress-bar icons and type a name, then creates a home-screen
 * shortcut through ShortcutHelper. IconAdapter reports taps into selectedIconRes, and the button
 * copies the typed name into iconName before calling createShortcut, which reads both fields.
 * createShortcut maps the picked drawable to an analytics id and to a separate shortcut drawable,
 * logs the choice, then picks the legacy or pinned helper by API level.
 */
package com.lanvarex.clicklock.shortcut

import android.os.Build
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.analytics.FirebaseAnalytics
import com.lanvarex.clicklock.R
import shortcut.ShortcutHelper

class SelectIconActivity : AppCompatActivity() {
    /**
     * Defaults to the first icon, the same one IconAdapter checks at start, so creating a shortcut
     * without tapping any icon uses it.
     */
    private var selectedIconRes = R.drawable.circular_progress_bar_first
    private var iconName = ""
    private fun createShortcut() {
        val params = Bundle()
        // The sixth icon, or any unmatched resource, falls to the last case; for example, picking
        // the third progress bar gives the id "ic_three" here and the drawable ic_three below.
        val idIcon = when(selectedIconRes){
            R.drawable.circular_progress_bar_first -> "ic_one"
            R.drawable.circular_progress_bar_second -> "ic_two"
            R.drawable.circular_progress_bar_third -> "ic_three"
            R.drawable.circular_progress_bar_fourth -> "ic_four"
            R.drawable.circular_progress_bar_fifth -> "ic_five"
            else -> "ic_six"
        }

        // Maps the picked progress-bar drawable to the drawable that becomes the shortcut's icon.
        val shortcutId = when(selectedIconRes){
            R.drawable.circular_progress_bar_first -> R.drawable.ic_one
            R.drawable.circular_progress_bar_second -> R.drawable.ic_two
            R.drawable.circular_progress_bar_third -> R.drawable.ic_three
            R.drawable.circular_progress_bar_fourth -> R.drawable.ic_four
            R.drawable.circular_progress_bar_fifth -> R.drawable.ic_five
            else -> R.drawable.ic_six
        }
        // Analytics receives both the icon id and the typed name.
        params.putString("select_icon_id", idIcon)
        params.putString("select_icon_name", iconName)
        FirebaseAnalytics.getInstance(this).logEvent("create_shortcut", params)

        val params2 = HashMap<String, String?>()
        params2["select_icon_id"] = idIcon
        params2["select_icon_name"] = iconName

        // Both branches below API 24 call the legacy helper, and API 24 and up calls the pinned
        // one.
        when {
            Build.VERSION.SDK_INT < Build.VERSION_CODES.M -> {
                ShortcutHelper.createLegacyShortcut(this, shortcutId, iconName)
            }

            Build.VERSION.SDK_INT < Build.VERSION_CODES.N -> {
                ShortcutHelper.createLegacyShortcut(this, shortcutId, iconName)
            }

            else -> {
                ShortcutHelper.createPinShortcut(this, shortcutId, iconName)
            }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_icon)
        FirebaseAnalytics.getInstance(this).logEvent("select_icon_show", Bundle())

        findViewById<ImageView>(R.id.back_image).setOnClickListener {
            finish()
        }
        val iconList = findViewById<RecyclerView>(R.id.icon_list)
        iconList.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)

        val items = ArrayList<Int>()
        items.add(R.drawable.circular_progress_bar_first)
        items.add(R.drawable.circular_progress_bar_second)
        items.add(R.drawable.circular_progress_bar_third)
        items.add(R.drawable.circular_progress_bar_fourth)
        items.add(R.drawable.circular_progress_bar_fifth)
        items.add(R.drawable.circular_progress_bar_sixth)
        // The listener only records the choice; nothing is created until the button is pressed.
        iconList.adapter = IconAdapter(items, object : IconAdapter.IconSelectListener {
            override fun onIconSelected(iconRes: Int) {
                selectedIconRes = iconRes
            }
        })

        val edtText = findViewById<EditText>(R.id.edt_text)
        findViewById<TextView>(R.id.btn_create_shortcut).setOnClickListener {
            val text = edtText.text.toString()
            // An empty name shows a prompt toast and leaves iconName unchanged; any non-empty
            // text, even spaces, is accepted.
            if(text.isNotEmpty()){
                iconName = text
                createShortcut()
            }else {
                Toast.makeText(applicationContext,getString(R.string.title_icon),Toast.LENGTH_SHORT).show()
            }
        }
        // Focuses the name field as the screen opens.
        edtText.requestFocus()
    }
}
