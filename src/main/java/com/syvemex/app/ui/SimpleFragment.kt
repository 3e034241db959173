/*
 * Base fragment that shows a title, a body computed from the fragment, an optional action button
 * and the social links from the session config. Subclasses pass all of these to the constructor,
 * and the views are filled each time the view is created.
 */
package com.syvemex.app.ui

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.syvemex.app.PumApp
import com.syvemex.app.R

open class SimpleFragment(
    private val titleRes: Int,
    private val body: (Fragment) -> CharSequence,
    private val actionLabel: Int? = null,
    private val action: ((SimpleFragment) -> Unit)? = null
) : Fragment(R.layout.fragment_simple) {
    override fun onViewCreated(view: View, state: Bundle?) {
        view.findViewById<TextView>(R.id.simpleTitle).text = getString(titleRes)
        view.findViewById<TextView>(R.id.simpleBody).text = body(this)
        val button = view.findViewById<Button>(R.id.simpleAction)
        val label = actionLabel
        val callback = action
        // The button is shown only when both a label and a callback are given; otherwise it keeps
        // the visibility set in the layout.
        if (label != null && callback != null) {
            button.visibility = View.VISIBLE
            button.setText(label)
            button.setOnClickListener { callback(this) }
        }
        val app = requireActivity().application as PumApp
        SocialLinks.bind(view, SocialLinkSet.from(app.session.config))
    }
}
