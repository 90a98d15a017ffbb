package com.albelix.online;

/**
 * Jumps from a confirm dialog to another screen.
 */
public class Tiaozhuan {

    /** Confirm code 26, "go to the exchange": the settings dialog holds the CDK redeem box. */
    public void sw_duihuan() {
        Main.ice.setting.shezhi_show();
    }
}
