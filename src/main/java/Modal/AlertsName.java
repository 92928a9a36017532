/*
 * Holds one alert's name, count, id and status, all as strings; the constructor sets them together
 * and the setters change them one at a time.
 */
package Modal;

public class AlertsName {

    private String alertsName;
    /**
     * The count is kept as text, so any caller that needs a number must parse it and handle null
     * or non-numeric values itself.
     */
    private String alertsCount;
    private String alertId;
    private String alertStatus;

    public AlertsName(String alertsName, String alertsCount, String alertId, String alertStatus) {
        this.alertsName = alertsName;
        this.alertsCount = alertsCount;
        this.alertId = alertId;
        this.alertStatus =alertStatus;
    }

    public String getAlertsName() {
        return alertsName;
    }

    public void setAlertsName(String alertsName) {
        this.alertsName = alertsName;
    }

    public String getAlertsCount() {
        return alertsCount;
    }

    public void setAlertsCount(String alertsCount) {
        this.alertsCount = alertsCount;
    }

    public String getAlertId() {
        return alertId;
    }

    public void setAlertId(String alertId) {
        this.alertId = alertId;
    }

    public String getAlertStatus() {
        return alertStatus;
    }

    public void setAlertStatus(String alertStatus) {
        this.alertStatus = alertStatus;
    }
}
