/*
 * Routes a click to a SocialLinks handler by types: 0 goes to onTelegramClicked, 1 to
 * onFacebookClicked and any other value to onWhatsappClicked.
 */
package com.syvemex.app.ui;

import android.view.View;

public final class SocialLinkClickAction implements View.OnClickListener {
    public final SocialLinkSet linkSet;
    public final int types;
    public final View view;

    public SocialLinkClickAction(final View view, final SocialLinkSet linkSet, final int n) {
        this.types = n;
        this.view = view;
        this.linkSet = linkSet;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.types) {
            case 0: {
                SocialLinks.onTelegramClicked(this.view, this.linkSet, view);
                break;
            }
            case 1: {
                SocialLinks.onFacebookClicked(this.view, this.linkSet, view);
                break;
            }

            default: {
                SocialLinks.onWhatsappClicked(this.view, this.linkSet, view);
                break;
            }
        }
    }
}
