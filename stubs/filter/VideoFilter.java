// Stand-in for the video effect renderer's filter (its shader pass; the renderer is not rebuilt).
package filter;

public class VideoFilter {
}
