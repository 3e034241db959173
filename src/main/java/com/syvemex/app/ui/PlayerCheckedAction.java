/*
 * One checked-change listener class serves four PlayerFragment switches: $types picks the handler,
 * which gets the context, fragment, button and new checked state. 0 calls onSpeedToggled, 1
 * onUsedToggled, 2 onCaptureToggled, and any other value onRecordToggled.
 */
package com.syvemex.app.ui;

import android.content.Context;
import android.widget.CompoundButton;

public final class PlayerCheckedAction implements CompoundButton.OnCheckedChangeListener {
    public final Context $context;
    public final PlayerFragment fragment;
    public final int $types;

    public PlayerCheckedAction(Context context, PlayerFragment playerFragment, int i) {
        this.$types = i;
        this.$context = context;
        this.fragment = playerFragment;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (this.$types) {
            case 0:
                PlayerFragment.onSpeedToggled(this.$context, this.fragment, buttonView, isChecked);
                return;
            case 1:
                PlayerFragment.onUsedToggled(this.$context, this.fragment, buttonView, isChecked);
                return;
            case 2:
                PlayerFragment.onCaptureToggled(this.$context, this.fragment, buttonView, isChecked);
                return;
            // Catches 3 and every other value, so an unexpected type still reaches the record
            // handler rather than doing nothing.
            default:
                PlayerFragment.onRecordToggled(this.$context, this.fragment, buttonView, isChecked);
                return;
        }
    }
}
