package altavia.speech.audio;

import javax.swing.JSlider;

/**
 * define common features for all audio players : set configuration and persist settings
 * 
 * 
 */
public interface ISpeechVoice {
	/**
	 * Enable keys are a setting key plus this suffix, e.g. "pitch" + ".enabled" gives
	 * "pitch.enabled".
	 */
	public static final String ENABLED_KEY = ".enabled";
	public static final String PITCH_KEY = "pitch";
	public static final String TIME_KEY = "time";
	public static final String VOLUME_KEY = "volume";
	public static final String FREQUENCY_KEY = "frequency";

	public static final String PITCH_ENABLED_KEY = PITCH_KEY + ENABLED_KEY;
	public static final String TIME_ENABLED_KEY = TIME_KEY + ENABLED_KEY;
	public static final String VOLUME_ENABLED_KEY = VOLUME_KEY + ENABLED_KEY;
	public static final String FREQUENCY_ENABLED_KEY = FREQUENCY_KEY + ENABLED_KEY;

	/**
	 * list all available setting keys; include descriptions of enable keys
	 * 
	 * @return
	 */
	public String[] getSettings();

	/**
	 * generic getter for settings value from specified setting id
	 * 
	 * @param name
	 * @return
	 */
	public int getValue(String name);

	/**
	 * define if a setting for the specified name is enabled
	 * @param name
	 * @return
	 */
	public boolean isEnabled(String name);

	/**
	 * define value from a setting name
	 * 
	 * @param name
	 * @param value
	 */
	public void setValue(String name, int value);

	/**
	 * define if a setting is enabled or not
	 * 
	 * @param name
	 * @param enabled
	 */
	public void setEnabled(String name, boolean enabled);

	public String getName();

	public String getId();

	public boolean isCurrent();

	/**
	 * check if specified voice can be rendered
	 * 
	 * @return
	 */
	public boolean isEnabled();

	public ISpeechVoice setCurrent();

	public String getEnableKey(String name);

	public String getTranslation(String key);

	public void render(String key, JSlider slider);

	/**
	 * object for storing option with a high level, without depending of a voice option from JSAPI for instance
	 * 
	 * 
	 */
	static class Option {
		/**
		 * Kept only by the no-argument constructor; the other constructors always overwrite it.
		 */
		private final static int DEFAULT_VALUE = 10;

		private boolean enabled;
		private int value = DEFAULT_VALUE;

		/**
		 * A single-value option always starts enabled.
		 */
		public Option(int value) {
			this(true, value);
		}

		public Option(final boolean enabled, final int value) {
			this();
			this.enabled = enabled;
			this.value = value;
		}

		/**
		 * Starts disabled with value 10.
		 */
		public Option() {
			super();
		}

		public void setValue(final int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		public void setEnabled(boolean enabled) {
			this.enabled = enabled;
		}

		public boolean isEnabled() {
			return enabled;
		}

		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			if (enabled) {
				builder.append("enabled");
			} else {
				builder.append("disabled");
			}
			builder.append(',');
			builder.append("value=");
			builder.append(value);
			return builder.toString();
		}
	}
}
