/*
 * Holds a comment callback whose toComment ignores its id and title and does nothing.
 */
package com.drabetro.listener;

public class ClickToVoterListener {

    public void toComment(String id, String title) {

    }
}
