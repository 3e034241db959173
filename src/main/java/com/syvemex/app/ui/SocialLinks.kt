/*
 * Wires three social buttons under a root view to click actions, and opens a chosen link in
 * whichever app handles a VIEW intent. Each onXClicked handler reads one field of SocialLinkSet
 * and passes it through open.
 */
package com.syvemex.app.ui

import android.content.Intent
import android.net.Uri
import android.view.View
import com.syvemex.app.R

object SocialLinks {
    private fun open(view: View, raw: String) {
        // A blank or "#" link returns from open itself, because the lambda is inline, so nothing
        // is launched.
        val url = raw.trim().also { if (it.isEmpty() || it == "#") return }
        val uri = if ("://" in url) url else "https://$url"
        // runCatching swallows launch failures, such as no app handling the URI.
        view.context.runCatching { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri))) }
    }

    fun bind(root: View, links: SocialLinkSet = SocialLinkSet()) {
        // A missing view is skipped rather than throwing.
        root.findViewById<View>(R.id.socialTelegram)?.setOnClickListener(SocialLinkClickAction(root, links, 0))
        root.findViewById<View>(R.id.socialFacebook)?.setOnClickListener(SocialLinkClickAction(root, links, 1))
        root.findViewById<View>(R.id.socialWhatsapp)?.setOnClickListener(SocialLinkClickAction(root, links, 2))
    }

    @JvmStatic
    fun onTelegramClicked(root: View, links: SocialLinkSet, clicked: View) = open(root, links.telegram)

    @JvmStatic
    fun onFacebookClicked(root: View, links: SocialLinkSet, clicked: View) = open(root, links.facebook)

    @JvmStatic
    fun onWhatsappClicked(root: View, links: SocialLinkSet, clicked: View) = open(root, links.whatsapp)
}
