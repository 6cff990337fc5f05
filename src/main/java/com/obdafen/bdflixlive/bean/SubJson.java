/*
 * Holds a server reply to a user-info or subscription request: the response text and an int play
 * value. sdpurl is set only by the five-argument constructor and is null otherwise.
 */
package com.obdafen.bdflixlive.bean;

public class SubJson {

    /**
     * Only response and play can be read back; userinfo, userdetail and sdpurl have no getters.
     */
    private int userinfo, play;
    private String response, userdetail, sdpurl;

    public SubJson(int userinfo, String response, String userdetail, int play) {
        this.userinfo = userinfo;
        this.response = response;
        this.userdetail = userdetail;
        this.play = play;
    }

    public SubJson(int userinfo, String response, String userdetail, int play, String sdpurl) {
        this(userinfo, response, userdetail, play);
        this.sdpurl = sdpurl;
    }

    public String getResponse() {
        return response;
    }

    public int getPlay() {
        return play;
    }
}
