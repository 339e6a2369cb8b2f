// Stand-in for the video pair-blend GL filter: only the video width it is sized for.
package media.filter.video.blend;

public class PairBlendFilter {
    public static int videoWidth = 0;
}
