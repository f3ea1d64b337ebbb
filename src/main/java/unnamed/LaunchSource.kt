/*
 * Marker for what started a launch, passed along when an item opens.
 */
package unnamed

interface LaunchSource
