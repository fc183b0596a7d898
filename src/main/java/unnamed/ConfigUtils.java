package unnamed;

/**
 * Where a remote config value comes from.
 */
public class ConfigUtils {

	/**
	 * 2 for an activated remote value, 1 for an in-app default, 0 when the key has neither.
	 */
	public static int getValueSource(String key) {
		ConfigValueHandler handler = RemoteConfig.getInstance().valueHandler;
		if (ConfigValueHandler.getFromCache(handler.activatedCache, key) != null) {
			return 2;
		}
		return ConfigValueHandler.getFromCache(handler.defaultsCache, key) != null ? 1 : 0;
	}
}
