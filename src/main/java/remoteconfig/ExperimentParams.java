package remoteconfig;

/**
 * The experiments a remote config assigns to a layout and item.
 */
public class ExperimentParams {

    public static class Experiment {
        private final String key;
        private final String value;

        public Experiment(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
