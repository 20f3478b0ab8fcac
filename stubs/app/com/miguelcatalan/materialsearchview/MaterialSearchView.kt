/*
 * Stand-in for MaterialSearchView of com.miguelcatalan:materialsearchview, which no registry
 * reachable here serves. Only what the app calls: a search field laid over the toolbar, hidden
 * until its menu item is tapped. Typing reports each change; the keyboard's search action submits
 * the text and closes the field.
 */
package com.miguelcatalan.materialsearchview

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MenuItem
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout

class MaterialSearchView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    interface OnQueryTextListener {
        fun onQueryTextSubmit(query: String): Boolean

        fun onQueryTextChange(newText: String): Boolean
    }

    private var listener: OnQueryTextListener? = null
    private val field = EditText(context)

    init {
        visibility = GONE
        setBackgroundColor(Color.WHITE)
        field.setSingleLine()
        field.imeOptions = EditorInfo.IME_ACTION_SEARCH
        field.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                listener?.onQueryTextChange(s.toString())
            }

            override fun afterTextChanged(s: Editable) {}
        })
        field.setOnEditorActionListener { _, _, _ ->
            listener?.onQueryTextSubmit(field.text.toString())
            visibility = GONE
            true
        }
        addView(field, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setOnQueryTextListener(listener: OnQueryTextListener) {
        this.listener = listener
    }

    fun setMenuItem(item: MenuItem) {
        item.setOnMenuItemClickListener {
            visibility = VISIBLE
            field.requestFocus()
            true
        }
    }
}
