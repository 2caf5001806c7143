package com.welrelia.vdropcorporateexecutive.data.models;

/**
 * The team nested in a Playlist entry; no member of it is read.
 */
public class TeamDetails {
}
