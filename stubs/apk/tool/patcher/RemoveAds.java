// Stand-in for the patcher's ad remover, which is not served: with the ad stand-ins there are no
// ads to remove, so it does nothing.
package apk.tool.patcher;

public class RemoveAds
{
    public static void Zero()
    {
    }
}
