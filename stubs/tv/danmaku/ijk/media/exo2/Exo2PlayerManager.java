package tv.danmaku.ijk.media.exo2;

/** Plain stand-in for the GSYVideoPlayer library's Exo2 backend: only a name for PlayerFactory. */
public class Exo2PlayerManager {
}
