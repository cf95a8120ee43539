/*
 * Holds the alert's text fields and an is_alert flag that can be read only through its accessor.
 */
package com.melrono.task.bean;

/** The home screen's alert ad. Java because callers read is_alert() as a method. */
public class AlertBean {
    private int is_alert;
    public String title;
    public String subhead;
    public String money;
    public String job_id;

    public int is_alert() {
        return is_alert;
    }
}
