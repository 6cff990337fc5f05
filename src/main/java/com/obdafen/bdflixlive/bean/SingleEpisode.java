/*
 * A plain holder that pairs an episode's title with its code; both fields are public and can be
 * changed.
 */
package com.obdafen.bdflixlive.bean;

public class SingleEpisode {
    public String episodeTitle;
    public String episodeCode;
}
