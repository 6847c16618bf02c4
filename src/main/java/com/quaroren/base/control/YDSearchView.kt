/*
 * Hosts a search bar layout and exposes its input field and search button to callers.
 */
package com.quaroren.base.control

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import com.quaroren.base.R

class YDSearchView : FrameLayout{

    /**
     * Property initializers run before any constructor body, so these lookups find nothing yet;
     * only the two-argument constructor inflates the layout, and the other constructors leave both
     * fields null.
     */
    var searchInput:EditText? = findViewById(R.id.search_input)
    var searchButton:TextView? = findViewById(R.id.btn_search)

    constructor(context: Context) : super(context)

    constructor(context: Context,attrs: AttributeSet?) : super(context,attrs){
        View.inflate(context, R.layout.view_yd_search,this)
        // Look the views up again now that the layout is inflated
        searchInput = findViewById<EditText>(R.id.search_input)
        searchButton = findViewById<TextView>(R.id.btn_search)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

}
