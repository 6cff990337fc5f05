/*
 * An empty class with no fields, constructors or methods, so it carries no data.
 */
package com.obdafen.bdflixlive.bean;

public class SingleAudio {
}
