package bubble.the.brek.api;

/**
 * Holds the PlatformApi that the running activity created.
 */
public class Platform
{
	private static PlatformApi _apiInstance;

	public static PlatformApi getApiInstance()
	{
		return _apiInstance;
	}

	public static void setApiInstance( PlatformApi apiInstance )
	{
		_apiInstance = apiInstance;
	}
}
