/*
 * Receives login outcomes, each tagged with the platform and the step that produced it.
 */
package belnotia.dxsj.com.thrid_project;

public interface ShareResultInterface {
	public void onSuccess(ShareInterface.SharePlatform platform, ShareInterface.ShareAction action, String result);
	public void onError(ShareInterface.SharePlatform platform, ShareInterface.ShareAction action, String error);
}
