/*
 * Marker interface that adds nothing beyond TimelineApi.
 */
package app.timeline

interface EditableTimeline: TimelineApi {
}
