// Stand-in for China Mobile's SMS billing SDK's UI resource settings: display scale and resource paths.
package mm.sms.purchasesdk.ui;

public class ResourcePaths {
	private static final String BASE_PATH = "mmiap/";

	public static float scale = 1.0F;
	public static String imagePath = "";
	public static String resourcePath = BASE_PATH;

	/** Sets resourcePath back to its base before an orientation folder is added to it. */
	public static void prepare() {
		resourcePath = BASE_PATH;
	}

	public static void setPaths(String image, String resource) {
		imagePath = image;
		resourcePath = resource;
	}
}
