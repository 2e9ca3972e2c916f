/*
 * Holds one message entry as public fields: title, text, id, icon as a string, and its SlideView.
 */
package com.talneren.kuaixun.view;

public class MessageBean {

    public SlideView slideView;
    public String title;
    public String msg;
    public String id;
    public String iconRes;

}
