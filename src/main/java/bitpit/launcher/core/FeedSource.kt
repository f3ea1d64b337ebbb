/*
 * Marker interface for objects that feeds can name as their source.
 */
package bitpit.launcher.core

interface FeedSource
