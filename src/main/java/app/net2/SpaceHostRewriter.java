package app.net2;

/**
 * A rewriter with no pattern and no target: every request passes through unchanged.
 */
public abstract class SpaceHostRewriter extends TargetUriRewriter {
}
