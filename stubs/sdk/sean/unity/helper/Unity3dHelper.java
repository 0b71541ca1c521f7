/*
 * STAND-IN for the Unity plug-in's helper class (sean.unity.helper.Unity3dHelper), part of the
 * Unity player, which is not part of this project. It holds only what the app uses: the role data
 * Android hands the scene in sRoleDataJsonStr, for the scene to read.
 */
package sean.unity.helper;

public class Unity3dHelper {
    public static String sRoleDataJsonStr;
}
