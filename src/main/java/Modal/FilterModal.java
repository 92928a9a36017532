package Modal;

/**
 * Holds one alert name offered as a filter.
 */
public class FilterModal {

    private String alertName;

    public FilterModal(String alertName) {
        this.alertName = alertName;
    }

    public String getAlertName() {
        return alertName;
    }
}
