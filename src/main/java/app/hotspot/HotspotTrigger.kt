/*
 * What the hotspot watcher waits for. CAPTIVE waits for a Wi-Fi network behind a captive portal
 * (the first attempt after arming), REARM for a validated Wi-Fi network after an attempt. Each
 * trigger's action is the broadcast action of its HotspotReceiver intent, and its ordinal picks its
 * block of PendingIntent request codes.
 */
package app.hotspot

enum class HotspotTrigger(val action: String) {
    CAPTIVE("app.lannoren.mobile.wifi.HOTSPOT_CAPTIVE"),
    REARM("app.lannoren.mobile.wifi.HOTSPOT_REARM"),
}
